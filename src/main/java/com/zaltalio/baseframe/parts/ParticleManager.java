package com.zaltalio.baseframe.parts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

/**
 * Loads one particle effect lazily and lets callers pick among its emitters. Also keeps effects
 * set up by id and the running copies started with addEffect, until each one completes.
 */
public class ParticleManager
{
	private ParticleEffect effect;
	private Array<ParticleEmitter> emitters;

	private boolean needReload = true;

	private float scale = 1.0f;
	private final IntMap<ParticleEffectPool> pools = new IntMap<ParticleEffectPool>();
	private final Array<PooledEffect> running = new Array<PooledEffect>();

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

	/** Scale for the effects set up after this call. */
	public void setScale(float scale)
	{
		this.scale = scale;
	}

	/** Sets up effect id as a copy of one emitter. */
	public void setupParticle(int id, ParticleEmitter emitter)
	{
		ParticleEffect template = new ParticleEffect();
		template.getEmitters().add(new ParticleEmitter(emitter));
		setupParticle(id, template);
	}

	/** Sets up effect id from a .p file whose images are in imagesDir. */
	public void setupParticle(int id, String effectFile, String imagesDir)
	{
		ParticleEffect template = new ParticleEffect();
		template.load(Gdx.files.internal(effectFile), Gdx.files.internal(imagesDir));
		setupParticle(id, template);
	}

	private void setupParticle(int id, ParticleEffect template)
	{
		template.scaleEffect(scale);
		pools.put(id, new ParticleEffectPool(template, 2, 20));
	}

	/** Starts one copy of effect id at x, y. */
	public void addEffect(int id, float x, float y)
	{
		PooledEffect effect = pools.get(id).obtain();
		effect.setPosition(x, y);
		effect.start();
		running.add(effect);
	}

	/** Advances the running effects and frees those that have completed. */
	public void update(float delta)
	{
		for (int i = running.size - 1; i >= 0; i--)
		{
			PooledEffect effect = running.get(i);
			effect.update(delta);
			if (effect.isComplete())
			{
				running.removeIndex(i);
				effect.free();
			}
		}
	}

	/** Draws the running effects; the batch must have begun. */
	public void draw(Batch batch)
	{
		for (PooledEffect effect : running)
		{
			effect.draw(batch);
		}
	}
}
