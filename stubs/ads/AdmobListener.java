/*
 * Stand-in for the AdMob ad listener: every callback does nothing, so a caller overrides only the
 * ones it needs (and may call super).
 */
package ads;

public abstract class AdmobListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
