package com.syvinor.market.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptUtilsTest {

    /** The password key must come out the same on every call, or nothing stored can be read back. */
    @Test
    public void anEncryptedPasswordDecryptsAgain() throws Exception {
        assertEquals("hunter2", EncryptUtils.decrypt(EncryptUtils.encrypt("hunter2")));
    }
}
