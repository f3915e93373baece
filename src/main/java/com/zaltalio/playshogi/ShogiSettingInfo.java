/*
 * Maps the shogi settings, the game totals and the player profile to keys in the inherited
 * settings store. loadSettings builds a ShogiSettings from stored values or defaults, and
 * saveSettings writes the shogi-only keys before passing the same object to the base class for the
 * fields it handles. Results and the player profile are each written and flushed in one call.
 * isAutoSignIn and getScreenMode rebuild the whole ShogiSettings on every call rather than caching
 * it.
 */
package com.zaltalio.playshogi;

import com.zaltalio.baseframe.SettingInfo;
import com.zaltalio.baseframe.Settings;
import com.zaltalio.playshogi.data.PlayerInfo;

/**
 * Shogi settings, results and player info in the libGDX Preferences file.
 */
public class ShogiSettingInfo extends SettingInfo {
	public static final String SP_BGM = "BgmEnable";
	public static final String SP_BGM_VOL = "BgmVol";
	public static final String SP_AUTO_SIGNIN = "AutoSignIn";
	public static final String SP_ORIENTATION = "Orientation";
	public static final String SP_EFFECT = "ShowEffect";
	public static final String SP_PLAYER_INFO = "PlayerInfo";
	public static final String SP_RESULT = "Result";

	public static final int DEFAULT_SOUND_VOL = 40;
	public static final int DEFAULT_BGM_VOL = 70;

	public ShogiSettingInfo(String fileName) {
		super(fileName);
	}

	@Override
	public ShogiSettings loadSettings() {
		ShogiSettings s = new ShogiSettings();
		s.soundEnabled = isSoundEnable();
		// An unset sound volume reads as DEFAULT_SOUND_VOL, 40 on the 0..100 scale that
		// ShogiSettings divides by 100.
		s.soundVol = getInt(SP_SOUND_VOL, DEFAULT_SOUND_VOL);
		s.bgmEnabled = settings.getBoolean(SP_BGM, true);
		s.bgmVol = getInt(SP_BGM_VOL, DEFAULT_BGM_VOL);
		s.autoSignIn = settings.getBoolean(SP_AUTO_SIGNIN, false);
		s.orientationType = getInt(SP_ORIENTATION);
		s.showEffect = settings.getBoolean(SP_EFFECT, true);
		return s;
	}

	@Override
	public void saveSettings(Settings s) {
		// The cast means callers must pass a ShogiSettings, as loadSettings produces.
		ShogiSettings ss = (ShogiSettings) s;
		settings.putBoolean(SP_BGM, ss.bgmEnabled);
		settings.putInteger(SP_BGM_VOL, ss.bgmVol);
		settings.putBoolean(SP_AUTO_SIGNIN, ss.autoSignIn);
		settings.putInteger(SP_ORIENTATION, ss.orientationType);
		settings.putBoolean(SP_EFFECT, ss.showEffect);
		// The base class is called last, after the shogi keys are put.
		super.saveSettings(s);
	}

	/** Totals kept under "Result" + the GameResult field name. */
	public GameResult loadResults() {
		GameResult r = new GameResult();
		// Keys are the plain concatenation, so totalGame is stored under "ResulttotalGame".
		r.totalGame = getInt(SP_RESULT + "totalGame");
		r.totalGameWin = getInt(SP_RESULT + "totalGameWin");
		r.totalGameLose = getInt(SP_RESULT + "totalGameLose");
		r.totalCPU = getInt(SP_RESULT + "totalCPU");
		r.totalCPUWin = getInt(SP_RESULT + "totalCPUWin");
		r.totalCPULose = getInt(SP_RESULT + "totalCPULose");
		r.totalMulti = getInt(SP_RESULT + "totalMulti");
		r.totalMultiWin = getInt(SP_RESULT + "totalMultiWin");
		r.totalMultiLose = getInt(SP_RESULT + "totalMultiLose");
		r.highestRating = getInt(SP_RESULT + "highestRating");
		return r;
	}

	public void saveResults(GameResult r) {
		settings.putInteger(SP_RESULT + "totalGame", r.totalGame);
		settings.putInteger(SP_RESULT + "totalGameWin", r.totalGameWin);
		settings.putInteger(SP_RESULT + "totalGameLose", r.totalGameLose);
		settings.putInteger(SP_RESULT + "totalCPU", r.totalCPU);
		settings.putInteger(SP_RESULT + "totalCPUWin", r.totalCPUWin);
		settings.putInteger(SP_RESULT + "totalCPULose", r.totalCPULose);
		settings.putInteger(SP_RESULT + "totalMulti", r.totalMulti);
		settings.putInteger(SP_RESULT + "totalMultiWin", r.totalMultiWin);
		settings.putInteger(SP_RESULT + "totalMultiLose", r.totalMultiLose);
		settings.putInteger(SP_RESULT + "highestRating", r.highestRating);
		// One flush persists all ten totals together.
		settings.flush();
	}

	public void savePlayerInfo(PlayerInfo info) {
		// The profile is kept as a single string, the text form of PlayerInfo.encode.
		settings.putString(SP_PLAYER_INFO, PlayerInfo.encode(info).toString());
		settings.flush();
	}

	/** The stored PlayerInfo.encode text, or a new player. */
	public PlayerInfo loadPlayerInfo() {
		String data = getStr(SP_PLAYER_INFO);
		// An empty stored value gives a fresh PlayerInfo; anything else must be decodable by
		// PlayerInfo.decode.
		return data.isEmpty() ? new PlayerInfo() : PlayerInfo.decode(data);
	}

	public boolean isAutoSignIn() {
		return loadSettings().autoSignIn;
	}

	public int getScreenMode() {
		return loadSettings().orientationType;
	}
}
