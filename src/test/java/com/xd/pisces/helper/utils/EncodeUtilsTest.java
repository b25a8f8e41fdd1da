package com.xd.pisces.helper.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncodeUtilsTest {

    @Test
    public void decodesBase64Text() {
        assertEquals("lib/arm64-v8a", EncodeUtils.decodeBase64("bGliL2FybTY0LXY4YQ=="));
    }
}
