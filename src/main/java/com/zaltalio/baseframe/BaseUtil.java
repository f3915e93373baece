package com.zaltalio.baseframe;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers: digests, text extents and the string/byte form of match payloads.
 */
public class BaseUtil {

	/** Hex MD5 digest of the string's UTF-8 bytes. */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Width (x) and height (y) of the text drawn in the font. */
	public static Vector2 getFontSize(BitmapFont font, String text) {
		GlyphLayout layout = new GlyphLayout(font, text);
		return new Vector2(layout.width, layout.height);
	}

	/** Two bytes per char, high byte first. */
	public static byte[] stringToBytesUTFCustom(String s) {
		byte[] b = new byte[s.length() << 1];
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			b[i << 1] = (byte) (c >> 8);
			b[(i << 1) + 1] = (byte) c;
		}
		return b;
	}

	/** The inverse of stringToBytesUTFCustom. */
	public static String bytesToStringUTFCustom(byte[] b) {
		char[] c = new char[b.length >> 1];
		for (int i = 0; i < c.length; i++) {
			c[i] = (char) (((b[i << 1] & 0xff) << 8) | (b[(i << 1) + 1] & 0xff));
		}
		return new String(c);
	}
}
