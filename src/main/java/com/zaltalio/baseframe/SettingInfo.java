/*
 * Reads and writes game settings in a named libGDX Preferences store. The sound flag is stored
 * inverted, with 0 meaning on and 1 meaning off, so a store without the key reads as sound on.
 * loadSettings and saveSettings move the sound flag and volume to and from a Settings object. The
 * protected getters return 0, an empty string or null for missing keys, so subclasses can read
 * their own values.
 */
package com.zaltalio.baseframe;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class SettingInfo {
	private static final boolean	D					= false;		// デバッグフラグ
	private static final String		TAG					= "SettingInfo";// タグ文字列

	public static final String		SP_SOUND			= "SoundEnable";
	public static final String		SP_SOUND_VOL		= "SoundVol";

	public static final String		SP					= "SettingPrefs";

	protected Preferences			settings;

	// コンストラクタ
	public SettingInfo(String fileName) {
		settings = Gdx.app.getPreferences(fileName);
	}

	// サウンド有効チェック
	public boolean isSoundEnable() {
		int soundMode = settings.getInteger(SP_SOUND, 0);
		return !(soundMode == 1);
	}

	// サウンドON/OFF設定
	public void setSoundEnable(boolean enable) {
		// This only stages the value; it reaches storage when flush runs, as it does in
		// saveSettings.
		if (enable) {
			settings.putInteger(SP_SOUND, 0);
		} else {
			settings.putInteger(SP_SOUND, 1);
		}
	}

	public Settings loadSettings() {
		Settings s = new Settings();
		// A missing key reads as 0 here, so on first run sound comes back enabled and the volume
		// comes back as 0.
		s.soundEnabled = getVal(SP_SOUND) != 1;
		s.soundVol = getVal(SP_SOUND_VOL);
		return s;
	}

	public void saveSettings(Settings s) {
		settings.putInteger(SP_SOUND, (s.soundEnabled ? 0 : 1));
		settings.putInteger(SP_SOUND_VOL, s.soundVol);
		settings.flush();
	}

	protected int getVal(String code) {
		int ret = 0;
		if (settings.contains(code)) {
			ret = settings.getInteger(code, 0);
		}
		return ret;
	}

	// Preferencesからデータ取得メソッド

	protected long getLong(String code) {
		long ret = 0;
		if (settings.contains(code)) {
			ret = settings.getLong(code, 0L);
		}
		return ret;
	}

	// Preferencesからデータ取得メソッド

	protected int getInt(String code) {
		int ret = 0;
		if (settings.contains(code)) {
			ret = settings.getInteger(code, 0);
		}
		return ret;
	}

	/**
	 * Unlike getInt(code), a missing key yields initVal; for example, getInt(key, 5) gives 5
	 * before anything is stored.
	 */
	protected int getInt(String code, int initVal) {
		int ret = initVal;
		if (settings.contains(code)) {
			ret = settings.getInteger(code, initVal);
		}
		return ret;
	}

	// Preferencesからデータ取得メソッド

	protected float getFloat(String code) {
		float ret = 0;
		if (settings.contains(code)) {
			ret = settings.getFloat(code, 0);
		}
		return ret;
	}

	// Preferencesからデータ取得メソッド

	protected String getStr(String code) {
		String ret = "";
		if (settings.contains(code)) {
			ret = settings.getString(code, "");
		}
		return ret;
	}

	/**
	 * Expects the text form "[1, -2, 3]": the brackets are dropped, the rest is split on ", ", and
	 * the result is {1, -2, 3}; "[]" gives an empty array. A missing or empty value returns null.
	 */
	protected byte[] getBytes(String code) {
		byte[] ret = null;
		if (settings.contains(code)) {
			String result = settings.getString(code, "");
			if (!result.equals("")) {
				result = result.substring(1, result.length() - 1);
				String[] stringArray = result.isEmpty() ? new String[0] : result.split(", ");
				ret = new byte[stringArray.length];
				for (int i = 0; i < stringArray.length; i++) {
					ret[i] = Byte.parseByte(stringArray[i]);
				}
			}

		}
		return ret;
	}
}
