/*
 * Stand-in for the AdMob rewarded video: a load succeeds on the main thread shortly after it is
 * asked for; show() opens the placeholder ad screen with its "Finish video" button. Callbacks:
 * opened and started when it opens; completed and rewarded (one point) only when the user finishes
 * the video; closed when the screen closes.
 */
package ads;

import android.content.Context;

public class RewardedVideoAd {

    private final Context context;
    private RewardedVideoListener listener;
    private boolean loaded;

    RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdmobRequest request) {
        PlaceholderAdActivity.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        PlaceholderAdActivity.show(context, true, new PlaceholderAdActivity.Callback() {
            @Override
            public void onOpened() {
                if (listener != null) {
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                }
            }

            @Override
            public void onFinished() {
                if (listener != null) {
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(new RewardItem(1));
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onRewardedVideoAdClosed();
                }
            }
        });
    }
}
