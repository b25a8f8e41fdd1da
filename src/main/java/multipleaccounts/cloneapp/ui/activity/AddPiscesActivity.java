/*
 * Builds the "add clone" screen, which sorts the cloneable apps into three sections and lets the
 * user pick one. onCreate sets up three identical lists, each with its own adapter and this
 * activity as the listener. loadApps then classifies the apps in a background task and fills or
 * hides each section when the task is done. Picking an app in any list goes to onAppSelected. That
 * method chooses a user index and passes the choice back as a local broadcast before closing the
 * screen.
 */
package multipleaccounts.cloneapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.adapter.AddPiscesAdapter;
import multipleaccounts.cloneapp.base.BaseActivity;
import multipleaccounts.cloneapp.model.LocalAppInfo;
import multipleaccounts.cloneapp.utils.StringConstant;
import multipleaccounts.cloneapp.view.ProgressLayout;

import ads.AnalyticsHelper;
import ads.AppListManager;
import ads.ConfigPrefs;
import ads.PiscesManager;
import ads.TaskRunner;

public class AddPiscesActivity extends BaseActivity implements AddPiscesAdapter.AddAppListener {

    private TextView titleText;
    private RecyclerView recommendRecycler;
    private RecyclerView multiRecycler;
    private RecyclerView otherRecycler;
    private RelativeLayout recommendItem;
    private RelativeLayout multiItem;
    private RelativeLayout otherItem;
    private ProgressLayout progressLayout;

    private AddPiscesAdapter recommendAdapter;
    private AddPiscesAdapter multiAdapter;
    private AddPiscesAdapter otherAdapter;
    /**
     * Replaced by the background task in loadApps with the result of getCloneableApps; the field
     * holds an empty list until then.
     */
    private List<LocalAppInfo> appList = new ArrayList<>();

    @Override
    protected void onStart() {
        // Logs a page-view analytics event on every start, including each return from the
        // background, not only on first creation.
        AnalyticsHelper.getInstance(this).logEvent("页面访问", "屏幕浏览", "添加多开页");
        super.onStart();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pisces);
        initViews();
        loadApps();
    }

    private void initViews() {
        titleText = findViewById(R.id.action_title);
        recommendRecycler = findViewById(R.id.rv_recommend_pisces);
        multiRecycler = findViewById(R.id.rv_multi_pisces);
        otherRecycler = findViewById(R.id.rv_other_pisces);
        recommendItem = findViewById(R.id.rl_recommend_item);
        multiItem = findViewById(R.id.rl_multi_item);
        otherItem = findViewById(R.id.rl_other_item);
        progressLayout = findViewById(R.id.progress_layout);
        // The spinner stays up until the done callback in loadApps hides it, even when all three
        // sections end up empty.
        if (progressLayout != null) {
            progressLayout.show();
        }
        titleText.setText(getString(R.string.title_of_add_pisces));
        // Nested scrolling is turned off on each of the three lists, so each one passes scroll
        // handling to its containing layout instead of scrolling on its own.
        recommendRecycler.setNestedScrollingEnabled(false);
        recommendRecycler.setLayoutManager(new LinearLayoutManager(this));
        recommendAdapter = new AddPiscesAdapter(this);
        recommendRecycler.setAdapter(recommendAdapter);
        recommendAdapter.setListener(this);
        multiRecycler.setNestedScrollingEnabled(false);
        multiRecycler.setLayoutManager(new LinearLayoutManager(this));
        multiAdapter = new AddPiscesAdapter(this);
        multiRecycler.setAdapter(multiAdapter);
        multiAdapter.setListener(this);
        otherRecycler.setNestedScrollingEnabled(false);
        otherRecycler.setLayoutManager(new LinearLayoutManager(this));
        otherAdapter = new AddPiscesAdapter(this);
        otherRecycler.setAdapter(otherAdapter);
        otherAdapter.setListener(this);
    }

    private void loadApps() {
        // These lists are local and filled only inside the when block. They are read only in the
        // done callback, which relies on done running after that block has finished.
        List<LocalAppInfo> recommendApps = new ArrayList<>();
        List<LocalAppInfo> multiApps = new ArrayList<>();
        List<LocalAppInfo> otherApps = new ArrayList<>();
        TaskRunner.getInstance().when(() -> {
            appList = AppListManager.getInstance().getCloneableApps();
            // Each app lands in exactly one section. An app that is already installed in
            // PiscesManager goes to multi, whether or not it is an IM package. An app that is not
            // installed goes to recommend if its package is in IM_APP_PKGS, and to other
            // otherwise.
            for (LocalAppInfo info : appList) {
                if (PiscesManager.getInstance().isAppInstalled(info.getPkg())) {
                    multiApps.add(info);
                } else {
                    if (StringConstant.IM_APP_PKGS.contains(info.getPkg())) {
                        recommendApps.add(info);
                    } else {
                        otherApps.add(info);
                    }
                }
            }
        }).done(v -> {
            // An empty section is hidden whole through its header item, rather than shown as an
            // empty list. The same check is repeated below for recommend and for other.
            if (multiApps.size() > 0) {
                multiAdapter.setData(multiApps);
            } else {
                if (multiItem != null) {
                    multiItem.setVisibility(View.GONE);
                }
            }
            if (recommendApps.size() > 0) {
                recommendAdapter.setData(recommendApps);
            } else {
                if (recommendItem != null) {
                    recommendItem.setVisibility(View.GONE);
                }
            }
            if (otherApps.size() > 0) {
                otherAdapter.setData(otherApps);
            } else {
                if (otherItem != null) {
                    otherItem.setVisibility(View.GONE);
                }
            }
            // This is the only place that hides the spinner shown in initViews.
            if (progressLayout != null) {
                progressLayout.hide();
            }
        });
    }

    public void onClickEvent(View view) {
        if (view.getId() == R.id.iv_left_icon) {
            finish();
        }
    }

    /**
     * Sends the choice as the local broadcast action "multi_add_pisces", with package name, app
     * name, icon and the user index under KEY_USER. The activity then finishes, so the receiver
     * must be registered elsewhere with LocalBroadcastManager to act on it.
     */
    private void sendAddPiscesBroadcast(LocalAppInfo appInfo, int index) {
        Intent intent = new Intent("multi_add_pisces");
        intent.putExtra("extra_package_name", appInfo.getPkg());
        intent.putExtra("extra_app_name", appInfo.getAppName());
        intent.putExtra("extra_app_icon", appInfo.getAppIcon());
        intent.putExtra("KEY_USER", index);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void onAppSelected(LocalAppInfo appInfo) {
        // Chooses the user index for the new copy. If the package has no installed user ids, the
        // index is 0. Otherwise the index comes from nextUserId, and any index above 0 also sets
        // the "had added" preference. For example, a package with ids {0} gets whatever nextUserId
        // returns, such as 1, and that sets the flag.
        int[] allIds = PiscesManager.getInstance().getInstalledUserIds(appInfo.getPkg());
        Log.e(AddPiscesActivity.class.getSimpleName(), "---ids--" + allIds.length);
        if (allIds.length == 0) {
            this.sendAddPiscesBroadcast(appInfo, 0);
        } else {
            int userId = AppListManager.getInstance().nextUserId(appInfo.getPkg());
            if (userId > 0) {
                ConfigPrefs.setHadAddPisces(this);
            }
            this.sendAddPiscesBroadcast(appInfo, userId);
        }
        AnalyticsHelper.getInstance(this).logEvent("多开页", "添加应用分身", appInfo.getAppName());
    }
}
