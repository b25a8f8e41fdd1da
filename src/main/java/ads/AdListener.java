package ads;

import com.xdragon.xadsdk.model.AdInfo;

/**
 * Every callback is a no-op, so subclasses override only the events they need.
 */
public abstract class AdListener {
    /**
     * Called with an ad.
     *
     * @param info The {@code AdInfo}
     */
    public void onAdReady(AdInfo info) {
    }

    public void onAdShown() {
    }

    public void onAdClosed() {
    }

    /**
     * Called with a second ad event.
     *
     * @param info The {@code AdInfo}
     */
    public void onAdClicked(AdInfo info) {
    }

    public void onAdFailed(String error) {
    }
}
