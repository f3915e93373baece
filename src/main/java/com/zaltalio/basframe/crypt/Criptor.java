package com.zaltalio.basframe.crypt;

import com.badlogic.gdx.Gdx;

import javax.crypto.spec.SecretKeySpec;

/**
 * 暗号化に使うクラス
 *
 */
public abstract class Criptor {
	private final static String TAG = "Criptor";
	public enum Type {
		RSA,
		AES,
		Blowfish,
	}
	
	protected String getTag(){
		String	tag = "";
		switch (_type) {
		case RSA:
			tag = "RSA/ECB/PKCS1Padding";
			break;
		case AES:
			tag = "AES/ECB/PKCS5Padding";
			break;
		case Blowfish:
			tag = "Blowfish/CBC/PKCS5Padding";
			break;
		}
		return tag;
	}
	
	private final Type _type;
	private final SecretKeySpec _key;
	private final String _iv;
	
	/**
	 * コンストラクタ
	 * @param t 暗号化の種類
	 * @param spec パスフレーズ
	 * @param iv 暗号化に使うIV
	 */
	public Criptor(Type t, SecretKeySpec spec, String iv) {
		_type = t;
		_key = spec;
		_iv = iv;
	}

	/**
	 * 文字列を暗号化してbyte配列として返す
	 * @param buffer 暗号化するテキスト
	 * @return 暗号化したデータ
	 */
	public abstract byte[] encrypt(String buffer);

	/**
	 * 暗号化を解除
	 * @param byteBuffer 復号化するデータ
	 * @return 復号したテキスト
	 * @throws Exception 復号に失敗した場合
	 */
	public abstract String decrypt(byte[] byteBuffer) throws Exception;
	
	/**
	 * 暗号化
	 * @param byteBuffer 暗号化するデータ
	 * @return 暗号化したデータ
	 */
	public abstract byte[] encrypt(byte[] byteBuffer);

	/**
	 * 復号化
	 * @param byteBuffer 復号化するデータ
	 * @return 復号したデータ
	 * @throws Exception 復号に失敗した場合
	 */
	public abstract byte[] decryptByte(byte[] byteBuffer) throws Exception;


	protected SecretKeySpec getKey(){ return _key; }
	
	/**
	 * ログ出力
	 * @param Str 出力するメッセージ
	 */
	protected void putLog(String Str) {
		Gdx.app.log(TAG, Str);
	}


}
