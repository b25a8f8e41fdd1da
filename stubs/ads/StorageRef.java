/*
 * Stand-in for a Firebase Storage object reference (StorageReference under the app's name): the bucket holds
 * nothing, so every download fails with "object not found", reported on the main thread as Firebase does.
 */
package ads;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.storage.StorageException;

import java.io.File;

public class StorageRef {
    private final String url;

    StorageRef(String url) {
        this.url = url;
    }

    public DownloadTask download(File destination) {
        return new DownloadTask(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND,
                "Object does not exist at location: " + url));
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
            return this;
        }

        public DownloadTask addOnFailureListener(OnFailureListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(failure));
            return this;
        }
    }
}
