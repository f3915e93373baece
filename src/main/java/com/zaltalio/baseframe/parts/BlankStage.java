/*
 * Stage with no content of its own that only runs one queued action. That action is either the
 * caller's, or a delayed event that signals application finish after the GameState finish time or
 * sends event 100 at once.
 */
package com.zaltalio.baseframe.parts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.zaltalio.android.AndroidEvents;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.SoundManager;
import com.zaltalio.baseframe.StageManager;

public class BlankStage extends BaseStage {

	/**
	 * 渡されたアクションを実行するだけの空シーン
	 **/
	public BlankStage(StageManager manager, Action nextAction) {
		super(manager);
		addAction(nextAction);
	}

	/**
	 * exit=trueをわたされた場合は、アプリケーション終了用のシーンを挟む
	 **/

	public BlankStage(StageManager manager, boolean exit) {
		super(manager);
		this.exit = exit;
		if (exit) {
			float delay = GameState.getInstance().getFinishTime();
			dlog("applicationFinish");
			addAction(ActionUtil.eventDelayed(AndroidEvents.APPLICATION_FINISH, delay));
		} else {
			dlog("transitionLog");
			addAction(ActionUtil.eventDelayed(100, 0));
		}
	}

	boolean exit;
	Action nextAction;

	@Override
	public void initialize() {
		// Only when exiting: music is stopped and a solid black Background is added while the
		// finish event waits.
		if (exit) {
			// 念のため、音楽とめる
			SoundManager.getInstance().stopMusic();
			Background bg = new Background(this);
			bg.setColor(Color.BLACK);
			bg.setSolid(true);
			addActor(bg);
		}
	}
}
