/*
 * Shows a blank stage with a centered "Closing..." label, built on BlankStage with true passed to
 * its constructor, and pauses any music that is still playing.
 */
package com.zaltalio.playshogi.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zaltalio.baseframe.SoundManager;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.parts.BlankStage;
import com.zaltalio.playshogi.ShogiResource;

public class ShogiBlankStage extends BlankStage {
	/**
	 * コンストラクタ.
	 * @param sm StageManager
	 */
	public ShogiBlankStage(StageManager sm) {
		super(sm, true);
	}
	
	@Override
	public void initialize() {
		super.initialize();
		
		BitmapFont fnt = getFont(ShogiResource.FONT_MEDIUM);
		Label.LabelStyle labelStyle = new Label.LabelStyle(fnt, Color.WHITE);
		Label lbl;
		lbl = new Label(getString("Closing..."), labelStyle);
		addActor(lbl);
		// x centers the label, for example (480 - 120) * 0.5 = 180; y places its bottom edge at
		// mid-height.
		lbl.setPosition((getWidth() - lbl.getWidth()) * 0.5f, getHeight() * 0.5f);
		
		// Any exception from the sound calls is swallowed, so the label is still shown.
		try {
			if (SoundManager.getInstance().isPlayingMusic()) {
				SoundManager.getInstance().pauseMusic();
			}
		} catch (Exception e) {
			// 音関係でExceptionが発生しても無視
		}
	}
}
