/*
 * Runs the shogi game's startup, event routing and shutdown on top of BaseGame. The constructor
 * registers skin, font and image paths with TextureManager, turns ads on and gives
 * CommunicatorManager a ShogiCommunicator. initialize then builds the match data, the sound
 * settings and the label styles from those resources, and creates the stage manager. sendEvent
 * maps each transition ID to a numeric stage for that manager and relays message IDs to GameState.
 * dispose tears down the stage manager and the texture and sound singletons.
 */
package com.zaltalio.playshogi;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.zaltalio.android.IActivityRequestHandler;
import com.zaltalio.baseframe.BaseGame;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.IGameCallbacks;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.SettingInfo;
import com.zaltalio.baseframe.SoundManager;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.playshogi.data.GameInfo;
import com.zaltalio.playshogi.net.ShogiCommunicator;

import java.util.Locale;

public class ShogiGame extends BaseGame implements IGameCallbacks {
	private static final String TAG = "ShogiGame";
	public static final boolean D = false;



	/**
	 * The field is static, so every ShogiGame instance shares it, and it lasts until dispose
	 * clears it.
	 */
	private static ShogiStageManager stageManager;



    /**
     * getSettingInfo creates this lazily; the stage manager gets its own separate ShogiSettingInfo
     * over the same preference name.
     */
    private ShogiSettingInfo settingInfo;
    GameInfo gameInfo;

	public ShogiGame(IActivityRequestHandler handler) {
		super(handler);
		TextureManager textureManager = TextureManager.getInstance();
		// The paths are registered here, before initialize, which fetches the skin and fonts by
		// these same IDs.
		textureManager.addPath(ShogiResource.SKIN_UI, ShogiResource.getSkinPath(ShogiResource.SKIN_UI));
		textureManager.addPath(ShogiResource.FONT_SMALL, ShogiResource.getFontPath(ShogiResource.FONT_SMALL));
		textureManager.addPath(ShogiResource.FONT_MEDIUM, ShogiResource.getFontPath(ShogiResource.FONT_MEDIUM));
		textureManager.addPath(ShogiResource.TEXTURE_IMAGES, ShogiResource.getTexturePath(ShogiResource.TEXTURE_IMAGES));

        GameState.getInstance().setAd(true);

        CommunicatorManager mgr = CommunicatorManager.getInstance();
        mgr.initialize(new ShogiCommunicator());
		
	}

	@Override
	public void initialize() {
		// GameInfo is created only on the first call, so a repeated initialize keeps the existing
		// object and resets only lang below.
		if (gameInfo == null) {
			gameInfo = new GameInfo();
		}
        Locale locale = Locale.getDefault();

        // Only the language code is checked, so ja_JP and plain ja both pick Japanese, and every
        // other locale falls back to English.
        if (locale.getLanguage().equals("ja")) {
            gameInfo.lang = GameInfo.LANG_JP;
        } else {
            gameInfo.lang = GameInfo.LANG_ENG;
        }
		ShogiMatchData shogiInfo = new ShogiMatchData();
		shogiInfo.setGameInfo(gameInfo);

		MatchInfo info = GameState.getInstance().getMatchInfo();
		info.setMatchData(shogiInfo);

		TextureManager textureManager = TextureManager.getInstance();

		SoundManager soundManager = SoundManager.getInstance();
		soundManager.set(ShogiResource.SOUND_CLICK, ShogiResource.getSoundPath(ShogiResource.SOUND_CLICK));
		
		// The cast holds because getSettingInfo only ever creates a ShogiSettingInfo.
		ShogiSettingInfo shogiSettingInfo = (ShogiSettingInfo)getSettingInfo();
		ShogiSettings settings = shogiSettingInfo.loadSettings();
		
		// The settings flags mean enabled, so they are negated for the manager's off switches.
		soundManager.setMusicOff(!settings.bgmEnabled);
		soundManager.setSoundOff(!settings.soundEnabled);
		soundManager.setSoundVolume(settings.getSoundVolumeRate());
		soundManager.setMusicVolume(settings.getBGMVolumeRate());

		Skin skin = textureManager.getSkin(ShogiResource.SKIN_UI);
		Label.LabelStyle lblStyleS = new Label.LabelStyle(textureManager.getFont(ShogiResource.FONT_SMALL), Color.WHITE);
		Label.LabelStyle lblStyleM = new Label.LabelStyle(textureManager.getFont(ShogiResource.FONT_MEDIUM), Color.WHITE);

		// Adding the styles to the shared UI skin makes them retrievable as fontS and fontM
		// wherever that skin is used.
		skin.add("fontS",lblStyleS);
		skin.add("fontM",lblStyleM);

		TextureManager.getInstance().setParticlePath("data/particle.p");

		// The null check keeps one stage manager across repeated initialize calls, and a new one
		// is built only after dispose clears it.
		if (stageManager == null) {
			stageManager = new ShogiStageManager();
            stageManager.setSettingInfo(new ShogiSettingInfo("SettingPrefs"));

		}
	}



	public SettingInfo getSettingInfo() {
		if (settingInfo == null) {
			settingInfo = new ShogiSettingInfo("SettingPrefs");
		}
		return settingInfo;
	}

	/**
	 * The payload is dropped, and only the event ID reaches receiveEvent.
	 */
	@Override
	public void receive(int event, byte[] data) {
		receiveEvent(event);
	}

	@Override
	public void sendEvent(int eventId) {
		// The base class handles the event first. The switch only adds game-specific handling, and
		// an ID with no case gets nothing more.
		super.sendEvent(eventId);

        // The transition cases call getStageManager, so initialize must have run and dispose must
        // not have, or the call on a null manager throws.
        switch (eventId) {
        case ShogiEvents.EVENT_INFOMATION_SHOW:
        	GameState.getInstance().sendEventMsg(ShogiEvents.EVENT_INFOMATION_SHOW, 0, 0, null);
        	break;
        case ShogiEvents.EVENT_INFOMATION_HIDE:
        	GameState.getInstance().sendEventMsg(ShogiEvents.EVENT_INFOMATION_HIDE, 0, 0, null);
        	break;
        case ShogiEvents.EVENT_SHOW_BIG_AD:
        	GameState.getInstance().sendEventMsg(ShogiEvents.EVENT_SHOW_BIG_AD, 0, 0, null);
        	break;
            case ShogiEvents.NFC_MESSAGE:
                GameState.getInstance().sendEventMsg(ShogiEvents.NFC_MESSAGE, 0, 0, null);
                break;

        case ShogiEvents.EVENT_TRANSITION_TO_LOGO:
            getStageManager().changeStage(1001);
            break;
        case ShogiEvents.EVENT_TRANSITION_TO_TITLE:
            getStageManager().changeStage(1002);
            break;
        case ShogiEvents.EVENT_TRANSITION_TO_MENU:
            getStageManager().changeStage(1020);
            break;
        case ShogiEvents.EVENT_TRANSITION_TO_SELECT:
            getStageManager().changeStage(1040);
        	break;
        case ShogiEvents.EVENT_TRANSITION_TO_GAME:
            getStageManager().changeStage(1050);
        	break;
        case ShogiEvents.EVENT_TRANSITION_TO_RESULT:
            getStageManager().changeStage(6020);
        	break;
        case ShogiEvents.EVENT_TRANSITION_TO_SHOGIBAN:
            getStageManager().changeStage(1055);
        	break;
        case ShogiEvents.EVENT_TRANSITION_TO_CPUGAME:
            getStageManager().changeStage(1060);
        	break;
        case ShogiEvents.EVENT_TRANSITION_TO_GAMEOVER:
        	// The game-over transition also asks GameState for the large ad before it switches
        	// stage.
        	GameState.getInstance().sendEventMsg(ShogiEvents.EVENT_SHOW_BIG_AD, 0, 0, null);
            getStageManager().changeStage(5050);
        	break;
        case ShogiEvents.EVENT_TRANSITION_TO_LANMATCH:
            getStageManager().changeStage(2020);
        	break;
        case ShogiEvents.EVENT_TRANSITION_TO_NETGAME:
            getStageManager().changeStage(2030);
        	break;
        case ShogiEvents.EVENT_TRANSITION_TO_LANMATCH2:
            getStageManager().changeStage(2031);
        	break;
        case ShogiEvents.EVENT_TRANSITION_TO_NETGAME2:
            getStageManager().changeStage(2032);
        	break;
        case ShogiEvents.EVENT_TRANSITION_TO_BTMATCH:
            getStageManager().changeStage(2033);
        	break;
        case ShogiEvents.EVENT_TRANSITION_TO_TRIP:
            getStageManager().changeStage(2035);
        	break;
        case ShogiEvents.EVENT_TRANSITION_TO_BGTEST:
            getStageManager().changeStage(2050);
        	break;
        case ShogiEvents.EVENT_TRANSITION_TO_STAGE:
            getStageManager().changeStage(2060);
            break;
        case ShogiEvents.EVENT_TRANSITION_TO_KIFU:
            getStageManager().changeStage(5060);
            break;
        case ShogiEvents.EVENT_TRANSITION_TO_OPTION:
            getStageManager().changeStage(6010);
            break;
        case ShogiEvents.EVENT_TRANSITION_TO_HELP:
            getStageManager().changeStage(6030);
            break;

        }

	}

	@Override
	public StageManager getStageManager() {
		return stageManager;
	}

	@Override
	public void updateMatchInfo(MatchInfo matchInfo) {
	}

	@Override
	public void dispose() {
		// The static manager is nulled after it is disposed, so a later initialize builds a new
		// one.
		if (stageManager != null) {
			stageManager.dispose();
			stageManager = null;
		}
		// These singletons are shut down before the base class disposes.
		TextureManager.terminate();
		SoundManager.terminate();
		super.dispose();
		
	}

}
