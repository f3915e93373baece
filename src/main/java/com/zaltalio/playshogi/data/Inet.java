/*
 * Network opponent that keeps only its teban and a seconds total, logging each time value it
 * receives.
 */
package com.zaltalio.playshogi.data;

import com.badlogic.gdx.Gdx;

public class Inet implements Player {
	private static final String TAG = "Inet";
	private int totalSec;
	int teban;

	public Inet() {
	}

	@Override
	public int getTeban() {
		return teban;
	}

	@Override
	public void setTeban(int t) {
		teban = t;
	}

	@Override
	public int getType() {
		return PLAYER_INET;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

	@Override
	public int getTotalTime() {
		return totalSec;
	}

	/**
	 * Adds sec to the running total rather than replacing it, then logs both values.
	 */
	@Override
	public void setTotalTime(int sec) {
		totalSec += sec;
		Gdx.app.log(TAG, "spent time:" + sec);
		Gdx.app.log(TAG, "total sec:" + totalSec);
	}

	@Override
	public void resetByoYomi(int limitMinutes) {
		// Example: limitMinutes 5 gives (5 - 1) * 60 = 240 seconds.
		totalSec = (limitMinutes - 1) * 60;
	}

	@Override
	public void addSpentTime(int elapsedTime) {

	}
}
