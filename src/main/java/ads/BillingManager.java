/*
 * Wraps the Play Store in-app billing service behind one app-wide instance. bind() connects to the
 * service. Once connected, it refreshes owned one-time and subscription items and then either logs
 * how long the subscription has lasted or, if it has lapsed, resets that tracking. queryPurchases
 * fills the SKU lists and auto-renew flags that launchPurchase and shouldShowAds later read, so
 * both depend on a completed subscription query. Billing calls do nothing while no service is
 * connected, and query results are pushed into MApp's subscription and lifetime-product state.
 */
package ads;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;

import org.json.JSONException;

public class BillingManager {

    private String publicKey = null;
    private IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * Rebuilt by each queryPurchases call that receives purchase data. It is cleared for either
     * type, so it holds only the items of the last such query.
     */
    private List<Purchase> purchases = new ArrayList<>();
    private List<String> subsSkus = new ArrayList<>();
    /**
     * Subscription SKUs whose purchase reports auto-renewing; launchPurchase passes them as the
     * SKUs to replace when a new subscription is bought.
     */
    private List<String> autoRenewSkus = new ArrayList<>();
    private List<String> inappSkus = new ArrayList<>();
    /**
     * One flag per owned subscription, parallel to subsSkus; an empty list means no subscription
     * data has been read yet.
     */
    private List<Boolean> autoRenewFlags = new ArrayList<>();
    private List<Object> pendingItems = new ArrayList<>();
    /**
     * Application context from MApp, used by the singleton for binding, preferences and analytics.
     */
    private Context appContext;

    private BillingManager() {
        appContext = MApp.getAppContext();
        publicKey = "YOUR_BASE64_PUBLIC_KEY";
    }

    /**
     * singleton model instance
     */
    static class SingletonHolder {
        /**
         * Created when getInstance first touches the holder class; JVM class initialisation runs
         * this once even with concurrent first calls.
         */
        private static BillingManager instance = new BillingManager();
    }

    public static BillingManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Connects to the billing service asynchronously; queries only run once onServiceConnected
     * fires, not when bind returns.
     */
    public void bind() {
        // Skipped while a service is held, so repeated calls do not bind twice.
        if (service == null) {
            connection = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Cleared so every billing method goes back to doing nothing until the service
                    // reconnects.
                    service = null;
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    BillingManager.this.service = IInAppBillingService.Stub.asInterface(service);
                    // What the splash saw: the subscription kept from the last run.
                    boolean keptPaid = MApp.getInstance().hasSubscription();
                    // The done callback runs only after both queries, so hasSubscription() there
                    // reflects the fresh subscription query rather than the kept value.
                    TaskRunner.getInstance().when(() -> {
                        Logger.d("IabManager", "--onServiceConnected---");
                        queryPurchases("inapp");
                        queryPurchases("subs");
                    }).done(aVoid -> {
                        if (MApp.getInstance().hasSubscription()) {
                            // Whole days since the stored subscription start time, which drives
                            // the duration buckets below.
                            int days = CommonUtils.getDaysSince(SubsPrefs.getSubsStartTime(appContext));
                            // Branches are tested in order and at most one event fires per
                            // connection. Each bucket's flag is set when it fires, so it reports
                            // once per subscription start. Example: on day 6 with flag 4 still
                            // unset, the after-3-days branch fires; the day-6 branch can fire only
                            // on a later connection that day. Day 30 misses the 6-to-30 branch
                            // because of its < 30 bound.
                            if (days == 3 && SubsPrefs.getDurationReportFlag(appContext, 3) == 0) {
                                SubsPrefs.setDurationReportFlag(appContext, 3);
                                AnalyticsHelper.getInstance(appContext).
                                    logEvent("订阅优化2", "订阅时长", "3天");
                            } else if (days > 3 && SubsPrefs.getDurationReportFlag(appContext, 4) == 0) {
                                SubsPrefs.setDurationReportFlag(appContext, 4);
                                AnalyticsHelper.getInstance(appContext).
                                    logEvent("订阅优化2", "订阅时长", "3天以上");
                            } else if (days == 6 && SubsPrefs.getDurationReportFlag(appContext, 6) == 0) {
                                SubsPrefs.setDurationReportFlag(appContext, 6);
                                AnalyticsHelper.getInstance(appContext).
                                    logEvent("订阅优化2", "订阅时长", "6天");
                            } else if (days > 6 && days < 30 && SubsPrefs.getDurationReportFlag(appContext, 7) == 0) {
                                SubsPrefs.setDurationReportFlag(appContext, 7);
                                AnalyticsHelper.getInstance(appContext).
                                    logEvent("订阅优化2", "订阅时长", "6天以上");
                            } else if (days == 30 && SubsPrefs.getDurationReportFlag(appContext, 30) == 0) {
                                SubsPrefs.setDurationReportFlag(appContext, 30);
                                AnalyticsHelper.getInstance(appContext).
                                    logEvent("订阅优化2", "订阅时长", "30天");
                            } else if (days == 36 && SubsPrefs.getDurationReportFlag(appContext, 36) == 0) {
                                SubsPrefs.setDurationReportFlag(appContext, 36);
                                AnalyticsHelper.getInstance(appContext).
                                    logEvent("订阅优化2", "订阅时长", "36天");
                            } else if (days > 36 && SubsPrefs.getDurationReportFlag(appContext, 37) == 0) {
                                SubsPrefs.setDurationReportFlag(appContext, 37);
                                AnalyticsHelper.getInstance(appContext).
                                    logEvent("订阅优化2", "订阅时长", "36天以上");
                            }
                        } else {
                            // No subscription now: the start time is zeroed and all duration flags
                            // are cleared, so a later subscription reports its buckets again.
                            SubsPrefs.setSubsStartTime(appContext, 0L);
                            SubsPrefs.resetDurationReportFlags(appContext);
                            // A subscription gone since the last run: the splash prepared no reward
                            // video or interstitials for it, so the reward screen's are prepared here.
                            if (keptPaid) {
                                AdManager2.getInstance().initRewardedVideo(appContext);
                                AdManager2.getInstance().preloadAds(appContext);
                            }
                        }
                    });
                }
            };
            // The explicit package keeps the bind intent pointed at the Play Store's billing
            // service.
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            List<ResolveInfo> list = appContext.getPackageManager().queryIntentServices(serviceIntent, 0);
            // Binds only if the service resolves. Otherwise service stays null, queryPurchases
            // returns the current list, and launchPurchase returns -1.
            if (list != null && !list.isEmpty()) {
                appContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Unbinds only while a service is held.
     */
    public void unbind() {
        if (service != null) {
            appContext.unbindService(connection);
        }
    }

    /**
     * Reads owned items of type "inapp" or "subs" with API version 3, rebuilds the matching SKU
     * lists, and hands them to MApp as lifetime products or subscriptions. It returns the
     * purchases list, which is unchanged when no service is connected or getPurchases throws.
     */
    public List<Purchase> queryPurchases(String type) {
        if (service != null) {
            try {
                Bundle ownedItems = service.getPurchases(3, appContext.getPackageName(),
                        type, null);
                // Response code 0 means success. Any other code, or a null bundle, clears both the
                // subscription and lifetime-product state in MApp, whichever type was asked for.
                if (ownedItems != null && ownedItems.getInt("RESPONSE_CODE") == 0) {
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    Logger.d("IabManager", "--ownedSkus--" + ownedSkus);
                    ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    Logger.d("IabManager", "--purchaseDataList--" + purchaseDataList);
                    ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    Logger.d("IabManager", "--signatureList--" + signatureList);
                    String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                    Logger.d("IabManager", "--continuationToken--" + continuationToken);

                    if (purchaseDataList != null) {
                        // Only the lists of the queried type are cleared, so an "inapp" query
                        // keeps the subscription SKUs and flags from the last "subs" query.
                        if (type.equals("subs")) {
                            subsSkus.clear();
                            autoRenewSkus.clear();
                            autoRenewFlags.clear();
                        } else {
                            inappSkus.clear();
                        }
                        purchases.clear();
                        // The three returned lists are read in parallel: entry i of the data,
                        // signature and SKU lists describes the same purchase, so they must be
                        // equal in length.
                        for (int i = 0; i < purchaseDataList.size(); ++i) {
                            String purchaseData = purchaseDataList.get(i);
                            String signature = signatureList.get(i);
                            String sku = ownedSkus.get(i);
                            Purchase purchase = new Purchase(purchaseData, signature);
                            purchases.add(purchase);
                            if (type.equals("subs")) {
                                subsSkus.add(sku);
                                // A flag is added for every subscription, true or false, keeping
                                // autoRenewFlags aligned index by index with subsSkus.
                                autoRenewFlags.add(purchase.isAutoRenewing());
                                if (purchase.isAutoRenewing()) {
                                    autoRenewSkus.add(sku);
                                }
                            } else {
                                inappSkus.add(sku);
                            }
                        }
                        if (type.equals("subs")) {
                            MApp.getInstance().setSubscriptions(subsSkus);
                        } else {
                            MApp.getInstance().setLifetimeProducts(inappSkus);
                        }
                    } else {
                        // A success response without purchase data clears both kinds of owned
                        // item, not only the queried type.
                        MApp.getInstance().clearSubscriptions();
                        MApp.getInstance().clearLifetimeProducts();
                    }
                } else {
                    MApp.getInstance().clearSubscriptions();
                    MApp.getInstance().clearLifetimeProducts();
                }
            } catch (RemoteException e) {
                ErrorLogger.report(e);
            } catch (JSONException e) {
                ErrorLogger.report(e);
            }
        }
        return purchases;
    }

    /**
     * Starts the Play purchase flow for sku and returns the billing response code. It returns -1
     * when no service is connected or the call throws before a code is read; that value can be
     * passed to reportSubsResult.
     */
    public int launchPurchase(Activity activity, String type, String sku, String payload) {
        int response = -1;
        if (service != null) {
            try {
                AnalyticsHelper.getInstance(activity).
                        logEvent("订阅", "请求", "发起订阅请求");
                Bundle buyIntentBundle;
                // When any owned subscription auto-renews, a new subscription replaces all
                // auto-renewing SKUs through API version 5; this needs flags from an earlier
                // subscription query. Example: flags [false, true] with type "subs" take this
                // path, flags [false] do not.
                if (autoRenewFlags.contains(true) && type.equals("subs")) {
                    buyIntentBundle = service.getBuyIntentToReplaceSkus(5, appContext.getPackageName(),
                            autoRenewSkus, sku, type, payload);
                } else {
                    buyIntentBundle = service.getBuyIntent(3, appContext.getPackageName(),
                            sku, type, payload);
                }
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                response = buyIntentBundle.getInt("RESPONSE_CODE");
                // The flow starts only with a pending intent and code 0; the activity later
                // receives the outcome under request code 1001.
                if (pendingIntent != null && response == 0) {
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                            1001, new Intent(), Integer.valueOf(0),
                            Integer.valueOf(0), Integer.valueOf(0));
                } else {
                    AnalyticsHelper.getInstance(activity).
                            logEvent("订阅", "请求", "订阅请求失败");
                }
            } catch (RemoteException e) {
                ErrorLogger.report(e);
            } catch (IntentSender.SendIntentException e) {
                ErrorLogger.report(e);
            }
        }
        return response;
    }

    /**
     * Code 0 logs one analytics label. Codes 1 to 8 and -1 all log the same second label, and any
     * other code logs nothing. -1 matches launchPurchase's return when no flow was started.
     */
    public void reportSubsResult(int code) {
        switch (code) {
            case 0:
                AnalyticsHelper.getInstance(appContext).
                        logEvent("订阅优化统计", "版本订阅请求", "请求成功");
                break;
            case 1:
                AnalyticsHelper.getInstance(appContext).
                        logEvent("订阅优化统计", "版本订阅请求", "请求失败");
                break;
            case 2:
                AnalyticsHelper.getInstance(appContext).
                        logEvent("订阅优化统计", "版本订阅请求", "请求失败");
                break;
            case 3:
                AnalyticsHelper.getInstance(appContext).
                        logEvent("订阅优化统计", "版本订阅请求", "请求失败");
                break;
            case 4:
                AnalyticsHelper.getInstance(appContext).
                        logEvent("订阅优化统计", "版本订阅请求", "请求失败");
                break;
            case 5:
                AnalyticsHelper.getInstance(appContext).
                        logEvent("订阅优化统计", "版本订阅请求", "请求失败");
                break;
            case 6:
                AnalyticsHelper.getInstance(appContext).
                        logEvent("订阅优化统计", "版本订阅请求", "请求失败");
                break;
            case 7:
                AnalyticsHelper.getInstance(appContext).
                        logEvent("订阅优化统计", "版本订阅请求", "请求失败");
                break;
            case 8:
                AnalyticsHelper.getInstance(appContext).
                        logEvent("订阅优化统计", "版本订阅请求", "请求失败");
                break;
            case -1:
                AnalyticsHelper.getInstance(appContext).
                        logEvent("订阅优化统计", "版本订阅请求", "请求失败");
                break;
            default:

        }
    }

    /**
     * Builds the dialog from string resources; its button opens the system settings page of the
     * Google Play services package, then dismisses the dialog.
     */
    public void showSubsFailDialog(Context context) {
        CommonDialog dialog = new CommonDialog(context, R.style.Custom_dialog);
        dialog.setMessage(context.getString(R.string.subs_fail_tips))
                .setTitle(context.getString(R.string.dlg_subs_fail))
                .setButtonText(context.getString(R.string.dlg_ok))
                .setNegativeClickListener(new CommonDialog.NegativeClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        CommonUtils.openAppSettings(context, "com.google.android.gms");
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    /**
     * Returns false only for a subscriber whose flags include an auto-renewing subscription or who
     * has no flags read yet; every other case returns true. Example: subscribed with flags [false]
     * gives true, subscribed with [] gives false, not subscribed always gives true.
     */
    public boolean shouldShowAds() {
        if (MApp.getInstance().hasSubscription() && autoRenewFlags.size() > 0 && autoRenewFlags.contains(true)
                || MApp.getInstance().hasSubscription() && autoRenewFlags.size() == 0) {
            // 自动续订中的订阅或没有订阅记录的会员不显示广告
            return false;
        } else if (!MApp.getInstance().hasSubscription() || !autoRenewFlags.contains(false)) {
            MApp.getInstance().hasSubscription();
        }
        return true;
    }

}
