package multipleaccounts.cloneapp.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jonathanfinerty.once.Once;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.adapter.HomePagerAdapter;
import multipleaccounts.cloneapp.base.BaseActivity;
import multipleaccounts.cloneapp.model.MultiInfo;
import multipleaccounts.cloneapp.ui.fragment.MultiFragment;

import ads.AdManager2;
import ads.AdManager3;
import ads.AnalyticsHelper;
import ads.AppLockPrefs;
import ads.ConfigPrefs;
import ads.NotificationHelper;
import ads.UpdateManager;

/**
 * The main screen: three tabs (shortcuts, clones, web apps) under a title bar with a menu, and an
 * edit bar for the clone selected by a long press. It also turns the clone tab's requests into
 * the premium, trial and reward screens, and shows the home interstitial before a clone launch.
 */
public class HomeActivity extends BaseActivity {

    private static final int TAB_SHORTCUTS = 0;
    private static final int TAB_CLONES = 1;
    private static final String SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions";

    /**
     * True while this screen is resumed.
     */
    public static boolean isForeground = false;
    /**
     * The latest answer of the version check run from here: a newer version exists.
     */
    public static boolean updateAvailable = false;

    /**
     * Set by the shortcut tab after it deleted a shortcut, cleared by refreshData.
     */
    public boolean dataChanged = false;
    /**
     * Set by the clone tab after it deleted a clone, cleared by onPiscesDeleted.
     */
    public boolean itemDeleted = false;
    /**
     * When true the clone tab shows none of its permission and multi-account tips.
     */
    public boolean tipsSuppressed = false;
    /**
     * When true the clone tab does not show its remove-ads card (the user has no ads).
     */
    public boolean freeAdTipSuppressed = false;

    /**
     * The shortcut tab: asked to offer its empty-list dialog when it shows.
     */
    public interface FragmentListener {
        void checkEmpty();
    }

    /**
     * The clone tab: the actions this screen asks of it.
     */
    public interface Callback {
        void showFreeAdDelayed();

        void hideFreeAd();

        void showPiscesGuide();

        void dismissPiscesGuide();

        void deleteSelected();

        void renameSelected();

        void addShortcut();
    }

    private ViewPager viewPager;
    private LinearLayout tabStrip;
    private LinearLayout editBar;
    private HomePagerAdapter pagerAdapter;
    private final List<TextView> tabViews = new ArrayList<>();
    private FragmentListener fragmentListener;
    private Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The shortcut tab loads its list in the background, so the empty check waits a moment after
     * the screen comes up.
     */
    private final Runnable checkEmptyRunnable = new Runnable() {
        @Override
        public void run() {
            if (fragmentListener != null && viewPager.getCurrentItem() == TAB_SHORTCUTS) {
                fragmentListener.checkEmpty();
            }
        }
    };

    /**
     * A clone launch from the clone tab that should pass the home interstitial first.
     */
    private final BroadcastReceiver homeAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("show_home_ad".equals(intent.getAction())) {
                showHomeAd(intent.getStringExtra("extra_package_name"),
                        intent.getIntExtra("KEY_USER", 0),
                        intent.getStringExtra("extra_app_name"));
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The recommended apps were added when the screen was first made; a rebuilt screen (after
        // a rotation) must not add them again.
        if (savedInstanceState != null) {
            getIntent().removeExtra("extra_recommend_app");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        viewPager = findViewById(R.id.vp_home);
        tabStrip = findViewById(R.id.ll_home_tabs);
        editBar = findViewById(R.id.ll_edit_bar);

        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), this);
        // All three pages stay alive: the tabs read the start extras when their views are made,
        // and a rebuilt view would read them again.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        buildTabs();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                onTabShown(position);
            }
        });

        findViewById(R.id.iv_home_menu).setOnClickListener(this::showMenu);
        findViewById(R.id.btn_edit_delete).setOnClickListener(v -> {
            if (callback != null) {
                callback.deleteSelected();
            }
        });
        findViewById(R.id.btn_edit_rename).setOnClickListener(v -> {
            if (callback != null) {
                callback.renameSelected();
            }
        });
        findViewById(R.id.btn_edit_shortcut).setOnClickListener(v -> {
            if (callback != null) {
                callback.addShortcut();
            }
        });

        LocalBroadcastManager.getInstance(this).registerReceiver(homeAdReceiver,
                new IntentFilter("show_home_ad"));
        logEntry(getIntent());
        checkVersion();
        // AppHandlerReceiver has the app lists of the add screens built in the background.
        Intent loadAll = new Intent("load_all_data");
        loadAll.setPackage(getPackageName());
        sendBroadcast(loadAll);
        // The premium offer, on the usage days it names.
        NotificationHelper.showVipNotification(this);
    }

    /**
     * The fragments read the start extras from getIntent(), so a new start replaces it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        logEntry(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // TempService's screen-on reminder waits twelve hours from the last time the app was open.
        ConfigPrefs.setLastOpenAppTime(this, System.currentTimeMillis());
        freeAdTipSuppressed = MApp.getInstance().hasSubscription();
        if (viewPager.getCurrentItem() == TAB_SHORTCUTS) {
            handler.removeCallbacks(checkEmptyRunnable);
            handler.postDelayed(checkEmptyRunnable, 1000);
        }
    }

    @Override
    protected void onPause() {
        isForeground = false;
        handler.removeCallbacks(checkEmptyRunnable);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(homeAdReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Back first closes the clone guide if it is showing.
     */
    @Override
    public void onBackPressed() {
        if (callback != null && (MultiFragment.piscesGuideShown || MultiFragment.guideShown)) {
            callback.dismissPiscesGuide();
            return;
        }
        super.onBackPressed();
    }

    public void setFragmentListener(FragmentListener listener) {
        this.fragmentListener = listener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void enterEditMode() {
        editBar.setVisibility(View.VISIBLE);
    }

    public void exitEditMode() {
        editBar.setVisibility(View.GONE);
    }

    /**
     * A shortcut was deleted: the rank notification lists the apps by use, so it is posted again.
     */
    public void refreshData() {
        if (dataChanged) {
            dataChanged = false;
            NotificationHelper.cancelRankNotification(this);
            NotificationHelper.showRankNotification(this);
        }
    }

    /**
     * A clone was deleted: the rank notification is posted again.
     */
    public void onPiscesDeleted() {
        if (itemDeleted) {
            itemDeleted = false;
            NotificationHelper.cancelRankNotification(this);
            NotificationHelper.showRankNotification(this);
        }
    }

    /**
     * A tap on a clone of a user who subscribed before and has no active subscription. force is
     * true when the trial page is due (the earlier subscription was short); otherwise the user can
     * open the clone once by watching a reward video.
     */
    public void onItemCreateRequest(MultiInfo info, boolean force) {
        if (force) {
            startActivity(new Intent(this, TrialActivity.class));
        } else {
            Intent intent = new Intent(this, RewardVideoForFreeActivity.class);
            intent.putExtra("app_id", info.getId());
            intent.putExtra("extra_reward_from", 2);
            startActivity(intent);
        }
    }

    /**
     * A tap on a clone after the free trial ended, with no reward time left. flag 1 is the first
     * such tap: the premium page opens as the trial-expired offer. Later taps (2: no reward video
     * watched yet, 3: the reward score was just reset) offer the reward video.
     */
    public void onItemUpdated(MultiInfo info, int flag) {
        if (flag == 1) {
            Intent intent = new Intent(this, ProductActivity.class);
            intent.putExtra("extra_subs_type", "sub_multi");
            intent.putExtra("extra_subs_from", 1);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, RewardVideoForFreeActivity.class);
            intent.putExtra("app_id", info.getId());
            intent.putExtra("extra_reward_from", 1);
            startActivity(intent);
        }
    }

    private void buildTabs() {
        LayoutInflater inflater = LayoutInflater.from(this);
        tabStrip.removeAllViews();
        tabViews.clear();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            final int position = i;
            TextView tab = (TextView) inflater.inflate(R.layout.item_home_tab, tabStrip, false);
            tab.setText(pagerAdapter.getPageTitle(i));
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabStrip.addView(tab);
            tabViews.add(tab);
        }
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(getResources().getColor(selected ? R.color.home_tab_selected : R.color.home_tab_text));
            tab.setBackgroundResource(selected ? R.drawable.bg_home_tab_selected : 0);
        }
    }

    private void onTabShown(int position) {
        if (position == TAB_SHORTCUTS) {
            if (fragmentListener != null) {
                fragmentListener.checkEmpty();
            }
        }
        if (callback == null) {
            return;
        }
        if (position == TAB_CLONES) {
            // The clone guide shows on the first visit; the clone tab's own tips wait for it.
            if (!Once.beenDone("show_pisces_guide")) {
                callback.showPiscesGuide();
                Once.markDone("show_pisces_guide");
            } else {
                callback.showFreeAdDelayed();
            }
        } else {
            callback.hideFreeAd();
        }
    }

    private void showMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_home, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this::onMenuItemClick);
        popupMenu.show();
    }

    private boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_home_feedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else if (id == R.id.menu_home_app_lock) {
            // Settings when a pattern exists, otherwise creating the first pattern.
            if (AppLockPrefs.isCreateGestureLock(this)) {
                startActivity(new Intent(this, SafeSettingActivity.class));
            } else {
                Intent intent = new Intent(this, CreateGestureActivity.class);
                intent.putExtra("extra_create_gesture", true);
                startActivity(intent);
            }
        } else if (id == R.id.menu_home_upgrade) {
            Intent intent = new Intent(this, ProductActivity.class);
            intent.putExtra("extra_subs_type", "sub_multi");
            startActivity(intent);
        } else if (id == R.id.menu_home_payment_center) {
            Intent intent = new Intent(this, GpPaymentCenterActivity.class);
            intent.putExtra("extra_url", SUBSCRIPTIONS_URL);
            startActivity(intent);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The clone tab has counted the launch and found an ad due: the home interstitial shows unless
     * the user subscribes, then the clone launches the way the clone tab does. Without an ad shown
     * the clone launches at once.
     */
    private void showHomeAd(String packageName, int userId, String appName) {
        if (!MApp.getInstance().hasSubscription()) {
            AdManager2.getInstance().setInterstitialListener(new AdManager2.InterstitialListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdLoadFailed(int code) {
                }

                @Override
                public void onAdShown() {
                    AdManager3.incrementDailyShowCount(HomeActivity.this);
                }

                @Override
                public void onAdClosed() {
                    AdManager2.getInstance().setInterstitialListener(null);
                    AdManager3.incrementAdCloseCount(HomeActivity.this);
                    launchPisces(packageName, userId, appName);
                }

                @Override
                public void onAdClicked() {
                    AdManager3.incrementAdClickCount(HomeActivity.this);
                }

                @Override
                public void onShowFailed(String error) {
                    AdManager2.getInstance().setInterstitialListener(null);
                    launchPisces(packageName, userId, appName);
                }
            });
            if (AdManager2.getInstance().showAd()) {
                return;
            }
            AdManager2.getInstance().setInterstitialListener(null);
        }
        launchPisces(packageName, userId, appName);
    }

    private void launchPisces(String packageName, int userId, String appName) {
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.putExtra("extra_type", 2);
        intent.putExtra("extra_package_name", packageName);
        intent.putExtra("KEY_USER", userId);
        intent.putExtra("extra_app_name", appName);
        startActivity(intent);
    }

    /**
     * Notifications open this screen with a marker extra; the entry is logged.
     */
    private void logEntry(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("extra_msg_push", false)) {
            AnalyticsHelper.getInstance(this).logEvent("Home", "entry", "push notification");
        } else if (intent.getBooleanExtra("Extra_enter_from_notify", false)) {
            AnalyticsHelper.getInstance(this).logEvent("Home", "entry", "rank notification");
        }
    }

    /**
     * Runs the version check; its answer sets updateAvailable (10: newer version, 11: none).
     */
    private void checkVersion() {
        UpdateManager.getInstance().setHandler(new UpdateHandler());
        UpdateManager.getInstance().checkVersion(this);
    }

    private static class UpdateHandler extends Handler {
        UpdateHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                updateAvailable = true;
            } else if (msg.what == 11) {
                updateAvailable = false;
            }
        }
    }
}
