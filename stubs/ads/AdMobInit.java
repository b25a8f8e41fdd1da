/*
 * Stand-in for the AdMob SDK entry point: hands out the one rewarded-video ad of the app.
 */
package ads;

import android.content.Context;

public class AdMobInit {

    private static RewardedVideoAd rewardedVideoAd;

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd(context.getApplicationContext());
        }
        return rewardedVideoAd;
    }
}
