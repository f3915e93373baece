/*
 * Builds random strings of a fixed length from a digit-only or an alphanumeric alphabet, picking
 * each character with SecureRandom.
 */
package com.zaltalio.basframe.crypt;

import java.security.SecureRandom;
import java.util.Random;

public final class RandomKey {
    private static final char[] symbolsAN = "ABCDEFGJKLMNPRSTUVWXYZ0123456789".toCharArray();
	private static final char[] symbolsN = "0123456789".toCharArray();

	public enum Type {
		Numeric,
		AlphaNumeric,
	}

    private final Random random = new SecureRandom();
	private final char[] _buf;
	

    public RandomKey(int length) {

        if (length < 1) throw new IllegalArgumentException("length < 1: " + length);
        _buf = new char[length];
    }
    
    /**
     * Any type other than Numeric, null included, uses the 32-symbol set.
     */
    public String nextString(Type type) {
    	char[] symbols = symbolsAN;
    	if(type==Type.Numeric){
			symbols = symbolsN;
		}
    	
        // The shared buffer is overwritten on every call, but each returned String is its own
        // copy.
        for (int idx = 0; idx < _buf.length; ++idx)
            _buf[idx] = symbols[random.nextInt(symbols.length)];
        return new String(_buf);
    }

}
