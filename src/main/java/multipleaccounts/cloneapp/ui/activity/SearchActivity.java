/*
 * Runs the add-app screen, which loads the installed apps and lets the user search and add them.
 * loadApps fills allApps in a TaskRunner task, shows the list and only then makes the search box
 * focusable. Each text change posts a message to ActivityHandler, which calls search; search runs
 * its own task and switches the screen between the full list, the result list and the empty view.
 * Tapping add in either list goes to onAddClick. It saves or updates a LocalAppInfo row through
 * LitePal by package name, reloads the app list and sends a local broadcast whose action depends
 * on whether the row already existed.
 */
package multipleaccounts.cloneapp.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.adapter.SearchAdapter;
import multipleaccounts.cloneapp.base.BaseActivity;
import multipleaccounts.cloneapp.model.LocalAppInfo;
import multipleaccounts.cloneapp.view.ProgressLayout;

import org.litepal.crud.DataSupport;

import ads.AnalyticsHelper;
import ads.AppListManager;
import ads.CommonUtils;
import ads.DrawableUtil;
import ads.ErrorLogger;
import ads.LoadingDialog;
import ads.TaskRunner;
import ads.ToastUtils;

public class SearchActivity extends BaseActivity implements SearchAdapter.OnSearchAddListener {
    RecyclerView allAppsView;
    RecyclerView resultAppsView;
    TextView emptyView;
    EditText searchInput;
    ImageView searchIcon;
    ProgressLayout progressLayout;
    /**
     * Ids of the three views that progressLayout hides while the app list loads and shows again
     * when loading is done.
     */
    private List<Integer> allAppIds = new ArrayList<>();

    /**
     * The full list shown in allAppsView. loadApps fills it, and onAddClick replaces it with the
     * list returned after the reload.
     */
    private List<LocalAppInfo> allApps = new ArrayList<>();
    /**
     * Replaced as a whole by each search task and then handed to resultAdapter.
     */
    private List<LocalAppInfo> searchResults = new ArrayList<>();
    /**
     * Both adapters report add taps to this activity, so onAddClick handles taps from either list
     * in the same way.
     */
    private SearchAdapter allAppsAdapter, resultAdapter;
    /**
     * The last keyword searched. search returns early when asked for the same text again, and
     * blank input or the search icon reset it to "" so that text is searched again.
     */
    private String keyword = "";
    private int searchCount = 0;
    private ActivityHandler handler;
    private LoadingDialog progressDialog;
    private LocalAppInfo pendingApp;
    /**
     * Written in the task part of onAddClick and read in its done part to choose which broadcast
     * to send.
     */
    private boolean appExisted = false;

    @Override
    protected void onStart() {
        AnalyticsHelper.getInstance(SearchActivity.this).logEvent("页面访问", "屏幕浏览", "添加应用页");
        super.onStart();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        // Runs after initViews because it uses progressLayout, allAppsAdapter and searchInput,
        // which are set up there.
        loadApps();
    }

    private void initViews() {
        allAppsView = findViewById(R.id.rv_all_apps);
        resultAppsView = findViewById(R.id.rv_result_apps);
        emptyView = findViewById(R.id.tv_empty);
        progressLayout = findViewById(R.id.progress_layout);
        searchInput = findViewById(R.id.et_search);
        searchIcon = findViewById(R.id.iv_search);
        handler = new ActivityHandler(this);
        // The input stays unfocusable until loadApps finishes, when it is made focusable and given
        // focus.
        searchInput.setFocusable(false);
        allAppsView.setLayoutManager(new LinearLayoutManager(this));
        resultAppsView.setLayoutManager(new LinearLayoutManager(this));
        allAppsAdapter = new SearchAdapter(this);
        allAppsView.setAdapter(allAppsAdapter);
        resultAdapter = new SearchAdapter(this);
        allAppsAdapter.setOnSearchAddListener(this);
        resultAdapter.setOnSearchAddListener(this);
        resultAppsView.setAdapter(resultAdapter);
        // These ids are the list passed to showProgress and hideProgress in loadApps.
        allAppIds.add(allAppsView.getId());
        allAppIds.add(resultAppsView.getId());
        allAppIds.add(emptyView.getId());
        progressDialog = new LoadingDialog();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-blank change posts a search message. Blank input shows the full list
                // again without searching, and forgets the last keyword so it is searched again.
                if (s.toString().trim().length() > 0) {
                    Message msg = new Message();
                    msg.what = ActivityHandler.HANDLE_MSG_SEARCH;
                    msg.obj = s.toString();
                    handler.sendMessage(msg);
                } else {
                    keyword = "";
                    allAppsView.setVisibility(View.VISIBLE);
                    resultAppsView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            // Clears the input, then searches its text at once. Clearing posts no message because
            // the text is blank, and removeMessages drops any search still queued from typing.
            // keyword is reset so a keyword already searched while typing is searched again, and
            // its results replace the full list that the clearing showed.
            case R.id.iv_search:
                // Blank or whitespace-only input makes the tap do nothing.
                if (searchInput.getText().toString().trim().length() > 0) {
                    String text = searchInput.getText().toString();
                    searchInput.setText("");
                    keyword = "";
                    search(text);
                    handler.removeMessages(ActivityHandler.HANDLE_MSG_SEARCH);

                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载本地所有应用
     */
    private void loadApps() {
        if (progressLayout != null) {
            progressLayout.showProgress(allAppIds);
        }
        // The when block only fills allApps; all view changes happen in the done block.
        TaskRunner.getInstance().when(() -> {
            // Appends rather than replaces; loadApps is called only from onCreate, so allApps is
            // still empty here.
            allApps.addAll(AppListManager.getInstance().getInstalledApps());
        }).done(v -> {
            allAppsAdapter.setItems(allApps);


            // With no apps, the empty view shows the default-page drawable and message;
            // allAppsView is left visible but empty.
            if (allApps.size() == 0) {
                emptyView.setText(R.string.search_page_empty);
                Drawable drawable = DrawableUtil.getDrawable(SearchActivity.this, R.drawable.ic_default_page);
                emptyView.setCompoundDrawables(null, drawable, null, null);
                emptyView.setVisibility(View.VISIBLE);
            }
            if (progressLayout != null) {
                progressLayout.hideProgress(allAppIds);
            }
            // Pairs with setFocusable(false) in initViews: focus is allowed only once the list is
            // shown.
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
            searchInput.requestFocusFromTouch();

        });
    }

    /**
     * 以关键词进行匹配
     */
    private void search(String key) {
        // Skips repeats. For example, after "wx" is searched keyword is "wx", so a later message
        // carrying "wx" returns here with no task. Typing "wxy" and then deleting back to "wx"
        // searches again, because keyword is then "wxy".
        if (keyword.equals(key)) {
            return;
        }
        TaskRunner.getInstance().when(() -> {
            // keyword is set inside the task before the results arrive, and the empty-result
            // message below formats this same value.
            keyword = key;
            searchResults = AppListManager.getInstance().searchApps(key);
        }).done(v -> {
            try {
                // The done block may run when these fields are not set, and returns without
                // touching the views.
                if (allAppsView == null
                        || resultAppsView == null
                        || emptyView == null
                        || resultAdapter == null) {
                    return;
                }

                // A null result counts as no matches: the empty view is shown with the keyword
                // filled into tips_search_empty. For example, "zz" gives that message with "zz" in
                // it.
                if (searchResults != null && searchResults.size() > 0) {

                    allAppsView.setVisibility(View.GONE);
                    resultAppsView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    resultAdapter.setItems(searchResults);

                } else {
                    Drawable drawable = DrawableUtil.getDrawable(SearchActivity.this, R.drawable.ic_empty_view);
                    emptyView.setCompoundDrawables(null, drawable, null, null);
                    emptyView.setText(String.format(getString(R.string.tips_search_empty), keyword));
                    allAppsView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    resultAppsView.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {
                ErrorLogger.report(e);
            }
        });
    }

    @Override
    public void onAddClick(int position, LocalAppInfo info) {
        CommonUtils.hideKeyboard(searchInput);
        // When MApp.getFlag returns true for the package, the only effect is a toast; nothing is
        // saved or reloaded and no dialog is shown.
        if (MApp.getFlag(info.getPkg())) {
            ToastUtils.show(String.format(getString(R.string.pisces_creating), info.getAppName()));
            return;
        }
        // The dialog stays up until the done block dismisses it.
        progressDialog.show(getFragmentManager(), null);
        TaskRunner.getInstance().when(() -> {
            // Set before either save or update, so the stored row has the flag in both cases.
            info.setInstall(true);
            // Looks up rows by package name. If any exist, only the first row's id is updated with
            // this info and appExisted becomes true; otherwise a new row is saved.
            List<LocalAppInfo> existingApps = DataSupport.where("packageName = ?", info.getPkg()).find(LocalAppInfo.class);
            if (existingApps.size() > 0) {
                info.update(existingApps.get(0).getId());
                appExisted = true;
            } else {
                appExisted = false;
                info.save();
            }
            // AppListManager's list is cleared before getInstalledApps is called again. allApps
            // then refers to the newly returned list, not the one loaded in loadApps.
            allApps.clear();
            AppListManager.getInstance().clearInstalledApps();
            allApps = AppListManager.getInstance().getInstalledApps();
        }).done(v -> {
            progressDialog.dismiss();
            ToastUtils.show(String.format(getString(R.string.app_add_success), info.getAppName()));
            // After an add, the screen returns to the full list and hides the search results.
            if (resultAppsView != null) {
                resultAppsView.setVisibility(View.GONE);
            }
            if (allAppsView != null) {
                allAppsView.setVisibility(View.VISIBLE);
            }
            allAppsAdapter.setItems(allApps);
            // A new row sends home_add_pisces and an updated existing row sends refresh_data, so
            // receivers can tell the two cases apart.
            if (!appExisted) {
                LocalBroadcastManager.getInstance(SearchActivity.this).sendBroadcast(new Intent("home_add_pisces"));
            } else {
                LocalBroadcastManager.getInstance(SearchActivity.this).sendBroadcast(new Intent("refresh_data"));
            }

            if (allApps.size() == 0) {
                emptyView.setText(R.string.search_page_empty);
                Drawable drawable = DrawableUtil.getDrawable(SearchActivity.this, R.drawable.ic_default_page);
                emptyView.setCompoundDrawables(null, drawable, null, null);
                emptyView.setVisibility(View.VISIBLE);
            }
            AnalyticsHelper.getInstance(SearchActivity.this).logEvent(
                    "主页", "添加快捷方式", info.getAppName());

        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Holds the activity through a WeakReference, so messages still queued do not keep a finished
     * activity strongly reachable.
     */
    static class ActivityHandler extends Handler {
        WeakReference<SearchActivity> activityRef;
        /**
         * The only message type posted; onTextChanged sends it and the iv_search case removes
         * queued ones.
         */
        private static final int HANDLE_MSG_SEARCH = 1;

        ActivityHandler(SearchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchActivity activity = activityRef.get();
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_MSG_SEARCH:
                    // msg.obj is the full input text captured in onTextChanged when the message
                    // was posted.
                    activity.search((String) msg.obj);
                    break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 107:
                pendingApp.setState(true);
                pendingApp.update(pendingApp.getId());
                ToastUtils.show(String.format(getString(R.string.app_lock_success), pendingApp.getAppName()));
                pendingApp = null;
                break;

        }
    }
}
