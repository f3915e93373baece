/*
 * A pending outgoing entry that Communicator queues per command id until it is acknowledged.
 */
package com.zaltalio.baseframe.net;

public class SendInfo {
	public static final int DEST_ALL = -1;
	boolean active = true;
	int tryCount = 0;
	
	public String strData = null;
	int dest = DEST_ALL;
	boolean isOk = false;
	public int seq = -1;
}
