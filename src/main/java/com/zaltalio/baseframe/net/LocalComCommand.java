/*
 * Declares command ids 22 and 24 for accepting or declining a connection. It also declares the
 * operations used before connecting: accept, decline, server scan, device list and room lock.
 */
package com.zaltalio.baseframe.net;

import java.util.List;

/**
 * 接続前のコマンド類
 *  コマンドを使う時はCommunicatorでaddCommandすればよい
 */
public interface LocalComCommand {
	
	public static final int COMMAND_ACCEPT=22;
	public static final int COMMAND_DECLINE=24;

	/**
	 * 接続を受け入れる
	 */
	public void accept();
	/**
	 * 接続を拒否する
	 */
	public void decline();
	/**
	 * スキャン開始
	 */
	public void scanServer();
	/**
	 * デバイスリストを返す
	 * @return
	 */
	public List<ComDevice> getDeviceList();
	/**
	 * ルームをロックする
	 */
	public void lockRoom();
}
