package com.xd.pisces.helper.compat;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.storage.StorageException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.List;

public class WhatsAppCompatTest extends AppTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final List<Integer> failures = new ArrayList<>();
    private final WhatsAppCompat.InstallLibListener listener = new WhatsAppCompat.InstallLibListener() {
        @Override
        public void onSuc() {
            failures.add(0);
        }

        @Override
        public void onFailed(int code, String msg) {
            failures.add(code);
        }
    };

    @Test
    public void missingLibBundleEndsInOneFailureCall() throws Exception {
        // No bundle in the assets: the download is tried, then the newest bundle, then the listener hears of it.
        WhatsAppCompat.replaceLibV8a("libs", "com.whatsapp", dir.getRoot().getPath(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StorageException.ERROR_OBJECT_NOT_FOUND, (int) failures.remove(0));
        // A download that can't start (a name too short for a temporary file) is reported too.
        WhatsAppCompat.downloadLib("libs", "ab", dir.getRoot().getPath(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, (int) failures.remove(0));
        assertTrue(failures.isEmpty());
    }

    @Test
    public void versionsCompareByTheirDigits() {
        assertTrue(WhatsAppCompat.compareStr("2.20.9", "2.21.1"));
        assertTrue(!WhatsAppCompat.compareStr("2.21.1", "2.21.1"));
    }

    @Test
    public void systemPropertiesAreReadOrFallBack() {
        assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT),
                SystemPropertiesCompat.get("ro.build.version.sdk", "none"));
        assertEquals(android.os.Build.VERSION.SDK_INT, SystemPropertiesCompat.getInt("ro.build.version.sdk", 0));
        assertEquals("none", SystemPropertiesCompat.get("ro.no.such.key", "none"));
        assertEquals(7, SystemPropertiesCompat.getInt("ro.no.such.key", 7));
    }
}
