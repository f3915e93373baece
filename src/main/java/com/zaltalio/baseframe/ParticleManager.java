package com.zaltalio.baseframe;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.Array;

/**
 * Loads one particle effect lazily and lets callers pick among its emitters.
 */
public class ParticleManager
{
	private ParticleEffect effect;
	private Array<ParticleEmitter> emitters;

	private boolean needReload = true;

	protected void reload()
	{
		needReload = false;
	}

	public void resume() 
	{
		if (needReload)
		{
		}
	}

	public synchronized ParticleEffect getParticleEffect()
	{
		if (effect == null) 
		{
			effect = new ParticleEffect();
			// Every emitter from the file is kept in emitters, but only the first stays active in
			// the effect.
			effect.load(Gdx.files.internal("data/test3.p"), Gdx.files.internal("data"));
			emitters = new Array<ParticleEmitter>(effect.getEmitters());
			// keep only the first emitter active in the effect
			effect.getEmitters().clear();
			effect.getEmitters().add(emitters.get(0));
		}
		return effect;
	}
	/**
	 * getParticleEffect must run first, because emitters is filled there. Out-of-range numbers
	 * fall back to emitter 0; for example, 5 with three emitters returns the first.
	 */
	public synchronized ParticleEmitter getEmitter(int num)
	{
		return emitters.get((num < 0 || num >= emitters.size) ? 0 : num);
	}
}
