/*
 * Stand-in for a Firebase Storage object reference (StorageReference under the app's name): the bucket's objects are
 * files under the folder that the system property storage.dir names, each at its path in the bucket. download copies
 * the object to the given file; success or failure ("object not found" when the folder lacks it, or the property is
 * unset) is reported on the main thread as Firebase does.
 */
package ads;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.storage.StorageException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageRef {
    private final String url;
    private final String path;

    StorageRef(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public DownloadTask download(File destination) {
        String dir = System.getProperty("storage.dir");
        File object = dir == null ? null : new File(dir, path);
        if (object == null || !object.isFile()) {
            return new DownloadTask(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND,
                    "Object does not exist at location: " + url));
        }
        try {
            Files.copy(object.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new DownloadTask(null);
        } catch (IOException e) {
            return new DownloadTask(new StorageException(StorageException.ERROR_UNKNOWN, e.getMessage()));
        }
    }

    public interface OnSuccessListener {
        void onSuccess(Object snapshot);
    }

    public interface OnFailureListener {
        void onFailure(Exception exception);
    }

    public static class DownloadTask {
        private final Exception failure;

        DownloadTask(Exception failure) {
            this.failure = failure;
        }

        public DownloadTask addOnSuccessListener(OnSuccessListener listener) {
            if (failure == null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(this));
            }
            return this;
        }

        public DownloadTask addOnFailureListener(OnFailureListener listener) {
            if (failure != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(failure));
            }
            return this;
        }
    }
}
