/*
 * Value holder for a device offered as a connection target. The three-argument constructor marks a
 * Bluetooth entry and keeps its paired flag; the two-argument one makes a LAN entry that is never
 * paired.
 */
package com.zaltalio.baseframe.net;

/**
 * 公開用の接続先デバイス情報
 */
public class ComDevice {
	/**
	 * ペアリング済ならtrue　LAN接続端末は未使用
	 */
	public boolean paired;
	/**
	 * フレンドリーネーム
	 */
	public String name;
	/**
	 * サービスタイプ毎のアドレス
	 */
	public String address;
	/**
	 * Bluetoothアドレスならtrue
	 */
	public boolean bluetooth;
	/**
	 * Bluetooth端末用コンストラクタ
	 */
	public ComDevice(boolean _paired, String _name,String _address) {
		paired=_paired;
		name = _name;
		address = _address;
		bluetooth = true;
	}
	public ComDevice(String _name,String _address) {
		paired=false;
		bluetooth = false;
		name = _name;
		address = _address;
	}
}
