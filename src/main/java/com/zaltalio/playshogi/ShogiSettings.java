package com.zaltalio.playshogi;

import com.zaltalio.baseframe.Settings;

/**
 * Shogi settings: sound and music, sign-in, screen orientation and effects.
 */
public class ShogiSettings extends Settings {
	public boolean bgmEnabled;
	public int bgmVol;
	public boolean autoSignIn;
	/** 0 = auto, 1 = portrait, 2 = landscape. */
	public int orientationType;
	public boolean showEffect;

	/** Volumes are kept as 0..100. */
	public float getSoundVolumeRate() {
		return soundVol / 100f;
	}

	public float getBGMVolumeRate() {
		return bgmVol / 100f;
	}
}
