/*
 * Callbacks a game receives: match info updates and byte messages tagged with a code.
 */
package com.zaltalio.baseframe;

public interface IGameCallbacks {

	public void updateMatchInfo(MatchInfo matchInfo);
	public void receive(int messageCode, byte[] data);
	
}
