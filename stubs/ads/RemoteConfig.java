/*
 * Stand-in for Firebase Remote Config: there is no config server here, so a fetch completes
 * (unsuccessfully, on the main thread) with no values, and every key reads as "".
 */
package ads;

import android.os.Handler;
import android.os.Looper;

public class RemoteConfig {

    private static final RemoteConfig instance = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(ConfigSettings settings) {
    }

    public FetchTask fetch(long cacheExpirationSeconds) {
        return new FetchTask();
    }

    public boolean activateFetched() {
        return false;
    }

    public String getString(String key) {
        return "";
    }

    public static class FetchTask {

        public void addOnCompleteListener(OnCompleteListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        }

        public boolean isSuccessful() {
            return false;
        }
    }

    public interface OnCompleteListener {
        void onComplete(FetchTask task);
    }
}
