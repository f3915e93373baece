/*
 * Callback contract through which a component sends int event codes with two int and one object
 * parameter and asks for invitation count, Wi-Fi state, the current match and communication
 * objects.
 */
package com.zaltalio.android;

import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.net.ComService;

public interface IActivityRequestHandler {
	public void sendEventMsg(int eventID, int param1, int param2, Object param3);
	public int getInviationCount();
	public boolean isWifiConnected();
	public MatchInfo getMatchInfo();
	public ComService getComService(int service);
    public ComDevice getBtDevice();
}
