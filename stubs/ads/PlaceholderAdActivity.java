/*
 * Stand-in for the full-screen ad of the ad networks (AdMob-like interstitial and rewarded video,
 * Mintegral, the "Oca" interstitial): one plain placeholder screen with a big "Ad" label and a close
 * button; the reward variant also has a "Finish video" button that grants the reward.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;

public class PlaceholderAdActivity extends Activity {

    private static final String EXTRA_REWARD = "extra_reward";

    /**
     * The ad on screen; it hears when the screen opens, when the video is finished and when the
     * screen closes.
     */
    public abstract static class Callback {
        public void onOpened() {
        }

        public void onFinished() {
        }

        public void onClosed() {
        }
    }

    private static Callback callback;

    /**
     * Opens the placeholder for one ad, from the application context, as an ad SDK does (the
     * app's own: an ad may outlive the context it was made with).
     */
    public static void show(Context context, boolean reward, Callback adCallback) {
        callback = adCallback;
        Intent intent = new Intent(MApp.getAppContext(), PlaceholderAdActivity.class);
        intent.putExtra(EXTRA_REWARD, reward);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MApp.getAppContext().startActivity(intent);
    }

    /**
     * Ad networks answer a load later, on the main thread.
     */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeholder_ad);
        View finishButton = findViewById(R.id.btn_finish_video);
        if (getIntent().getBooleanExtra(EXTRA_REWARD, false)) {
            finishButton.setVisibility(View.VISIBLE);
            finishButton.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onFinished();
                }
                close();
            });
        }
        findViewById(R.id.btn_close).setOnClickListener(v -> close());
        if (savedInstanceState == null && callback != null) {
            callback.onOpened();
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        finish();
        Callback closed = callback;
        callback = null;
        if (closed != null) {
            closed.onClosed();
        }
    }
}
