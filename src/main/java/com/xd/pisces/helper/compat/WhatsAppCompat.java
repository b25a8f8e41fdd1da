/*
 * Installs a bundle of native libraries for a 64-bit-only guest app and decides when that bundle
 * is out of date. The app's version name is compared with a version marker entry in its lib
 * folder. replaceLibV8a first looks for a zip in the host's assets whose name starts with the
 * given prefix. If none is there, it hands off to downloadLib, which fetches the zip from a cloud
 * storage bucket asynchronously. Both routes extract through unZipFolder, which checks every entry
 * path with resolveEntry, and report the outcome through InstallLibListener.
 */
package com.xd.pisces.helper.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.firebase.storage.StorageException;
import com.xd.pisces.client.core.Pisces;
import com.xd.pisces.helper.ARM64Helper;
import com.xd.pisces.helper.utils.VLog;
import com.xd.pisces.remote.InstalledAppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ads.ErrorLogger;
import ads.StorageHelper;
import ads.CloudStorage;
import ads.StorageRef;

public class WhatsAppCompat {
    private static String TAG = "WhatsAppCompat";
    /**
     * Serves both as the bucket passed to CloudStorage.getInstance and as the prefix of each
     * downloaded object's path.
     */
    public static final String LIB_BUCKET_IO = "gs://lib-bucket.example";
    //默认补充库:WhatsApp，telegram，twitch，w4b
    public static final HashSet WHITE_LIST_LIB_COMPAT = new HashSet<>(Arrays.asList("com.whatsapp", "org.telegram.messenger", "tv.twitch.android.app", "com.whatsapp.w4b"));
    //最新版本的库
    public static final String COMPAT_NEWEST = "newest";

    /**
     * Receives the outcome of an install; failures from local exceptions use code -1, while
     * download failures pass the storage error code.
     */
    public interface InstallLibListener {
        void onSuc();

        void onFailed(int code, String msg);
    }

    /**
     * Returns true only when vn is strictly lower than version after both are reduced to their
     * digits. For example, "2.22.5" becomes 2225 and "2.23.1" becomes 2231, giving true. An empty
     * or digit-free string counts as 0.
     */
    public static boolean compareStr(String vn, String version) {
        long vnLong = 0;
        long versionLong = 0;
        try {
            vn = vn.replaceAll("\\D+", "");
            version = version.replaceAll("\\D+", "");
            if (!TextUtils.isEmpty(vn)) {
                vnLong = Long.valueOf(vn);
            }
            if (!TextUtils.isEmpty(version)) {
                versionLong = Long.valueOf(version);
            }
        } catch (Throwable e) {
            // A digit run too long for a long makes Long.valueOf throw. Any value already parsed
            // is kept, and the other stays 0.
            ErrorLogger.log(e);
        }
        return vnLong < versionLong;
    }

    /**
     * 是否需要更新库版本
     */
    public static boolean needUpdateLibVersion(String pkg, int flag) {
        InstalledAppInfo installedAppInfo = Pisces.get().getInstalledAppInfo(pkg, 0);
        // Returns true only on a 64-bit device for an app that ships only 64-bit code; every other
        // case returns false.
        if (ARM64Helper.is64BitArch()) {
            if (ARM64Helper.isOnly64BitApk(pkg)) {
                String hostVersion = installedAppInfo.getPackageInfo(flag).versionName;
                File[] libFs = new File(installedAppInfo.libPath).listFiles();
                String orderVersion = "";
                // Takes the last entry whose name contains neither "lib" nor ".so" as the version
                // marker, in whatever order listFiles returns them. If no such entry exists, the
                // marker stays "", so any non-empty host version name yields true.
                for (File libVersionF : libFs) {
                    if (!TextUtils.isEmpty(libVersionF.getName()) && !libVersionF.getName().contains("lib") && !libVersionF.getName().contains(".so")) {
                        orderVersion = libVersionF.getName();
                    }
                }
                if (orderVersion.contains(COMPAT_NEWEST)) {
                    return false;
                } else if (orderVersion.equals(hostVersion)) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * assets目录下获取 库版本与库文件
     *
     * @param pkg     库文件名前缀
     * @param targetDir 解压目标目录
     */
    public static final void replaceLibV8a(String path, String pkg, String targetDir, InstallLibListener listener) {
        try {
            String libApksV8a = "";
            String[] libApks = Pisces.get().getContext().getAssets().list(path);
            if (libApks != null && libApks.length > 0) {
                // When several asset names start with the prefix, the last one listed wins.
                for (String libName : libApks) {
                    if (libName.startsWith(pkg)) {
                        libApksV8a = libName;
                    }
                }
            }
            if (!TextUtils.isEmpty(libApksV8a)) {
                // The asset is read directly as a zip stream, so no temporary copy is made.
                // unZipFolder closes the stream once it has read the last entry.
                ZipInputStream zip = new ZipInputStream(Pisces.get().getContext().getAssets().open(path + File.separator + libApksV8a));
                unZipFolder(zip, targetDir);
                if (listener != null) {
                    listener.onSuc();
                }
            } else {
                // The network fallback is asynchronous, so the listener may be called after this
                // method has returned.
                downloadLib(path, pkg, targetDir, listener);
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
            if (listener != null) {
                listener.onFailed(-1, e.getMessage());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            if (listener != null) {
                listener.onFailed(-1, e.getMessage());
            }
        }
    }

    /**
     * Extracts each entry under zipPath, creating parent folders as needed, and overwrites
     * existing files in 1024-byte chunks. read returns -1 at the end of the current entry rather
     * than the whole archive. Any IOException, including a rejected entry path, stops extraction
     * and leaves files already written in place.
     */
    public static void unZipFolder(final ZipInputStream inZip, String zipPath) throws IOException {
        ZipEntry zipEntry;
        String szName = "";

        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                //获取部件的文件夹名
                szName = szName.substring(0, szName.length() - 1);
                File folder = resolveEntry(zipPath, szName);
                folder.mkdirs();
            } else {
                VLog.d(TAG, zipPath + File.separator + szName);
                File file = resolveEntry(zipPath, szName);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // 获取文件的输出流
                FileOutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    byte[] buffer = new byte[1024];
                    // 读取（字节）字节到缓冲区
                    while ((len = inZip.read(buffer)) != -1) {
                        // 从缓冲区（0）位置写入（字节）字节
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                } finally {
                    out.close();
                }
            }
        }
        // The stream is closed only after every entry succeeds; when an exception is thrown, it is
        // left to the caller.
        inZip.close();
    }

    /**
     * Compares canonical paths so that ".." segments and symlinks are resolved first. For example,
     * with zipPath "/data/x" and name "../y/a.so", the target becomes "/data/y/a.so". That path
     * does not start with "/data/x/", so it is rejected. The separator is added to the prefix so
     * that a sibling such as "/data/xy" does not pass.
     */
    private static File resolveEntry(String zipPath, String name) throws IOException {
        String basePath = new File(zipPath + File.separator).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        File target = new File(zipPath + File.separator + name);
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside target folder: " + name);
        }
        return target;
    }

    public static void downloadLib(String path, String pkg, String targetDir, InstallLibListener listener) {
        StorageHelper.init(Pisces.get().getContext());
        CloudStorage storage = CloudStorage.getInstance(LIB_BUCKET_IO);
        try {
            // The object path is built as bucket/path/pkg.zip; on retry, pkg is replaced by
            // "newest".
            StorageRef pathReference = storage.getReference(LIB_BUCKET_IO + File.separator + path + File.separator + pkg + ".zip");
            final File localFile = File.createTempFile(pkg, ".zip");
            pathReference.download(localFile).addOnSuccessListener(taskSnapshot -> {
                File targetFolder = new File(targetDir);
                // File.delete removes only a file or an empty directory, so a non-empty target
                // folder stays in place and is overwritten entry by entry.
                if (targetFolder.exists()) {
                    targetFolder.delete();
                }
                try {
                    ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(localFile));
                    unZipFolder(zipInputStream, targetDir);
                    if (listener != null) {
                        listener.onSuc();
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    if (listener != null) {
                        listener.onFailed(-1, e.getMessage());
                    }
                }
                // The temporary zip is removed on both success and failure, after extraction has
                // finished.
                localFile.delete();
            }).addOnFailureListener(exception -> {
                localFile.delete();
                // Assumes every failure is a StorageException; any other exception type would make
                // this cast throw.
                int errCode = ((StorageException) exception).getErrorCode();
                VLog.e(TAG, "downloadLib onFailure errCode:" + errCode + ",msg:" + exception.getMessage());
                // Retries once with the "newest" zip when the versioned zip does not exist. On the
                // retry, pkg contains "newest", so a second miss reaches the listener instead of
                // looping.
                if (errCode == StorageException.ERROR_OBJECT_NOT_FOUND
                        && !pkg.contains(COMPAT_NEWEST)) {
                    downloadLib(path, COMPAT_NEWEST, targetDir, listener);
                } else {
                    if (listener != null) {
                        listener.onFailed(errCode, exception.getMessage());
                    }
                }

            });
        } catch (IOException e) {
            ErrorLogger.log(e);
            if (listener != null) listener.onFailed(-1, e.getMessage());
        } catch (Exception e) {
            ErrorLogger.log(e);
            if (listener != null) listener.onFailed(-1, e.getMessage());
        }
    }

    /**
     * 网络状态是否可用
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected(Context context) {
        // Returns false for a null context, for no active network, or for a network that is not
        // available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
