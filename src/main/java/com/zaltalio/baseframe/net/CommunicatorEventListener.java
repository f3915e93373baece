package com.zaltalio.baseframe.net;

public interface CommunicatorEventListener {

	/**
	 * 接続された直後に呼び出される
	 */
	public void onConnected();
	/**
	 * 切断された直後に呼び出される
	 */
	public void onDisconnected();
	/**
	 * デバイス検索が終了した直後に呼び出される
	 */
	public void onFinishScan();
	/**
	 * エラー発生時に呼び出される
	 * @param errnum
	 */
	public void onError(int errnum,String msg);
	/**
	 * ReadyコマンドOK時に呼び出される
	 * @param from
	 */
	public int receiveReady(int from, int state);
	/**
	 * QUIT受信時に呼び出される
	 * @param from
	 * @return
	 */
	public int receiveQuit(int from);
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
