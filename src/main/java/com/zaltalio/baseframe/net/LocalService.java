/*
 * Extends ComService with the LAN/Bluetooth discovery step: scan for devices, connect to one by
 * address, stop accepting, and list found and connected ComDevice entries.
 */
package com.zaltalio.baseframe.net;

import java.util.ArrayList;
import java.util.List;

/**
 * LAN/Bluetooth共通インターフェース
 *
 */
public interface LocalService extends ComService {

    /**
     * States 1 to 3 sit between STATE_NONE (0) and STATE_CONNECTING (10); Communicator compares
     * against STATE_READY and STATE_SCAN.
     */
    public static final int STATE_READY = 1;
    public static final int STATE_LISTEN = 2;
    public static final int STATE_SCAN = 3;

	/**
	 * スキャン開始
	 */
	public void scan();

	/**
	 * スキャン後、リストアップされたデバイスから接続先を選択する
	 * @param address
	 */
    public void connect(String address);

    /**
     * 接続の受け付けを停止する
     */
    public void stopAccept();

	/**
	 * デバイスリストを返す
	 * @return
	 */
    public List<ComDevice> getDeviceList();

	/**
	 * 接続済デバイスリストを返す
	 * @return
	 */
    public ArrayList<ComDevice> getConnectedDevices();

	/**
	 * 接続待受状態はtrueを返す
	 * （ペアリング待受）
	 * @return
	 */
    @Override
    public boolean isDiscoverable();
}
