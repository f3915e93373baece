/*
 * Encrypts and decrypts text or raw bytes with Blowfish in CBC mode with PKCS5 padding, the
 * transformation Criptor.getTag returns for this type. The constructor turns the passphrase and IV
 * strings into key and IV specs once. Each call then builds and initialises a fresh Cipher from
 * them, so calls share no cipher state.
 */
package com.zaltalio.basframe.crypt;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishCriptor extends Criptor {
	AlgorithmParameterSpec _iv;

	/**
	 * コンストラクタ
	 * @param key パスフレーズ
	 * @param iv 暗号化に使うIV
	 */
	public BlowfishCriptor(String key, String iv) {
		// Both strings are converted with the platform default charset, and Blowfish CBC needs
		// exactly 8 IV bytes, or every later cipher init throws.
		super(Type.Blowfish, new SecretKeySpec(key.getBytes(), "Blowfish"), iv);
		_iv = new IvParameterSpec(iv.getBytes());

	}
	
	/**
	 * 暗号化
	 * @param Buffer 暗号化するテキスト
	 * @return 暗号化したデータ（失敗時は null）
	 */
	@Override
	public byte[] encrypt(String Buffer){
		byte[] encData = null;
		try {
			Cipher cipher = Cipher.getInstance(getTag());
			//Cipher.ENCRYPT_MODE を渡して暗号化モードに初期化
			cipher.init(Cipher.ENCRYPT_MODE, getKey(), _iv);
			// The text is encoded as UTF-8 and decrypt decodes it as UTF-8, so the pair
			// round-trips any string.
			encData = cipher.doFinal(Buffer.getBytes("UTF8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encData;
	}	
	/**
	 * 復号化する
	 * @param buffer 復号化するデータ
	 * @return 復号したテキスト
	 */
	@Override
	public String decrypt(byte[] buffer) throws Exception {
		try {
			Cipher cipher = Cipher.getInstance(getTag());
			//Cipher.DECRYPT_MODE を渡して復号モードに初期化
			cipher.init(Cipher.DECRYPT_MODE, getKey(), _iv);
		    byte[] decdata = cipher.doFinal(buffer);
            return new String (decdata,"UTF8");
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike encrypt, a failure is rethrown wrapped, so a wrong key or bad padding reaches
			// the caller as an exception rather than as null.
			throw new Exception(e);
		}
	}
	
	/**
	 * 暗号化
	 * @param byteBuffer 暗号化するデータ
	 * @return 暗号化後のデータ（失敗時は null）
	 */
	@Override
	public byte[] encrypt(byte[] byteBuffer){
		byte[] encData = null;
		try {
			Cipher cipher = Cipher.getInstance(getTag());
			cipher.init(Cipher.ENCRYPT_MODE, getKey(), _iv);
			encData = cipher.doFinal(byteBuffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encData;
	}	
	/**
	 * 復号化する
	 * @param buffer 復号化するデータ
	 * @return 復号したデータ
	 */
	@Override
	public byte[] decryptByte(byte[] buffer) throws Exception {
		try {
			Cipher cipher = Cipher.getInstance(getTag());
			//Cipher.DECRYPT_MODE を渡して復号モードに初期化
			cipher.init(Cipher.DECRYPT_MODE, getKey(), _iv);
		    return cipher.doFinal(buffer);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(e);
		}
	}

}
