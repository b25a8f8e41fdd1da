/*
 * Shows the user's cloned app entries in a three-column staggered grid. The grid is built by
 * refreshList from either recommended app ids in the launching intent or stored entries, with an
 * "add" tile always first and an optional ad tile last. Long-pressing a tile selects it and starts
 * a drag into edit mode. The selection (selectedPosition, selectedInfo, selectedHolder) stays in
 * fields that the HomeActivity callbacks deleteSelected, renameSelected and addShortcut later act
 * on, and resetSelection leaves edit mode through the shared MApp.editModeOpen flag. Local
 * broadcasts add or refresh entries, and a global notification broadcast counts enqueues that
 * decide, together with preference flags, which tip banner onResume shows. Receivers are
 * registered in onCreateView before the views exist and unregistered in onDestroyView, while
 * onViewCreated binds views before refreshList, which needs the adapter.
 */
package multipleaccounts.cloneapp.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xd.pisces.client.core.Pisces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jonathanfinerty.once.Once;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.adapter.MultiAcAdapter;
import multipleaccounts.cloneapp.base.BaseFragment;
import multipleaccounts.cloneapp.model.AppModel;
import multipleaccounts.cloneapp.model.LocalAppInfo;
import multipleaccounts.cloneapp.model.MultiInfo;
import multipleaccounts.cloneapp.ui.activity.AddPiscesActivity;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;
import multipleaccounts.cloneapp.ui.activity.LoadingActivity;
import multipleaccounts.cloneapp.ui.activity.PermissionActivity;
import multipleaccounts.cloneapp.ui.activity.ProductActivity;
import multipleaccounts.cloneapp.view.EditDialog;
import multipleaccounts.cloneapp.view.ProgressLayout;

import org.litepal.crud.DataSupport;

import ads.AdManager;
import ads.AdManager3;
import ads.AnalyticsHelper;
import ads.AppListManager;
import ads.CommonDialog;
import ads.CommonUtils;
import ads.ConfigPrefs;
import ads.ErrorLogger;
import ads.NotificationHelper;
import ads.NotificationHelper2;
import ads.PiscesManager;
import ads.PiscesPrefs;
import ads.PromptDialog;
import ads.BillingManager;
import ads.RomUtils;
import ads.StringUtils;
import ads.TaskRunner;
import ads.ToastUtils;

/**
 * Acts as click listener for the banners and join button, as the adapter's item action listener,
 * and as HomeActivity's callback for edit-mode actions and tip display.
 */
public class MultiFragment extends BaseFragment implements View.OnClickListener, MultiAcAdapter.OnItemActionListener, HomeActivity.Callback {
    /**
     * Static tip flags are shared by every instance; showFreeAdDelayed reads all but
     * piscesGuideShown to keep the free-ad card from covering another tip.
     */
    public static boolean guideShown;
    public static boolean permissionTipShown;
    public static boolean piscesGuideShown;
    public static boolean multiTipShown;
    private Vibrator vibrator;
    private ProgressLayout progressLayout;
    private RecyclerView multiList;
    private View delBackground;
    private ConstraintLayout piscesGuideLayout;
    private RelativeLayout permissionLayout;
    private TextView warnTipText;
    private RelativeLayout freeAdLayout;
    private EditDialog renameDialog;
    private PromptDialog lifetimeDialog;
    private PromptDialog premiumDialog;
    private RelativeLayout joinLayout;
    private Button joinButton;
    private TextView longPressText;
    private TextView shareText;
    /**
     * Handed to the adapter by refreshList, which either clears it in place or replaces it with
     * the list from PiscesManager.
     */
    private List<MultiInfo> multiInfos = new ArrayList<>();
    /**
     * Ids of the overlay views that progressLayout is told to keep hidden.
     */
    private List<Integer> hiddenViewIds = new ArrayList<>();
    private MultiAcAdapter adapter;
    /**
     * Holds the adapter's verdict from the last long press; only when true is a selection stored
     * and a drag started.
     */
    private boolean dragEnabled;
    /**
     * The long-press selection: position, entry and holder, read later by delete, rename, shortcut
     * and the drag callback.
     */
    private int selectedPosition;
    private MultiInfo selectedInfo;
    private MultiAcAdapter.MultiVH selectedHolder;
    private HomeActivity homeActivity;
    private ItemTouchHelper itemTouchHelper;
    private BillingManager helper;
    /**
     * Entry ids as strings from the launching intent; refreshList parses each as a long and clears
     * the list, so only the first rebuild uses them.
     */
    private ArrayList<String> recommendApps = new ArrayList<>();
    /**
     * Packages of the recommended apps, in the order they were added; refreshList picks the
     * third-account template from this list by index.
     */
    private List<String> installedPkgs = new ArrayList<>();
    private boolean skipInit = false;
    /**
     * True while the permission banner shows the auto-start text; the banner's click handler uses
     * it to choose which event to log and whether to store the notification-tip flag.
     */
    private boolean autoStartPending = false;
    /**
     * Passed to adapter.setItems to tell it whether the list came from recommended apps.
     */
    private boolean fromRecommend = false;
    /**
     * Set by refreshList and onResume when they add an ad tile, so onResume adds none while it is
     * set.
     */
    private boolean adItemShown = false;
    private int unusedCounter = 0;
    /**
     * Counts notification-enqueue broadcasts; onResume shows the notification banner only at 10 or
     * more and resets it to 0 whenever it hides the banner.
     */
    private int enqueueCount = 0;
    /**
     * Bound to the main looper, so delayed tip runnables change views on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Handles the drag that onItemLongClick starts by hand; it reorders the adapter's own list and
     * stores the order when the drag ends.
     */
    private ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // The list always uses a staggered grid, so moves go in all four directions; the swipe
            // flags of 0 turn swiping off, which leaves onSwiped empty.
            if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                        0);
            } else {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                        0);
            }
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder viewHolder1) {
            // Adapter positions of the dragged tile and of the tile it is over at this step of the
            // drag.
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = viewHolder1.getAdapterPosition();
            // Reordering is a subscriber feature; for others the move is refused, edit mode is
            // closed and the premium dialog opens.
            if (MApp.getInstance().hasSubscription()) {
                MultiInfo fromAppInfo = adapter.getItems().get(fromPosition);
                MultiInfo toAppInfo = adapter.getItems().get(toPosition);
                // The "add" item (type 1) and ad items (type 3) cannot be moved
                if (fromAppInfo.getType() == 1 || fromAppInfo.getType() == 3
                        || toAppInfo.getType() == 1
                        || toAppInfo.getType() == 3) {
                    return false;
                }
                // Adjacent swaps shift every tile in between by one. Example: from 1 to 4 swaps
                // (1,2), (2,3), (3,4), so the dragged tile ends at 4 and tiles 2 to 4 move up one
                // place; one swap would only exchange two tiles.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(adapter.getItems(), i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(adapter.getItems(), i, i - 1);
                    }
                }
                adapter.notifyItemMoved(fromPosition, toPosition);
                // The dragged item is the selected one: delete and rename find it at its new place.
                selectedPosition = toPosition;
                return true;
            } else {
                resetSelection(selectedHolder);
                showPremiumDialog();
                return false;
            }
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Runs when the drag ends. The new order is stored through updatePositions unless the
            // premium dialog is up, as after a refused move, when nothing has changed.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && adapter != null && !(premiumDialog != null && premiumDialog.isShowing())) {
                adapter.updatePositions();
                AnalyticsHelper.getInstance(getActivity()).logEvent("订阅优化统计", "功能操作", "排序");
            }
        }

        // The drag starts in onItemLongClick instead: newer platforms ask this on a long press
        // before the cell's own long-click listener has run.
        @Override
        public boolean isLongPressDragEnabled() {
            // See the comment above: returning false keeps ItemTouchHelper from starting drags by
            // itself.
            return false;
        }
    };

    public static MultiFragment newInstance() {
        return new MultiFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host must be HomeActivity, since the cast fails otherwise; registering as its
        // callback lets it trigger delete, rename, shortcut and tip actions here.
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            homeActivity = (HomeActivity) getActivity();
            homeActivity.setCallback(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tips are considered only once the "show_pisces_guide" step is done, and only after a 500
        // ms delay.
        if (Once.beenDone("show_pisces_guide")) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checks run in order: the auto-start banner comes first and shows only once,
                    // through its ConfigPrefs flag; otherwise the banner is hidden unless the
                    // enqueue count is at least 10, notification permission is missing and the tip
                    // was never tapped. Example: a count of 12 with no permission and no tap shows
                    // the notification banner.
                    if (!homeActivity.tipsSuppressed) {
                        if (!PiscesPrefs.isLaunchPiscesSuccess(getActivity())
                                && !NotificationHelper2.hasAutoStartPermission() && !ConfigPrefs.isAutoStartTipShown(getActivity())) {
                            permissionTipShown = true;
                            autoStartPending = true;
                            warnTipText.setText(R.string.permission_auto_start);
                            permissionLayout.setVisibility(View.VISIBLE);
                            ConfigPrefs.setAutoStartTipShown(getActivity());
                            AnalyticsHelper.getInstance(getActivity()).logEvent("提示信息", "自启动", "显示");
                        } else if (enqueueCount < 10 || NotificationHelper2.hasNotificationPermission()
                                || ConfigPrefs.isNotificationTipClicked(getActivity())) {
                            permissionTipShown = false;
                            permissionLayout.setVisibility(View.GONE);
                            // The reset also happens with a count under 10, so ten enqueues must
                            // arrive between two resumes. Example: 9 broadcasts then a resume sets
                            // the count back to 0.
                            enqueueCount = 0;
                        } else {
                            permissionTipShown = true;
                            warnTipText.setText(R.string.permission_notification);
                            permissionLayout.setVisibility(View.VISIBLE);
                            AnalyticsHelper.getInstance(getActivity()).logEvent("提示信息", "通知权限", "显示");
                        }
                    }
                    // getPiscesOpenCount + 1 >= 2 holds once the stored count is at least 1. Example: a
                    // stored count of 0 gives 1 and shows nothing.
                    if (!homeActivity.tipsSuppressed && !permissionTipShown && !Once.beenDone("show_multi_tips")
                            && !ConfigPrefs.isMultiTipDone(getActivity()) && (ConfigPrefs.getPiscesOpenCount(getActivity()) + 1 >= 2)) {
                        // Shown only when no permission banner came up in this pass and neither
                        // done flag for the multi tip is set.
                        multiTipShown = true;
                        adapter.showInstallTips();
                        AnalyticsHelper.getInstance(getActivity()).logEvent("提示信息", "第三账号", "显示");
                    } else {
                        multiTipShown = false;
                    }
                }
            }, 500);
        }
        // The join row shows to subscribers until the join button has been tapped once.
        if (!Once.beenDone("click_join") && MApp.getInstance().hasSubscription()) {
            joinLayout.setVisibility(View.VISIBLE);
        } else {
            joinLayout.setVisibility(View.GONE);
        }
        // The ad item is added at most once per fragment. refreshList also sets adItemShown, so a
        // list built with an ad item never gets a second one here.
        if (!MApp.getInstance().hasSubscription() && !adItemShown && AdManager.getInstance().hasDisplayablePic(5)) {
            MultiInfo adItem = new MultiInfo();
            adItem.setType(3);
            adapter.addItem(adItem, false);
            adItemShown = true;
        }
        adapter.removeDismissedAd();
    }

    @Override
    public void onPause() {
        // Leaves edit mode so the delete background and icon are gone when the user returns.
        resetSelection(selectedHolder);
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Receivers are registered here and unregistered in onDestroyView, one pair for each view
        // the fragment creates.
        registerReceivers();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: recommended ids must be loaded before refreshList reads them, and
        // bindViews creates the adapter that refreshList fills.
        loadRecommendApps();
        bindViews(view);
        refreshList();
        initHelper();
    }

    private void loadRecommendApps() {
        if (getActivity() != null) {
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null && bundle.containsKey("extra_recommend_app")) {
                // The extra holds entry ids as strings.
                recommendApps.addAll(bundle.getStringArrayList("extra_recommend_app"));
            }
        }
    }

    private void bindViews(View view) {
        progressLayout = view.findViewById(R.id.progress_layout);
        multiList = view.findViewById(R.id.rv_multi);
        delBackground = view.findViewById(R.id.del_bg);
        piscesGuideLayout = view.findViewById(R.id.cl_pisces_guide);
        permissionLayout = view.findViewById(R.id.rl_permission);
        warnTipText = view.findViewById(R.id.tv_warn_tip);
        freeAdLayout = view.findViewById(R.id.rv_free);
        shareText = view.findViewById(R.id.tv_share);
        joinLayout = view.findViewById(R.id.rl_join);
        joinButton = view.findViewById(R.id.btn_join);
        longPressText = view.findViewById(R.id.tv_long_press);
        // These overlays are registered with progressLayout so it keeps them hidden.
        hiddenViewIds.add(delBackground.getId());
        hiddenViewIds.add(permissionLayout.getId());
        hiddenViewIds.add(joinLayout.getId());
        hiddenViewIds.add(piscesGuideLayout.getId());
        hiddenViewIds.add(freeAdLayout.getId());
        progressLayout.setHiddenViewIds(hiddenViewIds);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Enlarges the price inside the remove-ads text: the span starts at the first '0' and
        // covers 4 characters, the length of "0.99". Example: a first '0' at index 15 gives size
        // 20 on characters 15 to 18.
        int productPriceLength = "0.99".length();
        int priceStart = getString(R.string.permission_remove_ads).indexOf("0");
        shareText.setText(StringUtils.setSizeSpan(getActivity(), getString(R.string.permission_remove_ads), 20, priceStart, productPriceLength + priceStart));
        // Three columns, scrolling vertically.
        multiList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        adapter = new MultiAcAdapter(getContext());
        multiList.setAdapter(adapter);
        // The touch helper is attached once here and later driven by startDrag in onItemLongClick.
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(multiList);
        adapter.setOnItemActionListener(this);
        permissionLayout.setOnClickListener(this);
        freeAdLayout.setOnClickListener(this);
        joinButton.setOnClickListener(this);
    }

    private void registerReceivers() {
        if (getActivity() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("multi_add_pisces");
            filter.addAction("refresh_pisces_data");
            filter.addAction("subs_success");
            filter.addAction("hide_del_item");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(addReceiver, filter);
            IntentFilter notificationFilter = new IntentFilter();
            // Unlike the other actions, this one is registered on the activity as a normal
            // broadcast, not through LocalBroadcastManager.
            notificationFilter.addAction("_VA_|notification_status_enqueue");
            getActivity().registerReceiver(notificationReceiver, notificationFilter);
        }
    }

    private void initHelper() {
        // Binds the shared billing manager once the views are ready.
        helper = BillingManager.getInstance();
        helper.bind();
    }

    private void refreshList() {
        multiInfos.clear();
        // With recommended ids, each is loaded, marked installed and saved, and turned into a
        // first clone entry (user 0, name suffix "2").
        if (recommendApps.size() > 0) {
            fromRecommend = true;
            for (String id : recommendApps) {
                LocalAppInfo recommendApp = DataSupport.find(LocalAppInfo.class, Long.parseLong(id));
                recommendApp.setInstall(true);
                recommendApp.update(Long.parseLong(id));
                multiInfos.add(createMultiInfoFromLocal(recommendApp));
                installedPkgs.add(recommendApp.getPkg());
            }
            // Cleared so later rebuilds take the stored-data branch instead.
            recommendApps.clear();
            // Not yet installed third-account entry, based on a preferred recommended app
            MultiInfo fakeAddItem = new MultiInfo();
            // Index 0, the first recommended app, is the fallback; otherwise the first of four
            // preferred package names found, in the order checked, gives the template.
            int realIndex = 0;
            if (installedPkgs.contains("com.whatsapp")) {
                realIndex = installedPkgs.indexOf("com.whatsapp");
            } else if (installedPkgs.contains("com.instagram.android")) {
                realIndex = installedPkgs.indexOf("com.instagram.android");
            } else if (installedPkgs.contains("com.facebook.orca")) {
                realIndex = installedPkgs.indexOf("com.facebook.orca");
            } else if (installedPkgs.contains("com.facebook.katana")) {
                realIndex = installedPkgs.indexOf("com.facebook.katana");
            }
            // The template gives user 1, name suffix "3", not installed and a hidden model, so the
            // tile offers a third account that onItemClick installs on first tap.
            MultiInfo realData = multiInfos.get(realIndex);
            fakeAddItem.setAppIcon(realData.getAppIcon());
            fakeAddItem.setAppName(realData.getOriginName() + "3");
            fakeAddItem.setOriginName(realData.getOriginName());
            fakeAddItem.setPkgName(realData.getPkgName());
            fakeAddItem.setLocalId(realData.getLocalId());
            fakeAddItem.setOpenCount(0);
            fakeAddItem.setType(2);
            fakeAddItem.setInstall(false);
            fakeAddItem.setUserId(1);
            AppModel model = new AppModel();
            model.name = realData.getAppName();
            model.setHidden(true);
            model.setUseId(1);
            model.packageName = realData.getPkgName();
            model.icon = realData.getAppIcon();
            fakeAddItem.setAppModel(model);
            // Saved to the database like the real entries, so it also appears in later rebuilds.
            fakeAddItem.save();
            multiInfos.add(fakeAddItem);
        } else {
            fromRecommend = false;
            // The list is replaced, not filled; each stored entry gets a fresh AppModel that is
            // hidden when the entry is not installed.
            multiInfos = PiscesManager.getInstance().getAllMultiInfo();
            for (MultiInfo info : multiInfos) {
                AppModel model = new AppModel();
                model.name = info.getAppName();
                model.setHidden(!info.isInstall());
                model.setUseId(info.getUserId());
                model.packageName = info.getPkgName();
                model.icon = info.getAppIcon();
                info.setAppModel(model);
            }
        }
        // The "add" tile is inserted at index 0 on every rebuild, so it always comes first.
        MultiInfo addInfo = new MultiInfo();
        addInfo.setAppName(getString(R.string.add_app));
        addInfo.setInstall(true);
        addInfo.setType(1);
        multiInfos.add(0, addInfo);
        // Non-subscribers get an ad tile at the end when an ad picture is displayable.
        if (!MApp.getInstance().hasSubscription() && AdManager.getInstance().hasDisplayablePic(5)) {
            MultiInfo adItem = new MultiInfo();
            adItem.setType(3);
            multiInfos.add(adItem);
            adItemShown = true;
        }
        adapter.setItems(multiInfos, fromRecommend);
        // A size of 1 means only the "add" tile and no ad tile; the empty-list dialog then opens,
        // at most once ever through its Once tag.
        if (multiInfos.size() == 1) {
            showEmptyDialog();
        }
        if (progressLayout != null) {
            progressLayout.updateHiddenViews(hiddenViewIds);
        }
    }

    private void showEmptyDialog() {
        if (!Once.beenDone("show_multi_empty_dialog")) {
            // The primary button opens the add screen; the secondary only logs the choice.
            CommonDialog dialog = new CommonDialog(getActivity(), R.style.Custom_dialog);
            dialog.setTitleText(getString(R.string.dlg_guide_title))
                    .setContent(getString(R.string.dlg_home_empty))
                    .setPrimaryText(getString(R.string.dlg_ok))
                    .setSecondaryText(getString(R.string.dlg_no))
                    .setOnPrimaryClickListener((dlg, v) -> {
                        getActivity().startActivity(new Intent(getActivity(), AddPiscesActivity.class));
                        dlg.dismiss();
                        AnalyticsHelper.getInstance(getActivity()).logEvent("多开页", "空白提示", "好的");
                    })
                    .setOnSecondaryClickListener((dlg, v) -> {
                        AnalyticsHelper.getInstance(getActivity()).logEvent("多开页 ", "空白提示", "取消");
                    })
                    .build();
            dialog.show();
            Once.markDone("show_multi_empty_dialog");
            AnalyticsHelper.getInstance(getActivity()).logEvent("多开页", "空白提示", "展示");
        }
    }

    /**
     * Appends the new entry at the end of the adapter's list.
     */
    private void addMultiApp(MultiInfo multiInfo) {
        adapter.addItem(multiInfo, false);
        // Stored at once, so a clone added after a drag keeps its place next start.
        adapter.updatePositions();
        AnalyticsHelper.getInstance(getActivity()).logEvent("多开页", "添加应用分身", multiInfo.getAppName());
    }

    /**
     * Loads a stored app by id and saves a new clone entry for it. The name suffix is userId + 2:
     * user 0 gives "2", user 1 gives "3". Returns null when no row has that id.
     */
    private MultiInfo createMultiInfo(long id, int userId) {
        LocalAppInfo info = DataSupport.find(LocalAppInfo.class, id);
        if (info != null) {
            MultiInfo pisces = new MultiInfo();
            pisces.setAppName(info.getAppName() + (userId + 2));
            pisces.setOriginName(info.getAppName());
            pisces.setAppIcon(info.getAppIcon());
            pisces.setPkgName(info.getPkg());
            pisces.setLocalId(id);
            pisces.setUserId(userId);
            pisces.setOpenCount(0);
            pisces.setType(2);
            pisces.setInstall(true);
            AppModel model = new AppModel();
            model.name = info.getAppName();
            model.packageName = info.getPkg();
            model.icon = info.getAppIcon();
            model.setUseId(userId);
            pisces.setAppModel(model);
            pisces.save();
            return pisces;
        }
        return null;
    }

    /**
     * Builds and saves an entry from broadcast data alone; local id is 0 since no stored app row
     * exists. It never returns null.
     */
    private MultiInfo createMultiInfoFromPackage(String pkg, String appName, byte[] icon, int userId) {
        MultiInfo pisces = new MultiInfo();
        pisces.setAppName(appName + (userId + 2));
        pisces.setOriginName(appName);
        pisces.setAppIcon(icon);
        pisces.setPkgName(pkg);
        pisces.setUserId(userId);
        pisces.setLocalId(0L);
        pisces.setOpenCount(0);
        pisces.setType(2);
        pisces.setInstall(true);
        AppModel model = new AppModel();
        model.name = appName;
        model.packageName = pkg;
        model.icon = icon;
        model.setUseId(userId);
        pisces.setAppModel(model);
        pisces.save();
        return pisces;
    }

    /**
     * Always user 0 with suffix "2"; the local id comes from the stored row. Returns null for a
     * null row.
     */
    private MultiInfo createMultiInfoFromLocal(LocalAppInfo info) {
        if (info != null) {
            MultiInfo pisces = new MultiInfo();
            pisces.setAppName(info.getAppName() + "2");
            pisces.setOriginName(info.getAppName());
            pisces.setAppIcon(info.getAppIcon());
            pisces.setPkgName(info.getPkg());
            pisces.setLocalId(info.getId());
            pisces.setUserId(0);
            pisces.setOpenCount(0);
            pisces.setType(2);
            pisces.setInstall(true);
            AppModel model = new AppModel();
            model.name = info.getAppName();
            model.packageName = info.getPkg();
            model.icon = info.getAppIcon();
            model.setUseId(0);
            pisces.setAppModel(model);
            pisces.save();
            return pisces;
        }
        return null;
    }

    /**
     * Handles local broadcasts: adding a clone, full refresh, and closing edit mode.
     */
    private BroadcastReceiver addReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("multi_add_pisces".equals(intent.getAction())) {
                fromRecommend = false;
                // The user id defaults to 0 when the extra is missing.
                int userId = intent.getIntExtra("KEY_USER", 0);
                if (intent.hasExtra("app_id")) {
                    // With an id, the entry is built from the stored app row; a missing row ends
                    // the action silently.
                    long id = intent.getLongExtra("app_id", -1);
                    MultiInfo multiInfo = createMultiInfo(id, userId);
                    if (multiInfo != null) {
                        addMultiApp(multiInfo);
                    }
                } else {
                    String pkg = intent.getStringExtra("extra_package_name");
                    String appName = intent.getStringExtra("extra_app_name");
                    byte[] icon = intent.getByteArrayExtra("extra_app_icon");
                    try {
                        // Looks for an existing entry with the same package and user id; a
                        // database error is logged and nothing is added.
                        List<MultiInfo> fakeAddList = DataSupport.where("pkgname = ? and userid = ?", pkg, String.valueOf(userId)).find(MultiInfo.class);
                        if (fakeAddList.size() > 0) {
                            MultiInfo fakeAdd = fakeAddList.get(0);
                            // An installed match gets another new entry appended; a match not yet
                            // installed, such as the third-account tile, is marked installed and
                            // the whole list is rebuilt instead.
                            if (fakeAdd.isInstall()) {
                                MultiInfo multiInfo = createMultiInfoFromPackage(pkg, appName, icon, userId);
                                if (multiInfo != null) {
                                    addMultiApp(multiInfo);
                                } else {
                                    ToastUtils.show(R.string.add_fail);
                                }
                            } else {
                                fakeAdd.setInstall(true);
                                fakeAdd.update(fakeAdd.getId());
                                refreshList();
                            }
                        } else {
                            MultiInfo multiInfo = createMultiInfoFromPackage(pkg, appName, icon, userId);
                            if (multiInfo != null) {
                                addMultiApp(multiInfo);
                            } else {
                                ToastUtils.show(R.string.add_fail);
                            }
                        }
                    } catch (SQLiteException e) {
                        ErrorLogger.log(e);
                    }
                }
            } else if ("refresh_pisces_data".equals(intent.getAction())) {
                // A refresh also cancels and re-posts the rank notification.
                refreshList();
                NotificationHelper.cancelRankNotification(context);
                NotificationHelper.showRankNotification(context);
            } else if ("hide_del_item".equals(intent.getAction())) {
                resetSelection(selectedHolder);
            }
        }
    };

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("_VA_|notification_status_enqueue".equals(intent.getAction())) {
                // Each enqueue adds to the count that onResume compares against 10, then rebuilds
                // the list.
                enqueueCount++;
                refreshList();
                NotificationHelper.cancelRankNotification(context);
                NotificationHelper.showRankNotification(context);
            }
        }
    };

    /**
     * Raises today's launch count in the background, then decides on the main path whether to
     * launch through an ad or directly.
     */
    private void launchApp(MultiInfo info, boolean fromClick) {
        TaskRunner.getInstance().when(() -> {
            AdManager3.updateDailyCount(getActivity(), "type_launcher_pisces", true);
        }).done(r -> {
            // Unless fromClick, a launch goes through the home ad broadcast when the ad rules allow
            // an ad at today's launch count. It also does so while the first launch ad is unshown
            // and the launch count is under 20. Otherwise LoadingActivity starts the clone directly.
            if ((AdManager3.shouldShowAd(getActivity(), "type_launcher_pisces") || (!AdManager3.isFirstLaunchAdShown(getActivity()) && AdManager3.getDailyCount(getActivity(), "type_launcher_pisces") < 20)) && !fromClick) {
                // Marks the first launch ad as shown, so the under-20 rule above applies only
                // until then.
                if (!AdManager3.isFirstLaunchAdShown(getActivity())) {
                    AdManager3.setFirstLaunchAdShown(getActivity(), true);
                }
                // Another receiver of this broadcast is handed the user, name and package so it
                // can show the ad and launch.
                Intent intent = new Intent("show_home_ad");
                intent.putExtra("KEY_USER", info.getUserId());
                intent.putExtra("extra_app_name", info.getAppName());
                intent.putExtra("extra_package_name", info.getPkgName());
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            } else {
                try {
                    if (getActivity() != null) {
                        // Extra type 2 asks LoadingActivity to start the clone for this package
                        // and user.
                        Intent intent = new Intent(getActivity(), LoadingActivity.class);
                        intent.putExtra("extra_type", 2);
                        intent.putExtra("extra_package_name", info.getPkgName());
                        intent.putExtra("KEY_USER", info.getUserId());
                        intent.putExtra("extra_app_name", info.getAppName());
                        startActivity(intent);
                        // Launches of a user 1 entry are logged separately.
                        if (info.getUserId() == 1) {
                            AnalyticsHelper.getInstance(getActivity()).logEvent("订阅优化2", "启动第三账号", info.getAppName() + "_3");
                        }
                    }
                } catch (NullPointerException e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }

    @Override
    public void onItemClick(MultiInfo appInfo) {
        // Type 1 is the "add" tile; any other tile either launches or, if not installed yet, is
        // created first.
        if (appInfo.getType() == 1) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), AddPiscesActivity.class);
                getActivity().startActivity(intent);
                AnalyticsHelper.getInstance(getActivity()).logEvent("多开页", "点击", "添加");
            }
        } else {
            if (appInfo.isInstall()) {
                launchApp(appInfo, false);
            } else {
                AnalyticsHelper.getInstance(getActivity()).logEvent("订阅功能优化", "启动第三账号", "提示图标");
                // extra_create tells LoadingActivity this clone is being created; the install then
                // runs in the background.
                Intent intent = new Intent(getActivity(), LoadingActivity.class);
                intent.putExtra("extra_type", 2);
                intent.putExtra("extra_package_name", appInfo.getPkgName());
                intent.putExtra("extra_create", true);
                intent.putExtra("KEY_USER", appInfo.getUserId());
                intent.putExtra("extra_app_name", appInfo.getAppName());
                startActivity(intent);
                TaskRunner.getInstance().when(() -> {
                    return PiscesManager.getInstance().installForUser(appInfo.getPkgName(), appInfo.getUserId());
                }).done(result -> {
                    try {
                        // After install, the entry is unhidden, marked installed and saved, and
                        // its user id is added to the app list; a missing activity is logged.
                        Once.markDone("show_multi_dialog");
                        getActivity().sendBroadcast(new Intent("pisces_create_finish"));
                        appInfo.getAppModel().setHidden(false);
                        appInfo.setInstall(true);
                        appInfo.update(appInfo.getId());
                        AppListManager.getInstance().addUserId(appInfo.getPkgName(), appInfo.getUserId());
                    } catch (NullPointerException e) {
                        ErrorLogger.log(e);
                    }
                });
            }
        }
    }

    public void onClickEvent(View view) {
        int id = view.getId();
        // Each banner hides itself when tapped.
        if (id == R.id.rl_permission) {
            startActivity(new Intent(getActivity(), PermissionActivity.class));
            permissionLayout.setVisibility(View.GONE);
            // The flag tells which banner text was showing; tapping the notification tip is stored
            // so onResume stops showing it.
            if (autoStartPending) {
                AnalyticsHelper.getInstance(getActivity()).logEvent("提示信息", "自启动权限", "点击");
                autoStartPending = false;
            } else {
                ConfigPrefs.setNotificationTipClicked(getActivity());
                AnalyticsHelper.getInstance(getActivity()).logEvent("提示信息", "通知权限", "点击");
            }
        } else if (id == R.id.btn_join) {
            // Marking click_join hides the join row on the next resume.
            CommonUtils.openWhatsAppGroup(getActivity());
            Once.markDone("click_join");
        } else if (id == R.id.rv_free) {
            Intent intent = new Intent(getActivity(), ProductActivity.class);
            // Opens the products screen for the ad-removal subscription, with the source set to 2.
            intent.putExtra("extra_subs_type", "sub_ad");
            intent.putExtra("extra_subs_from", 2);
            startActivity(intent);
            freeAdLayout.setVisibility(View.GONE);
            AnalyticsHelper.getInstance(getActivity()).logEvent("订阅3_去广告", "弹层订阅", "提示卡片_点击");
        }
    }

    @Override
    public void onClick(View view) {
        onClickEvent(view);
    }

    private void showLifetimeDialog() {
        // Built once on first use and reused afterwards.
        if (lifetimeDialog == null) {
            lifetimeDialog = new PromptDialog(getActivity(), R.style.Custom_dialog);
            lifetimeDialog.setTitleRes(R.string.dlg_lifetime_title)
                    .setContent(R.string.dlg_lifetime_content)
                    .setImage(R.drawable.bg_non_lifetime_vip)
                    .setButtonListener(new PromptDialog.ButtonListener() {
                        @Override
                        public void onClick(PromptDialog dialog, View v) {
                            getActivity().startActivity(new Intent(getActivity(), ProductActivity.class));
                            dialog.dismiss();
                        }
                    })
                    .build();
        }
        lifetimeDialog.show();
    }

    private void showPremiumDialog() {
        // Built once and reused; its showing state also keeps onSelectedChanged from storing the
        // order.
        if (premiumDialog == null) {
            premiumDialog = new PromptDialog(getActivity(), R.style.Custom_dialog);
            premiumDialog.setTitleRes(R.string.dlg_premium_account_only)
                    .setContent(R.string.dlg_premium_account_content)
                    .setImage(R.drawable.bg_non_lifetime_vip)
                    .setButtonListener(new PromptDialog.ButtonListener() {
                        @Override
                        public void onClick(PromptDialog dialog, View v) {
                            getActivity().startActivity(new Intent(getActivity(), ProductActivity.class));
                            dialog.dismiss();
                        }
                    })
                    .build();
        }
        premiumDialog.show();
    }

    private void showShortcutDialog() {
        String content;
        String buttonContent;
        // The tip and button text depend on the device ROM.
        if (RomUtils.isOppo()) {
            content = getString(R.string.oppo_shortcut_tip);
            buttonContent = getString(R.string.set);
        } else if (RomUtils.isMiui() || RomUtils.isEmui() || RomUtils.isVivo()) {
            content = getString(R.string.mi_shortcut_tip);
            buttonContent = getString(R.string.set);
        } else {
            content = getString(R.string.other_shortcut_tip);
            buttonContent = getString(R.string.dlg_ok);
        }
        CommonDialog dialog = new CommonDialog(getActivity(), R.style.Custom_dialog);
        dialog.setTitleText(getString(R.string.permission_remind))
                .setContent(content)
                .setPrimaryText(buttonContent)
                .setSecondaryText(getString(R.string.dlg_not_not))
                .setOnPrimaryClickListener((dlg, view) -> {
                    // For EMUI, MIUI and VIVO the app settings open and the dialog stays up; the
                    // other cases dismiss it.
                    switch (RomUtils.getRomName()) {
                        case "EMUI":
                        case "MIUI":
                        case "VIVO":
                            CommonUtils.openAppSettings(getActivity(), "multipleaccounts.cloneapp");
                            break;
                        case "OPPO":
                            CommonUtils.openOppoShortcutSettings(getActivity());
                            dlg.dismiss();
                            break;
                        default:
                            dlg.dismiss();
                            break;
                    }
                })
                .setOnSecondaryClickListener((dlg, view) -> {
                })
                .build();
        dialog.show();
    }

    private void showRenameDialog() {
        // Built once; the confirm listener reads selectedInfo and selectedPosition when confirmed,
        // so it renames whatever is selected at that time.
        if (renameDialog == null) {
            renameDialog = new EditDialog();
            renameDialog.setOnConfirmListener(new EditDialog.ConfirmListener() {
                @Override
                public void onConfirm(EditDialog dialog, String s) {
                    // The database write runs in the background and the adapter updates after it;
                    // the success message and dismiss happen at once, before the write ends.
                    TaskRunner.getInstance().when(() -> {
                        selectedInfo.setAppName(s);
                        selectedInfo.update(selectedInfo.getId());
                    }).done(r -> {
                        adapter.renameItem(selectedInfo, selectedPosition);
                    });
                    homeActivity.showMessage(getString(R.string.successfully_rename));
                    dialog.dismiss();
                }
            })
                    .setOnCancelListener(new EditDialog.CancelListener() {
                        @Override
                        public void onCancel(EditDialog dialog, View v) {

                        }
                    });

        }
        if (getActivity() != null) {
            renameDialog.show(getActivity().getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onItemLongClick(MultiInfo appInfo, MultiAcAdapter.MultiVH viewHolder, boolean enabled, int position) {
        // The adapter decides whether this long press may start a drag, which then enters edit
        // mode. The selection is kept for later delete, rename and shortcut actions.
        dragEnabled = enabled;
        if (dragEnabled) {
            selectedPosition = position;
            selectedInfo = appInfo;
            selectedHolder = viewHolder;
            // A long press marks the long-press guide done.
            if (!Once.beenDone("show_long_press_guide")) {
                Once.markDone("show_long_press_guide");
            }
            // 30 ms vibration as feedback when the drag starts.
            vibrator.vibrate(30);
            enterDragMode();
            // Starts the drag by hand, since isLongPressDragEnabled returns false.
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    private void enterDragMode() {
        // Needs a held tile; sets MApp.editModeOpen, which resetSelection checks before undoing
        // these steps.
        if (selectedHolder != null) {
            delBackground.setVisibility(View.VISIBLE);
            homeActivity.enterEditMode();
            MApp.editModeOpen = true;
            selectedHolder.deleteIcon.setVisibility(View.VISIBLE);
            // Tapping the dim background leaves edit mode.
            delBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetSelection(selectedHolder);
                }
            });
        }
    }

    @Override
    public void onItemCreateRequest(MultiInfo appInfo, boolean force) {
        if (homeActivity != null) {
            homeActivity.onItemCreateRequest(appInfo, force);
        }
    }

    @Override
    public void onItemUpdated(MultiInfo appInfo, int position) {
        if (homeActivity != null) {
            homeActivity.onItemUpdated(appInfo, position);
        }
    }

    /**
     * Roles are swapped here: the primary button is "no" and keeps the entry, the secondary "yes"
     * deletes it.
     */
    private void showDeleteDialog(final MultiInfo selected, MultiAcAdapter.MultiVH viewHolder, final int position) {
        if (viewHolder != null) {
            CommonDialog deleteDialog = new CommonDialog(getActivity(), R.style.Custom_dialog);
            deleteDialog.setTitleText(String.format(getString(R.string.dlg_delete_app), selected.getAppName()))
                    .setContent(String.format(getString(R.string.dlg_del_app_content), selected.getAppName()))
                    .setSecondaryText(getString(R.string.dlg_yes))
                    .setPrimaryText(getString(R.string.dlg_no))
                    .setOnPrimaryClickListener((dlg, view) -> {
                        dlg.dismiss();
                        resetSelection(viewHolder);
                    })
                    .setOnSecondaryClickListener((dlg, view) -> {
                        // Deletion order: uninstall the clone, drop its user id from the app list,
                        // delete the row, then remove it from the adapter at the position saved on
                        // long press and kept through the drag.
                        PiscesManager.getInstance().uninstallForUser(selected.getPkgName(), selected.getUserId());
                        AppListManager.getInstance().removeUserId(selected.getPkgName(), selected.getUserId());
                        selected.delete();
                        adapter.removeItem(position);
                        // Deleting a user 0 clone also broadcasts refresh_data.
                        if (selected.getUserId() == 0) {
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("refresh_data"));
                        }
                        // Tells HomeActivity a delete happened and edit mode is over.
                        homeActivity.itemDeleted = true;
                        MApp.editModeOpen = false;
                        homeActivity.onPiscesDeleted();
                        AnalyticsHelper.getInstance(getActivity()).logEvent("多开页", "删除应用分身", selected.getAppName());
                    })
                    .build();
            deleteDialog.show();
        }
    }

    private void resetSelection(MultiAcAdapter.MultiVH viewHolder) {
        // MApp.editModeOpen marks edit mode here, set by enterDragMode. Repeated calls are no-ops
        // until edit mode is entered again.
        if (viewHolder != null && MApp.editModeOpen) {
            delBackground.setVisibility(View.GONE);
            homeActivity.exitEditMode();
            adapter.hideDeleteIcon(viewHolder);
            MApp.editModeOpen = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with registerReceivers in onCreateView.
        if (addReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(addReceiver);
        }
        if (notificationReceiver != null) {
            getActivity().unregisterReceiver(notificationReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void showFreeAdDelayed() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!multiTipShown && !permissionTipShown && !guideShown && !homeActivity.freeAdTipSuppressed) {
                    freeAdLayout.setVisibility(View.VISIBLE);
                    AnalyticsHelper.getInstance(getActivity()).logEvent("订阅3_去广告", "弹层订阅", "提示卡片");
                }
            }
        }, 1000);
    }

    @Override
    public void hideFreeAd() {
        freeAdLayout.setVisibility(View.GONE);
    }

    @Override
    public void showPiscesGuide() {
        // The empty click listener takes taps on the guide overlay so they do not reach the grid
        // below; only a long press on the text closes it.
        piscesGuideShown = true;
        piscesGuideLayout.setVisibility(View.VISIBLE);
        longPressText.setVisibility(View.VISIBLE);
        piscesGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        longPressText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                piscesGuideShown = false;
                piscesGuideLayout.setVisibility(View.GONE);
                return true;
            }
        });
    }

    @Override
    public void dismissPiscesGuide() {
        // Both branches hide the guide; they differ only in which flag is cleared.
        if (guideShown) {
            guideShown = false;
            piscesGuideLayout.setVisibility(View.GONE);
        } else {
            piscesGuideShown = false;
            piscesGuideLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void deleteSelected() {
        // Selection is reset right after the dialog opens. The "no" button's own reset then finds
        // editModeOpen false and does nothing.
        showDeleteDialog(selectedInfo, selectedHolder, selectedPosition);
        resetSelection(selectedHolder);
    }

    @Override
    public void renameSelected() {
        // Renaming is for subscribers; others see the premium dialog instead.
        if (MApp.getInstance().hasSubscription()) {
            showRenameDialog();
        } else {
            showPremiumDialog();
        }
        resetSelection(selectedHolder);
    }

    @Override
    public void addShortcut() {
        // Only installed clones get shortcuts.
        if (!selectedInfo.isInstall()) {
            return;
        }
        // Needs both a subscription and a lifetime purchase; otherwise the lifetime dialog opens.
        if (MApp.getInstance().hasSubscription() && MApp.getInstance().hasLifetime()) {
            // On API levels above M, the first request only shows the permission dialog and
            // creates no shortcut; later requests create it.
            if (!Once.beenDone("show_short_cut_permission") && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                showShortcutDialog();
                Once.markDone("show_short_cut_permission");
            } else {
                Pisces.get().createShortcut(selectedInfo.getUserId(), selectedInfo.getPkgName(), new Pisces.OnEmitShortcutListener() {
                    @Override
                    public String getName(String pkg) {
                        return selectedInfo.getAppName();
                    }

                    @Override
                    public Bitmap getIcon(Bitmap originIcon) {
                        return null;
                    }
                });
                // The success message shows only up to API 25.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    homeActivity.showMessage(getString(R.string.create_short_cut_success));
                }
            }
            AnalyticsHelper.getInstance(getActivity()).logEvent("订阅优化统计", "添加快捷方式", selectedInfo.getAppName());
        } else {
            showLifetimeDialog();
        }
        // Every path that reaches here closes edit mode.
        resetSelection(selectedHolder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_multi;
    }
}
