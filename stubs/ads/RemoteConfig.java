/*
 * Stand-in for Firebase Remote Config: the published values are a properties file on this machine, named by the
 * system property remoteconfig.file (keys as ConfigManager reads them). fetch reads that file; its task completes
 * on the main thread, successful when the file was read. activateFetched makes the fetched values current. Every
 * key the current values lack reads "" (all of them before an activation, or with the property unset).
 */
package ads;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class RemoteConfig {

    private static final RemoteConfig instance = new RemoteConfig();

    private volatile Properties fetched;
    private volatile Properties current = new Properties();

    public static RemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(ConfigSettings settings) {
    }

    public FetchTask fetch(long cacheExpirationSeconds) {
        String file = System.getProperty("remoteconfig.file");
        if (file == null) {
            return new FetchTask(false);
        }
        try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            Properties values = new Properties();
            values.load(in);
            fetched = values;
            return new FetchTask(true);
        } catch (IOException e) {
            ErrorLogger.log(e);
            return new FetchTask(false);
        }
    }

    /**
     * Returns whether there were fetched values to make current.
     */
    public boolean activateFetched() {
        Properties values = fetched;
        fetched = null;
        if (values == null || values.isEmpty()) {
            return false;
        }
        current = values;
        return true;
    }

    public String getString(String key) {
        return current.getProperty(key, "");
    }

    public static class FetchTask {
        private final boolean successful;

        FetchTask(boolean successful) {
            this.successful = successful;
        }

        public void addOnCompleteListener(OnCompleteListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        }

        public boolean isSuccessful() {
            return successful;
        }
    }

    public interface OnCompleteListener {
        void onComplete(FetchTask task);
    }
}
