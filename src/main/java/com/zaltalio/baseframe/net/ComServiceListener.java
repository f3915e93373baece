package com.zaltalio.baseframe.net;

/**
 * LAN/Bluetooth共通インターフェース
 * 
 * Communicatorはこのインターフェースを使って通信を行う
 * なのでこのインターフェースを実装したクラスなら自由な通信を作れる
 *
 */
public interface ComServiceListener {
	
	public static final int RESON_ROOMCLOSED=10001;
	
	public static final int ERROR_CONNECT = -2;
	public static final int ERROR_WRONGAPP_SERVER = -3;
	public static final int ERROR_WRONGAPP_CLIENT = -4;
	public static final int ERROR_EXCEPTION = -9;
	
	/**
	 * 受け取ったメッセージを処理
	 * @param cmd    command no.
	 * @param sp     start point
	 * @param ep     end point
	 * @param seq    sequence no.
	 * @param body   message body
	 */
	public void receive(int cmd,int sp,int ep,int seq,String body);
	
	public boolean isAcceptable();
	
	/**
	 * Return accept code (string length must be 4)
	 * @return
	 */
	public String getAppCode();
	
	/**
	 * Return accept version for checking client/server version
	 * @return
	 */
	public int getVersion();
	
	/**
	 * Error
	 * @param code
	 * @param msg
	 */
	public void error(int code, String msg);
}
