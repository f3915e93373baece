/*
 * Plain holder for the sound flag and volume that SettingInfo loads and saves.
 */
package com.zaltalio.baseframe;

public class Settings {
	public boolean soundEnabled;
	public int soundVol;
	
	public Settings(){
	}

}
