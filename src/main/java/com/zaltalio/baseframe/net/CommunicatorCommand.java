package com.zaltalio.baseframe.net;

public interface CommunicatorCommand {
	/**
	 * 受信した内容を読み取るメソッド
	 * @param line
	 * @return
	 */
	public int readRcvData(String line);
	/**
	 * 送信データを取得するメソッド
	 * @return
	 */
	public String getSndData();
	/**
	 * 受信完了結果を受け取るメソッド
	 * @param line
	 */
	public void receiveOk(int num, String line);
}
