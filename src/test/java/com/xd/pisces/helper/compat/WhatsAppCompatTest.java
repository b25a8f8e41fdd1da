/*
 * Checks WhatsAppCompat's native-library install. A zipped bundle is fetched from storage and
 * unzipped into a target folder; when none is found, the install falls back to the newest bundle
 * and reports one failure code to the listener. The storage.dir system property points storage at
 * a local folder. The file also checks version comparison and the fallback defaults of
 * SystemPropertiesCompat.
 */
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WhatsAppCompatTest extends AppTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Records every listener call, 0 for success and the code for a failure, so each step removes
     * exactly one entry and the end checks that nothing extra came.
     */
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
        // The missing-object storage code reaches the listener once, and only after the main
        // looper has run.
        assertEquals(StorageException.ERROR_OBJECT_NOT_FOUND, (int) failures.remove(0));
        // A download that can't start (a name too short for a temporary file) is reported too.
        WhatsAppCompat.downloadLib("libs", "ab", dir.getRoot().getPath(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        // This failure is reported with code -1.
        assertEquals(-1, (int) failures.remove(0));
        assertTrue(failures.isEmpty());
    }

    @Test
    public void aLibInTheStorageFolderIsUnzippedAMissingOneFallsBackAndFails() throws Exception {
        File bucket = dir.newFolder("bucket");
        // The layout follows the storage path: the folder name, then the package name plus .zip.
        new File(bucket, "libs").mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(bucket, "libs/com.whatsapp.zip")))) {
            // The entry's path inside the zip becomes its path under the target folder, as the
            // length check below shows.
            zip.putNextEntry(new ZipEntry("arm64-v8a/libwhatsapp.so"));
            zip.write(new byte[]{1, 2, 3});
        }
        File target = dir.newFolder("lib");
        // The property is set just before the try, so the finally block clears it and later tests
        // see the default storage again.
        System.setProperty("storage.dir", bucket.getPath());
        try {
            WhatsAppCompat.downloadLib("libs", "com.whatsapp", target.getPath(), listener);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, (int) failures.remove(0));
            // The three-byte entry arrives whole under the target folder.
            assertEquals(3, new File(target, "arm64-v8a/libwhatsapp.so").length());
            // No lib for this app, nor a newest one: the download falls back to the newest, then fails.
            WhatsAppCompat.downloadLib("libs", "org.telegram.messenger", target.getPath(), listener);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(StorageException.ERROR_OBJECT_NOT_FOUND, (int) failures.remove(0));
            assertTrue(failures.isEmpty());
        } finally {
            System.clearProperty("storage.dir");
        }
    }

    @Test
    public void versionsCompareByTheirDigits() {
        // The result is true for 2.20.9 against 2.21.1, lower in the second part, and false for
        // equal versions.
        assertTrue(WhatsAppCompat.compareStr("2.20.9", "2.21.1"));
        assertTrue(!WhatsAppCompat.compareStr("2.21.1", "2.21.1"));
    }

    @Test
    public void systemPropertiesAreReadOrFallBack() {
        // A key the device has gives its value, here the SDK level in both string and int form.
        assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT),
                SystemPropertiesCompat.get("ro.build.version.sdk", "none"));
        assertEquals(android.os.Build.VERSION.SDK_INT, SystemPropertiesCompat.getInt("ro.build.version.sdk", 0));
        // Unknown keys return the given default, for strings and ints alike.
        assertEquals("none", SystemPropertiesCompat.get("ro.no.such.key", "none"));
        assertEquals(7, SystemPropertiesCompat.getInt("ro.no.such.key", 7));
    }
}
