package com.zaltalio.baseframe.net;

/**
 * 受信メッセージを処理するインターフェース
 */
public interface CommunicatorMessageListener {
	
	/**
	 * メッセージ受信された時の処理
	 * @param fnum
	 * @param tonum
	 * @param idx
	 * @param msg
	 * @return
	 */
	public int receiveMessage(int fnum,int tonum,int idx,String msg);
}
