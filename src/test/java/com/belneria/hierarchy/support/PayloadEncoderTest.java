package com.belneria.hierarchy.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayloadEncoderTest {

    private static String decode(String data) {
        return new String(Base64.decode(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
                StandardCharsets.UTF_8);
    }

    @Test
    public void longPayloadIsSwappedAndTheSwapUndoesItself() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("email", "player@example.com");
        params.put("password", "secret-password");
        String data = PayloadEncoder.encodeParams(params);

        assertTrue(data.length() > 51);
        String plain = new String(PayloadEncoder.swapChars(data.toCharArray(), 1, 33, 10, 42, 18, 50, 19, 51));
        JSONObject json = new JSONObject(decode(plain));
        assertEquals("player@example.com", json.getString("email"));
        assertEquals("secret-password", json.getString("password"));
    }

    @Test
    public void shortPayloadIsPlainUrlSafeBase64() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("a", 1);
        String data = PayloadEncoder.encodeParams(params);
        assertEquals("{\"a\":1}", decode(data));
    }
}
