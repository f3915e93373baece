/*
 * Turns numeric stage ids into screen objects and supplies the framework's default, game and
 * finish stages plus a resource lookup. getStageById builds a new stage on every request, so no
 * screen state carries over between visits. Some ids share one class: 1050, 1055 and 1060 all give
 * a GameStage, and 5050 and 6020 a ResultStage. The GameResource adapter passes every id unchanged
 * to the matching static ShogiResource lookup.
 */
package com.zaltalio.playshogi;

import com.badlogic.gdx.graphics.Color;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.GameResource;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.baseframe.parts.BlankStage;
import com.zaltalio.playshogi.stage.BtMatchStage;
import com.zaltalio.playshogi.stage.GMatchStage;
import com.zaltalio.playshogi.stage.GameStage;
import com.zaltalio.playshogi.stage.KifuStage;
import com.zaltalio.playshogi.stage.LanMatchStage;
import com.zaltalio.playshogi.stage.LogoStage;
import com.zaltalio.playshogi.stage.NetGameStage;
import com.zaltalio.playshogi.stage.ResultStage;
import com.zaltalio.playshogi.stage.SettingStage;
import com.zaltalio.playshogi.stage.ShogiBlankStage;
import com.zaltalio.playshogi.stage.SignInStage;
import com.zaltalio.playshogi.stage.TitleStage;

import java.util.ArrayList;

/**
 * The shogi screens by the stage ids that ShogiGame.sendEvent asks for.
 */
public class ShogiStageManager extends StageManager {

	public ShogiStageManager() {
		super();
	}

	@Override
	protected BaseStage getStageById(int stageId) {
		// Adding a screen means adding its id here; the same id must also be what the event code
		// requests.
		switch (stageId) {
		case 1001:
			return new LogoStage(this);
		case 1002:
			return new TitleStage(this);
		case 1020:
			return new SignInStage(this);
		case 1050:
		case 1055:
		case 1060:
			return new GameStage(this);
		case 2020:
			return new LanMatchStage(this);
		case 2030:
			return new NetGameStage(this);
		case 2033:
			return new BtMatchStage(this);
		case 5050:
		case 6020:
			return new ResultStage(this);
		case 5060:
			return new KifuStage(this);
		case 6010:
			return new SettingStage(this);
		default:
			// Any id not listed gives null rather than a stage.
			return null;
		}
	}

	/** Runs before any initialize(): only sends the event that opens the logo. */
	@Override
	protected BaseStage getDefaultStage() {
		return new BlankStage(this, ActionUtil.event(ShogiEvents.EVENT_TRANSITION_TO_LOGO));
	}

	@Override
	protected BaseStage getGameStage() {
		// The game stage is a GMatchStage, a different class from the GameStage returned for ids
		// 1050 to 1060.
		return new GMatchStage(this);
	}

	@Override
	protected BaseStage getFinishStage() {
		return new ShogiBlankStage(this);
	}

	@Override
	protected GameResource getGameResource() {
		// A new adapter is made per call; it holds no state of its own.
		return new GameResource() {
			public String getTexturePath(int id) {
				return ShogiResource.getTexturePath(id);
			}

			public String getFontPath(int id) {
				return ShogiResource.getFontPath(id);
			}

			public String getSkinPath(int id) {
				return ShogiResource.getSkinPath(id);
			}

			public String getSoundPath(int id) {
				return ShogiResource.getSoundPath(id);
			}

			public String getMusicPath(int id) {
				return ShogiResource.getMusicPath(id);
			}

			public Color getColor(int id) {
				return ShogiResource.getColor(id);
			}

			public ArrayList<String> getMessageData(int id) {
				return ShogiResource.getMessageData(id);
			}
		};
	}
}
