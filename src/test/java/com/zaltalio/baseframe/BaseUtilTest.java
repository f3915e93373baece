package com.zaltalio.baseframe;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BaseUtilTest {

    @Test
    public void payloadBytesTurnBackIntoTheSameString() {
        String s = "{\"data\":\"7六歩\\u00ff\"}";
        assertEquals(s, BaseUtil.bytesToStringUTFCustom(BaseUtil.stringToBytesUTFCustom(s)));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", BaseUtil.md5("abc"));
    }
}
