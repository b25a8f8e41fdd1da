/*
 * Stand-in for the AdMob interstitial: a load succeeds on the main thread shortly after it is asked
 * for (the unit id is taken and not used); show() opens the placeholder ad screen (opened, then
 * closed when the user closes it).
 */
package ads;

import android.content.Context;

public class AdmobInterstitial {

    private final Context context;
    private AdmobListener adListener;
    private boolean loading;
    private boolean loaded;

    public AdmobInterstitial(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAdUnitId(String adUnitId) {
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isReady() {
        return loaded;
    }

    public void loadAd(AdmobRequest request) {
        loading = true;
        PlaceholderAdActivity.post(() -> {
            loading = false;
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void setAdListener(AdmobListener adListener) {
        this.adListener = adListener;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        PlaceholderAdActivity.show(context, false, new PlaceholderAdActivity.Callback() {
            @Override
            public void onOpened() {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }

            @Override
            public void onClosed() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
