package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.xdragon.xadsdk.model.AdInfo;
import com.xdragon.xadsdk.ui.view.SplashAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import multipleaccounts.cloneapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Singleton that keeps ads from the local database split into per-type lists: popup type 1, banner
 * types 2 and 3, splash type 4, icon type 5. Clicked ads stay in ads but are left out of the typed
 * lists.
 */
public class AdManager {

    private Context context;
    private List<AdInfo> ads = new ArrayList<>();
    private List<AdInfo> popupAds = new ArrayList<>(); // ads of type 1
    private List<AdInfo> splashAds = new ArrayList<>(); // ads of type 4
    private List<AdInfo> bannerAds = new ArrayList<>(); // ads of type 2 and 3
    private List<AdInfo> iconAds = new ArrayList<>(); // ads of type 5
    private SharedPreferences prefs;
    private OnAdsLoadedListener onAdsLoaded;

    /**
     * Get the singleton instance
     *
     * @return The ad manager instance
     */
    public static AdManager getInstance() {
        return AdManagerHolder.instance;
    }

    /**
     * Singleton class
     */
    static class AdManagerHolder {
        /**
         * Created on the first getInstance call, when the holder class is initialised; the JVM
         * makes that initialisation thread-safe.
         */
        private static AdManager instance = new AdManager();
    }

    /**
     * Initialize the {@code AdManager}
     */
    public void init(Context context) {
        this.context = context;
        // prefs must be set before loadConfig, because shouldUpdate and getVersion read it.
        prefs = this.context.getSharedPreferences("XAdSdk", Context.MODE_PRIVATE);
        loadConfig();
        // Rebuilds the typed lists from the database again after loadConfig, so the load listener
        // can fire more than once per init. The rebuilt lists hold new objects, so their missing
        // pictures are fetched for them.
        sortAdsByType();
        cachePendingPics();
    }



    /**
     * Loads the ad config, using the bundled list when the config manager has none.
     */
    public void loadConfig() {
        // The remote list wins; an empty or missing one falls back to the bundled string resource.
        String adListJson = ConfigManager.getInstance().getPushAdList();

        if (TextUtils.isEmpty(adListJson))
            adListJson = context.getResources().getString(R.string.push_ad_list);

        try {
            JSONObject object = new JSONObject(adListJson);
            // The version is read as a string and parsed. Only JSONException is caught below, so
            // it must be a numeric string.
            int version = Integer.parseInt(object.getString("version"));

            // only parse ad config when its needs update
            if (shouldUpdate(version)) {
                JSONArray jsonArray = object.getJSONArray("data");
                parseAds(jsonArray);
                // Written only after parseAds returns, so a parse that throws leaves the stored
                // version as it was. On first run, shouldUpdate has already stored it.
                prefs.edit().putInt("version", version).apply();
            } else {
                // Same or older version: the database already holds the ads, so only the lists are
                // rebuilt from it.
                sortAdsByType();
                // still need to check if there are pictures
                // have not been downloaded.
                cachePendingPics();
            }

        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }



    /**
     * Stores the bundled default ads and sets the ads version to 3.
     */
    public void seedDefaultAds() {

        // Appends to the current lists without clearing them and saves all six ads. It then stores
        // version 3, so a later config replaces them only when its version is above 3.
        AdInfo adInfo1 = new AdInfo();
        adInfo1.setAdFreq(1);
        adInfo1.setAdID(41);
        adInfo1.setAdPriority(1);
        adInfo1.setAdType(4);
        adInfo1.setContent("AppHider");
        adInfo1.setAppId("com.hidespps.apphider");
        adInfo1.setAppName("AppHider");
        adInfo1.setContentUrl("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/ad_resuore%2Fic_appHider_splash.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        adInfo1.setCountryFilter("");
        adInfo1.setCountryTarget("all");
        adInfo1.setMarketUrl("https://play.google.com/store/apps/details?id=com.hidespps.apphider&referrer=utm_source%3DMultichat%26utm_medium%3Dcpa%26utm_campaign%3Dsplash");
        byte[] bytes1 = ImageUtils.toBytes(context.getResources().getDrawable(R.drawable.ad_apphider_splash));
        // An empty byte array leaves the picture unset, so cachePendingPics fetches the content
        // URL instead.
        if (bytes1.length > 0)
            adInfo1.setPic(bytes1);
        splashAds.add(adInfo1);



        AdInfo adInfo2 = new AdInfo();
        adInfo2.setAdFreq(1);
        adInfo2.setAdID(42);
        adInfo2.setAdType(4);
        adInfo2.setAdPriority(1);
        adInfo2.setContent("SecretPhoto");
        adInfo2.setAppId("com.secret.hide.photo");
        adInfo2.setClicked(false);
        adInfo2.setAppName("SecretPhoto");
        adInfo2.setContentUrl("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/ad_resuore%2Fad_privacy_gallery_splash.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        adInfo2.setCountryFilter("");
        adInfo2.setCountryTarget("all");
        adInfo2.setMarketUrl("https://play.google.com/store/apps/details?id=com.secret.hide.photo&referrer=utm_source%3DMultichat%26utm_medium%3Dcpa%26utm_campaign%3Dsplash");
        byte[] bytes2 = ImageUtils.toBytes(context.getResources().getDrawable(R.drawable.ad_privacy_gallery_splash));
        if (bytes2.length > 0)
            adInfo2.setPic(bytes2);
        splashAds.add(adInfo2);



        AdInfo adInfo3 = new AdInfo();
        adInfo3.setAdFreq(1);
        adInfo3.setAdID(43);
        adInfo3.setAdType(4);
        adInfo3.setAdPriority(1);
        adInfo3.setContent("HideApp");
        adInfo3.setAppId("com.multipleaccount.hideapp");
        adInfo3.setClicked(false);
        adInfo3.setAppName("HideApp");
        adInfo3.setContentUrl("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/ad_resuore%2Fad_hideapp_splash.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        adInfo3.setCountryFilter("");
        adInfo3.setCountryTarget("all");
        adInfo3.setMarketUrl("https://play.google.com/store/apps/details?id=com.multipleaccount.hideapp&referrer=utm_source%3DMultichat%26utm_medium%3Dcpa%26utm_campaign%3Dsplash");
        byte[] bytes3 = ImageUtils.toBytes(context.getResources().getDrawable(R.drawable.ad_hideapp_splash));
        if (bytes3.length > 0)
            adInfo3.setPic(bytes3);
        splashAds.add(adInfo3);




        AdInfo adInfo4 = new AdInfo();
        adInfo4.setAdFreq(1);
        adInfo4.setAdID(51);
        adInfo4.setAdPriority(1);
        adInfo4.setAdType(5);
        adInfo4.setContent("AppHider");
        adInfo4.setAppId("com.hidespps.apphider");
        adInfo4.setAppName("AppHider");
        adInfo4.setContentUrl("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/ad_resuore%2Fic_appHider_icon.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        adInfo4.setCountryFilter("");
        adInfo4.setCountryTarget("all");
        adInfo4.setMarketUrl("https://play.google.com/store/apps/details?id=com.hidespps.apphider&referrer=utm_source%3DMultichat%26utm_medium%3Dcpa%26utm_campaign%3Dicon");
        byte[] bytes4 = ImageUtils.toBytes(context.getResources().getDrawable(R.drawable.ad_apphider_icon));
        if (bytes4.length > 0)
            adInfo4.setPic(bytes4);
        iconAds.add(adInfo4);



        AdInfo adInfo5 = new AdInfo();
        adInfo5.setAdFreq(1);
        adInfo5.setAdID(52);
        adInfo5.setAdPriority(1);
        adInfo5.setAdType(5);
        adInfo5.setContent("SecretPhoto");
        adInfo5.setAppId("com.secret.hide.photo");
        adInfo5.setAppName("SecretPhoto");
        adInfo5.setContentUrl("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/ad_resuore%2Fad_privacy_gallery_icon.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        adInfo5.setCountryFilter("");
        adInfo5.setCountryTarget("all");
        adInfo5.setMarketUrl("https://play.google.com/store/apps/details?id=com.secret.hide.photo&referrer=utm_source%3DMultichat%26utm_medium%3Dcpa%26utm_campaign%3Dicon");
        byte[] bytes5 = ImageUtils.toBytes(context.getResources().getDrawable(R.drawable.ad_privacy_gallery_icon));
        if (bytes5.length > 0)
            adInfo5.setPic(bytes5);
        iconAds.add(adInfo5);



        AdInfo adInfo6 = new AdInfo();
        adInfo6.setAdFreq(1);
        adInfo6.setAdID(53);
        adInfo6.setAdPriority(1);
        adInfo6.setAdType(5);
        adInfo6.setContent("HideApp");
        adInfo6.setAppId("com.multipleaccount.hideapp");
        adInfo6.setAppName("HideApp");
        adInfo6.setContentUrl("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/ad_resuore%2Fad_hideapp_icon.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        adInfo6.setCountryFilter("");
        adInfo6.setCountryTarget("all");
        adInfo6.setMarketUrl("https://play.google.com/store/apps/details?id=com.multipleaccount.hideapp&referrer=utm_source%3DMultichat%26utm_medium%3Dcpa%26utm_campaign%3Dicon");
        byte[] bytes6 = ImageUtils.toBytes(context.getResources().getDrawable(R.drawable.ad_hideapp_icon));
        if (bytes6.length > 0)
            adInfo6.setPic(bytes6);
        iconAds.add(adInfo6);

        ads.add(adInfo1);
        ads.add(adInfo2);
        ads.add(adInfo3);
        ads.add(adInfo4);
        ads.add(adInfo5);
        ads.add(adInfo6);

        DataSupport.saveAll(ads);

        prefs.edit().putInt("version", 3).apply();

        // The listener receives every ad, splash and icon alike.
        if (onAdsLoaded != null)
            onAdsLoaded.onAdsLoaded(ads);
    }



    /**
     * Make the ads which have the same type to a same list.
     */
    private void sortAdsByType() {

        // Lists are rebuilt from the database, not from memory, so anything parsed but not saved
        // is dropped here.
        ads.clear();
        popupAds.clear();
        splashAds.clear();
        bannerAds.clear();
        iconAds.clear();

        ads.addAll(DataSupport.findAll(AdInfo.class)); // load all of the ad
        for (AdInfo ad : ads) {
            if (ad.isClicked()) continue; // skip when current ad is clicked.
            if (ad.getAdType() == 1) {
                popupAds.add(ad);
                // Sorted with AdInfo's own ordering after each insert; Collections.sort requires
                // AdInfo to be Comparable.
                Collections.sort(popupAds);
            } else if (ad.getAdType() == 4) {
                splashAds.add(ad);
                Collections.sort(splashAds);
            } else if (ad.getAdType() == 2 ||
                    ad.getAdType() == 3) {
                bannerAds.add(ad);
                Collections.sort(bannerAds);
            }else if (ad.getAdType() == 5){
                iconAds.add(ad);
                Collections.sort(iconAds);
            }
        }

        // The listener gets every stored ad, clicked ones included.
        if (onAdsLoaded != null) onAdsLoaded.onAdsLoaded(ads);
    }

    /**
     * there are pictures have not been cached to database.
     * need to cache here.
     */
    private void cachePendingPics() {
        if (ads.isEmpty()) return;
        for (final AdInfo ad : ads) {
            // Only ads with a URL and no stored picture are fetched. A failed download leaves the
            // picture null, so the next call retries it.
            if (ad != null && !TextUtils.isEmpty(ad.getContentUrl())
                    && ad.getPic() == null) {
                downloadPic(ad);
            }
        }
    }

    /**
     * Asynchronous downloads the picture of ad
     *
     * @param ad The {@code AdInfo}
     */
    private void downloadPic(final AdInfo ad) {
        // Runs in the background through the shared deferred manager. The ad is the same instance
        // held in the lists, so its picture appears there once set.
        AdUtils.deferredManager.when(new Runnable()    {
            @Override
            public void run() {
                Bitmap bitmap = ImageUtils.loadBitmap(ad.getContentUrl());
                if (bitmap != null) {
                    ad.setPic(ImageUtils.toBytes(bitmap));
                    // Recycled only after the bytes are copied out; the bitmap is not used
                    // afterwards.
                    if (!bitmap.isRecycled()) bitmap.recycle();
                    // Persists the picture so it is not downloaded again on the next start.
                    ad.save();
                }
            }
        });
    }

    /**
     * Parse json array of ads to ads
     *
     * @param jsonArray The json array
     */
    private void parseAds(JSONArray jsonArray) throws JSONException {
        // A null array leaves all lists and the database untouched.
        if (jsonArray == null) {
            reportError("ad config is NULL");
            return;
        }
        // destroy all exist ads first
        popupAds.clear();
        splashAds.clear();
        ads.clear();
        bannerAds.clear();
        iconAds.clear();

        // A missing key throws JSONException and aborts the loop. The typed lists are then empty,
        // ads holds only what was parsed so far, and nothing is written to the database.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            AdInfo adInfo = new AdInfo();

            String countryFilter = object.getString("countryFilter");
            String countryTarget = object.getString("countryTarget");

            // check which country it is supposed to display
            // skip this ad when the current country is filtered out or not targeted.
            if (!TextUtils.isEmpty(countryFilter) &&
                    countryFilter.contains(AdUtils.getCountryCode(context)))
                continue;
            // Country checks are substring tests on the lower-case code: a filter "us,gb" hides
            // the ad for "us", while a target "all" or empty shows it everywhere.
            if (!TextUtils.isEmpty(countryTarget) && !countryTarget.equals("all") &&
                    !countryTarget.contains(AdUtils.getCountryCode(context)))
                continue;

            adInfo.setCountryFilter(countryFilter);
            adInfo.setCountryTarget(countryTarget);
            adInfo.setAdID(object.getInt("adId"));
            adInfo.setAdType(object.getInt("adType"));
            adInfo.setAdFreq(object.getInt("adFreq"));
            adInfo.setAdPriority(object.getInt("adPriority"));
            adInfo.setAppId(object.getString("appId"));
            adInfo.setAppName(object.getString("appName"));
            adInfo.setAppContent(object.getString("appContent"));
            adInfo.setContentUrl(object.getString("contentUrl"));
            adInfo.setMarketUrl(object.getString("marketUrl"));
            ads.add(adInfo);
        }

        // A first config is saved as is; later ones go through mergeClickState, which replaces
        // every stored row.
        if (!DataSupport.isExist(AdInfo.class)) {
            DataSupport.saveAll(ads);
        } else {
            mergeClickState(ads);
        }


        // Reloads from the database so the lists hold the saved rows with their merged click
        // state.
        sortAdsByType();
        // New rows carry no picture, so every ad with a URL is downloaded again.
        cachePendingPics();
    }

    /**
     * Merges the ad click state when ad update
     *
     * @param newAds The new comming ads
     */
    private void mergeClickState(List<AdInfo> newAds) {
        // Click state is carried over by appId, not adId. One clicked row marks every new ad with
        // that appId as clicked, across types.
        if (newAds == null || newAds.isEmpty()) return;
        for (AdInfo newAd : newAds) {
            // All lookups must happen before deleteAll below, which wipes the rows being read.
            List<AdInfo> exist = DataSupport.where("appId = ?", newAd.getAppId()).find(AdInfo.class);
            if (exist == null || exist.isEmpty()) continue;
            for (AdInfo oldAd : exist) {
                if (oldAd.isClicked()) {
                    newAd.setClicked(true);
                    break;
                }
            }
        }
        // Replaces the whole table; stored pictures are not copied over.
        DataSupport.deleteAll(AdInfo.class);
        DataSupport.saveAll(newAds);
    }

    private void reportError(String error) {
    }

    /**
     * Whether needs update
     *
     * @param version The new coming version
     * @return {@code true} update the ads. Otherwise, already update
     */
    private boolean shouldUpdate(int version) {
        int current = getVersion();
        // 0 means no version is stored yet. The incoming version is stored at once and the update
        // is forced.
        if (current == 0) {
            prefs.edit().putInt("version", version).apply();
            return true;
        }
        // Only a strictly higher version updates: stored 3 with incoming 3 keeps the ads, while
        // incoming 4 reparses.
        return current < version;
    }

    /**
     * Get ads version
     *
     * @return The ads version
     */
    public int getVersion() {
        // Returns 0 both before init and when no version has been stored.
        return prefs != null ? prefs.getInt("version", 0) : 0;
    }

    /**
     * Get the ads of type 4, sorted
     *
     * @return The sorted ads of type 4
     */
    public List<AdInfo> getSplashAds() {
        Collections.sort(splashAds);
        return splashAds;
    }


    public List<AdInfo> getIconAds() {
        // Returns null rather than an empty list, so callers must check for null.
        return iconAds != null && iconAds.size() > 0 ? iconAds : null;
    }


    /**
     * Checks whether exists at least one ad with its picture is downloaded.
     *
     * @param adType The ad type
     */
    public boolean hasDisplayablePic(int adType) {
        List<AdInfo> list = null;
        // Type 3 selects the banner list, which also holds type 2 ads. Any value other than 1, 3,
        // 4 or 5 returns false.
        switch (adType) {
            case 1:
                list = popupAds;
                break;
            case 3:
                list = bannerAds;
                break;
            case 4:
                list = splashAds;
                break;
            case 5:
                list = iconAds;
                break;
        }

        if (list == null || list.isEmpty()) return false;
        for (AdInfo ad : list) {
            if (ad != null && !ad.isClicked() && ad.getPic() != null && ad.getPic().length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * may be ads are not been loaded in time,
     * we need to wait for ads loaded, then load add to
     * {@code SplashAdView}
     *
     * @param view     The {@code SplashAdView}
     * @param listener The {@code AdListener}
     */
    public void showSplashAd(final SplashAdView view, AdListener listener) {
        // Replaces any earlier listener, so only the latest splash view is notified.
        onAdsLoaded = new OnAdsLoadedListener() {
            @Override
            public void onAdsLoaded(List<AdInfo> ads) {
                // Posted to the view's thread, since load callbacks come from whichever thread
                // loaded the ads.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.loadAd();
                    }
                });
            }
        };
        view.setOnSplashAdListener(listener);
    }

    /**
     * Called after the typed lists are rebuilt and after the default ads are seeded.
     */
    public interface OnAdsLoadedListener {
        /**
         * Load ad finish
         *
         * @param ads The ads
         */
        void onAdsLoaded(List<AdInfo> ads);
    }
}
