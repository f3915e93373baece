/*
 * Fades a logo in over one second, then fades it out and posts the title transition event once a
 * frame timer passes its threshold. Releasing SPACE during the wait shortens both the delay and
 * the fade-out.
 */
package com.zaltalio.playshogi.stage;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.playshogi.ShogiEvents;
import com.zaltalio.playshogi.ShogiResource;

public class LogoStage extends BaseStage {

	public static final String TAG = "LogoStage";

	Image			logo;

	float			fadeOutTime = 0.6f;
	/**
	 * Starts at -1, so the automatic fade-out begins about 3 seconds in.
	 */
	float			waitTouchTimer = -1.0f;

	public LogoStage(StageManager manager) {
		super(manager);

		putResourceKey(ResourceType.texture, ShogiResource.TEXTURE_MENU);
	}


	@Override
	public void initialize() {

		logo = new Image(TextureManager.getInstance().findRegion(ShogiResource.TEXTURE_MENU, "logo"));

		Vector2 pos = getScreenPosition(logo, 0.5f, 0.5f);
		logo.getColor().a = 0.0f;
		logo.setPosition(pos.x, pos.y);
		logo.addAction(Actions.fadeIn(1.0f));
		addActor(logo);
	}


	@Override
	public void act(float delta) {
		super.act(delta);

		waitTouchTimer += delta;
		if(waitTouchTimer >= 2.0f) {
			logo.clearActions();
			logo.addAction(Actions.sequence(Actions.fadeOut(fadeOutTime), ActionUtil.event(ShogiEvents.EVENT_TRANSITION_TO_TITLE)));
			// Pushed far below zero so the sequence is not queued again on the following frames.
			waitTouchTimer = -100.0f;
		}
	}

	@Override
	public boolean keyUp(int keyCode) {
		if(keyCode == Keys.SPACE) {
			// Works only while the timer is between 0 and 2; jumping to 3 makes the next act start
			// a 0.35 s fade.
			if(waitTouchTimer > 0.0f && waitTouchTimer < 2.0f) {
				waitTouchTimer = 3.0f;
				fadeOutTime = 0.35f;
			}
		}
		return super.keyUp(keyCode);
	}
}
