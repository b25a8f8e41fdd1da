/*
 * Checks that EncodeUtils.decodeBase64 turns a fixed Base64 input into its expected plain string.
 */
package com.xd.pisces.helper.utils;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncodeUtilsTest extends AppTest {

    @Test
    public void decodesBase64Text() {
        // A wrong decoding or an exception fails the test, because the expected value is a
        // literal.
        assertEquals("lib/arm64-v8a", EncodeUtils.decodeBase64("bGliL2FybTY0LXY4YQ=="));
    }
}
