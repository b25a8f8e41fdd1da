/*
 * Lists the LocalAppInfo rows that AppListManager reports as installed, and lets the user open or
 * remove them. When the view is created, the fragment shows a loading state, copies any
 * recommended ids from the hosting activity's intent, and loads the list through TaskRunner before
 * binding it to LocalAppAdapter. A tap updates the open stats and starts LauncherActivity,
 * sometimes after an app-lock tip. A long press enters a delete mode that is shared through
 * MApp.editModeOpen. A local broadcast receiver is registered in onCreateView and unregistered in
 * onDestroyView; it reloads the list or leaves delete mode on request.
 */
package multipleaccounts.cloneapp.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jonathanfinerty.once.Once;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.adapter.LocalAppAdapter;
import multipleaccounts.cloneapp.base.BaseFragment;
import multipleaccounts.cloneapp.model.LocalAppInfo;
import multipleaccounts.cloneapp.ui.activity.CreateGestureActivity;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;
import multipleaccounts.cloneapp.ui.activity.LauncherActivity;
import multipleaccounts.cloneapp.ui.activity.SearchActivity;
import multipleaccounts.cloneapp.view.ProgressLayout;

import org.litepal.crud.DataSupport;

import ads.AppListManager;
import ads.AppLockPrefs;
import ads.AnalyticsHelper;
import ads.CommonDialog;
import ads.ConfigPrefs;
import ads.LockTipDialog;
import ads.NotificationHelper;
import ads.TaskRunner;

public class HomeFragment extends BaseFragment implements LocalAppAdapter.AppActionListener,
        HomeActivity.FragmentListener {
    /**
     * These views are bound in initViews and stay null until onViewCreated runs.
     */
    ProgressLayout progressLayout;
    RecyclerView recyclerView;
    ImageButton deleteButton;
    View deleteBackground;
    TextView totalCountText;
    TextView emptyText;

    private LocalAppAdapter adapter;
    /**
     * This is set by casting the activity in onCreate. After each deletion it is used to flag
     * changed data and call refreshData.
     */
    private HomeActivity homeActivity;

    /**
     * loadData and the receiver replace this list with query results, but the recommendation
     * branch appends to it in place. checkEmpty decides on its size.
     */
    private List<LocalAppInfo> appInfos = new ArrayList<>();
    /**
     * The entries are parsed as LocalAppInfo row ids, not used as package names. The list is
     * cleared after use, so the next loadData takes the query branch.
     */
    private ArrayList<String> recommendPackages = new ArrayList<>();

    /**
     * This holds the row last long-pressed. exitDeleteMode is given it when the dialog or the
     * broadcast closes delete mode.
     */
    private LocalAppAdapter.LocalAppVH selectedHolder;

    /**
     * These ids are passed to ProgressLayout when loading starts and stops. Only the empty-text
     * view's id is ever added.
     */
    private List<Integer> viewIds = new ArrayList<>();

    /**
     * Counts deletions confirmed during this fragment instance's life.
     */
    private int deleteCount = 0;

    /**
     * This is true between onResume and onPause.
     */
    private boolean resumed = false;

    Handler handler = new Handler();

    public static boolean active = false;

    public static HomeFragment newInstance(){
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeActivity = (HomeActivity) getActivity();
        homeActivity.setFragmentListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The receiver is registered before the view is inflated. This pairs with the unregister
        // call in onDestroyView, so each view lifecycle registers it once.
        registerReceiver2();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. initViews must bind progressLayout before startLoading, and
        // loadRecommendExtras must fill recommendPackages before loadData chooses its branch.
        initViews(view);
        startLoading();
        loadRecommendExtras();
        loadData();
    }

    private void loadRecommendExtras() {
        // Reads the activity's launch intent, so every time the view is created the same extras
        // are read again.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null && bundle.containsKey("extra_recommend_app")) {
            recommendPackages.addAll(bundle.getStringArrayList("extra_recommend_app"));
        }
    }

    private void initViews(View view) {
        progressLayout = view.findViewById(R.id.progress_layout);
        recyclerView = view.findViewById(R.id.rv_home);
        deleteButton = view.findViewById(R.id.tv_home_del);
        deleteBackground = view.findViewById(R.id.del_bg);
        emptyText = view.findViewById(R.id.tv_empty);
        totalCountText = view.findViewById(R.id.tv_total_count);

        viewIds.add(emptyText.getId());

        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(lm);
        adapter = new LocalAppAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        // Formats the total open count stored in ConfigPrefs into the header string. The same line
        // is repeated after deletions and broadcasts.
        totalCountText.setText(String.format(getString(R.string.home_total_count),
                ConfigPrefs.getAppOpenTotalCount(getActivity())));
    }

    /**
     * 注册广播，添加数据或者删除应用。
     */
    private void registerReceiver2() {
        // getActivity returns null when the fragment is not attached. In that case no receiver is
        // registered.
        if (getActivity() != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("home_add_pisces");
            intentFilter.addAction("refresh_data");
            intentFilter.addAction("hide_del_item");
            intentFilter.addAction("home_pisces_create_finish");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                    intentFilter);
        }
    }

    /**
     * The when block reads and writes the database, and the done block only updates views and the
     * adapter with the resulting list.
     */
    private void loadData() {
        TaskRunner.getInstance()
                .when(() -> {
                    //加载推荐应用的信息。
                    if (recommendPackages.size() > 0) {
                        for (String pkg : recommendPackages) {
                            // An id that is not a number makes Long.parseLong throw
                            // NumberFormatException.
                            LocalAppInfo appInfo = DataSupport.find(LocalAppInfo.class, Long.parseLong(pkg));
                            // The row is marked installed and saved, so later installed-app
                            // queries include it.
                            appInfo.setInstall(true);
                            appInfo.update(appInfo.getId());
                            appInfos.add(appInfo);
                        }
                        recommendPackages.clear();
                        AppListManager.getInstance().clearInstalledApps();
                    } else {
                        // Without recommendations, the list is replaced by AppListManager's full
                        // installed-app query.
                        appInfos = AppListManager.getInstance().queryInstalledApps();
                    }

                }).done(result -> {
            // In both branches stopLoading runs last, so the loading state ends whether the list
            // is empty or not.
            if (appInfos.size() > 0) {
                adapter.setData(appInfos);
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            stopLoading();
        });
    }

    private void showEmptyDialog() {
        // The Once flag is marked right after the dialog is shown, so any later call skips the
        // dialog.
        if (!Once.beenDone("show_empty_dialog")) {
            CommonDialog dialog = new CommonDialog(getActivity(), R.style.Custom_dialog);
            dialog.setTitle(getString(R.string.dlg_guide_title))
                    .setMessage(getString(R.string.dlg_home_empty))
                    .setLeftButtonText(getString(R.string.dlg_ok))
                    .setRightButtonText(getString(R.string.dlg_no))
                    .setClickListener((dialog1, v) -> {
                        getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
                        dialog1.dismiss();
                        AnalyticsHelper.getInstance(getActivity())
                                .logEvent("快捷方式页", "空白提示", "好的");
                    }).setNegativeListener((dialog2, v) -> AnalyticsHelper.getInstance(getActivity())
                    .logEvent("快捷方式页", "空白提示", "取消")).build();
            dialog.show();
            Once.markDone("show_empty_dialog");
            AnalyticsHelper.getInstance(getActivity())
                    .logEvent("快捷方式页", "空白提示", "展示");
        }
    }

    private void startLoading() {
        // progressLayout is null until initViews has run, so these calls do nothing before then.
        if (progressLayout != null) {
            progressLayout.startLoading(viewIds);
        }
    }

    private void stopLoading() {
        if (progressLayout != null) {
            progressLayout.stopLoading(viewIds);
        }
    }

    @Override
    public void onAppClick(LocalAppInfo appInfo) {
        // The open count is read from ConfigPrefs under the app's package key, incremented and
        // written to the row along with the current time. For example, a stored 4 saves openCount
        // 5.
        TaskRunner.getInstance().when(() -> {
            int count = ConfigPrefs.getIntValue(getActivity(), appInfo.getPkg());
            appInfo.setOpenCount(count + 1);
            appInfo.setLastOpenTime(new Date(System.currentTimeMillis()));
            appInfo.update(appInfo.getId());
        }).done(result -> {
            // The lock tip appears only when no gesture lock exists, the total open count is
            // exactly 2, and the tip has not been shown before. On that tap the app is not
            // launched. With a count of 2, the first tap shows the tip and the next tap launches
            // the app.
            if (!AppLockPrefs.isCreateGestureLock(getActivity())) {
                int openCount = ConfigPrefs.getAppOpenTotalCount(getActivity());
                if (openCount == 2) {
                    if (!Once.beenDone("show_home_lock_dialog")) {
                        showLockDialog();
                        Once.markDone("show_home_lock_dialog");
                    } else {
                        startLauncher(appInfo.getPkg(), appInfo.getAppName());
                    }
                } else {
                    startLauncher(appInfo.getPkg(), appInfo.getAppName());
                }
            } else {
                startLauncher(appInfo.getPkg(), appInfo.getAppName());
            }
        });
    }

    @Override
    public void onAppLongClick(LocalAppInfo appInfo, LocalAppAdapter.LocalAppVH vh, int position) {
        // Entering delete mode sets MApp.editModeOpen to true, and exitDeleteMode sets it back to
        // false.
        deleteButton.setVisibility(View.VISIBLE);
        deleteBackground.setVisibility(View.VISIBLE);
        MApp.editModeOpen = true;
        // Stored so that the dialog and the hide_del_item broadcast can close delete mode for this
        // same row.
        selectedHolder = vh;

        // Both listeners are replaced on every long press, so the button always acts on the most
        // recently pressed app and its position.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(appInfo, position);
            }
        });

        // Any touch on the dimmed background leaves delete mode and consumes the event, so the
        // touch does not reach views underneath.
        deleteBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                exitDeleteMode(vh);
                return true;
            }
        });
    }

    /**
     * Reverses each visible step of onAppLongClick and asks the adapter to hide the row's tag on
     * the given holder.
     */
    private void exitDeleteMode(LocalAppAdapter.LocalAppVH vh) {
        MApp.editModeOpen = false;
        deleteBackground.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        adapter.hideTag(vh);
    }

    private void showLockDialog() {
        LockTipDialog dialog = new LockTipDialog(getActivity(), R.style.Custom_dialog);
        dialog.setMessage(getString(R.string.dlg_lock_app_tips))
                .setButtonText(getString(R.string.start))
                .setIcon(R.drawable.dlg_lock)
                .setPositiveListener(new LockTipDialog.PositiveListener() {
                    @Override
                    public void onClick(LockTipDialog dialog1, View v) {
                        // The extra_create_gesture flag is set to true before
                        // CreateGestureActivity is opened for setting up a lock.
                        Intent intent = new Intent(getActivity(), CreateGestureActivity.class);
                        intent.putExtra("extra_create_gesture", true);
                        startActivity(intent);
                        dialog1.dismiss();
                        AnalyticsHelper.getInstance(getActivity())
                                .logEvent("快捷方式页", "应用锁提示", "开始");
                    }
                })
                .setNegativeListener(new LockTipDialog.NegativeListener() {
                    @Override
                    public void onClick(LockTipDialog dialog1, View v) {
                        AnalyticsHelper.getInstance(getActivity())
                                .logEvent("快捷方式页", "应用锁提示", "关闭");
                    }
                })
                .build();

        dialog.show();
        AnalyticsHelper.getInstance(getActivity())
                .logEvent("快捷方式页", "应用锁提示", "展示");
    }

    /**
     * Going by the code, the listener passed to setClickListener only leaves delete mode. The one
     * passed to setNegativeListener performs the removal.
     */
    private void showDeleteDialog(LocalAppInfo appInfo, int position) {
        CommonDialog dialog = new CommonDialog(getActivity(), R.style.Custom_dialog);
        dialog.setTitle(String.format(getString(R.string.dlg_delete_app), appInfo.getAppName()))
                .setMessage(String.format(getString(R.string.dlg_del_app_content),
                        appInfo.getAppName()))
                .setLeftButtonText(getString(R.string.dlg_no))
                .setRightButtonText(getString(R.string.dlg_yes))
                .setClickListener(new CommonDialog.NegativeClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog1, View view) {
                        exitDeleteMode(selectedHolder);
                        dialog1.dismiss();
                    }
                })
                .setNegativeListener(new CommonDialog.NegativeListener() {
                    @Override
                    public void onClick(CommonDialog dialog1, View view) {
                        TaskRunner.getInstance().when(() -> {
                            // Resets install and openCount to their defaults and saves the row, so
                            // the app drops out of the installed list with a zeroed count.
                            appInfo.setToDefault("install");
                            appInfo.setToDefault("openCount");
                            appInfo.update(appInfo.getId());
                            AppListManager.getInstance().clearInstalledApps();
                        }).done(result -> {
                            // Removes the row at the position captured when the long press
                            // happened.
                            adapter.removeApp(appInfo.getPkg(), position);
                            exitDeleteMode(selectedHolder);
                            dialog1.dismiss();

                            deleteCount++;

                            // When the last row is removed, loadData runs again and the empty
                            // state is shown at once. loadData's done block sets the visibility
                            // again when it finishes.
                            if (adapter.getItemCount() == 0) {
                                loadData();
                                emptyText.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            totalCountText.setText(String.format(getString(R.string.home_total_count),
                                    ConfigPrefs.getAppOpenTotalCount(getActivity())));
                            // dataChanged is set before refreshData is called, so the activity
                            // knows its data changed.
                            homeActivity.dataChanged = true;
                            homeActivity.refreshData();
                            AnalyticsHelper.getInstance(getActivity())
                                    .logEvent("主页", "删除快捷方式", appInfo.getAppName());
                        });
                    }
                })
                .build();

        dialog.show();
    }

    /**
     * home_add_pisces and refresh_data both reload the list and counter. hide_del_item leaves
     * delete mode if it is open.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if ("home_add_pisces".equals(intent.getAction())
            || "refresh_data".equals(intent.getAction())){
                // Adding data marks two Once flags. A plain refresh instead cancels and reshows
                // the rank notification, but only when a context is present.
                if ("home_add_pisces".equals(intent.getAction())) {
                    Once.markDone("first_add_pisces_data");
                    Once.markDone("show_recommend");
                } else {
                    if (context != null) {
                        NotificationHelper.cancelRankNotification(context);
                        NotificationHelper.showRankNotification(context);
                    }
                }
                //刷新数据，
                appInfos.clear();
                appInfos = AppListManager.getInstance().queryInstalledApps();
                // A null query result falls into the else branch, which shows the empty state and
                // still passes the null to adapter.setData.
                if (appInfos != null && appInfos.size() > 0) {
                    emptyText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setData(appInfos);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    adapter.setData(appInfos);
                }

                totalCountText.setText(String.format(getString(R.string.home_total_count),
                        ConfigPrefs.getAppOpenTotalCount(getActivity())));
            }else if ("hide_del_item".equals(intent.getAction())) {
                // Delete mode is open exactly when the delete button is visible, so the broadcast
                // does nothing otherwise.
                if (deleteButton.getVisibility() == View.VISIBLE) {
                    exitDeleteMode(selectedHolder);
                }
            }
        }
    };

    /**
     * Starts LauncherActivity for the package, passing the app name and extra_is_pisces set to
     * false.
     */
    private void startLauncher(String pkg, String appName){
        Intent intent = new Intent(getActivity(), LauncherActivity.class);
        intent.putExtra("MODEL_PKG_NAME_ARGUMENT", pkg);
        intent.putExtra("extra_is_pisces", false);
        intent.putExtra("extra_app_name", appName);
        startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }


    @Override
    public void onDestroyView() {
        // Unregisters from the same LocalBroadcastManager used in registerReceiver2, so events
        // stop reaching views that are being torn down.
        if (receiver!=null){
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Shows the empty-list dialog only when no apps are loaded. showEmptyDialog adds its own
     * show-once limit.
     */
    @Override
    public void checkEmpty(){
        if (appInfos.size() == 0) {
            showEmptyDialog();
        }
    }
}
