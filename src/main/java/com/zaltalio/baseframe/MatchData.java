package com.zaltalio.baseframe;

/**
 * A game's own match state, carried by MatchInfo and sent as text in turn-based matches.
 */
public abstract class MatchData {
	/** This match as a string for the platform. */
	public abstract String persist();

	/** Restores this match from a persist() string. */
	public abstract void unpersist(String data);

	/** Copies another match's data into this one. */
	public abstract void copy(MatchData other);
}
