/*
 * Shows a list of recommended apps with the first one preselected, lets the user check and uncheck
 * rows, and hands the checked ids to HomeActivity. The selection lives in two parallel lists, one
 * of ids as strings and one of app names. The background load fills them, the row click callback
 * changes them, and the install button reads them. An empty recommendation list skips this screen
 * and opens HomeActivity with no extras. Back never leaves directly; it opens an exit dialog whose
 * exit button starts StatisticsActivity with a finish flag.
 */
package multipleaccounts.cloneapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import jonathanfinerty.once.Once;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.adapter.RecommendAdapter;
import multipleaccounts.cloneapp.base.BaseActivity;
import multipleaccounts.cloneapp.model.RecommendInfo;

import ads.AdManager2;
import ads.AnalyticsHelper;
import ads.AppListManager;
import ads.CommonDialog;
import ads.TaskRunner;
import ads.ToastUtils;

public class RecommendActivity extends BaseActivity implements RecommendAdapter.OnRecommendClickListener {

    RecyclerView recommendList;
    Button installButton;

    private RecommendAdapter adapter;
    CommonDialog exitDialog;
    /**
     * Ids are kept as strings, so removal by String.valueOf(id) matches on equals and removes the
     * first equal entry; selectedNames is edited in the same steps so both lists keep the same
     * length.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    private ArrayList<String> selectedNames = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        recommendList = findViewById(R.id.rv_recommend);
        installButton = findViewById(R.id.btn_install);
        initView();
    }

    private void initView(){
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the "show_recommend" tag as done through the Once library before
                // leaving, whatever was selected.
                Once.markDone("show_recommend");
                // Joins names with a trailing comma for the analytics label, e.g. selected A and B
                // give "A,B,".
                StringBuffer stringBuffer = new StringBuffer();
                for (String name : selectedNames){
                    stringBuffer.append(name).append(",");
                }
                Intent intent = new Intent(RecommendActivity.this, HomeActivity.class);
                Bundle bundle = new Bundle();
                // Only ids travel to HomeActivity; the names are used for logging alone.
                bundle.putStringArrayList("extra_recommend_app",selectedIds);
                intent.putExtras(bundle);
                startActivity(intent);
                AnalyticsHelper.getInstance(RecommendActivity.this).logEvent("推荐页","点击","添加");
                AnalyticsHelper.getInstance(RecommendActivity.this).logEvent("推荐页","添加",stringBuffer.toString());
                finish();
            }
        });

        // The guide tag is marked done as soon as this screen opens, not on install.
        Once.markDone("show_recommend_guide");
        AnalyticsHelper.getInstance(this).logEvent("页面访问", "屏幕浏览","推荐页");
        // Shows a count of 0 until the load result arrives in done.
        installButton.setText(String.format(getString(R.string.install_num),0));
        recommendList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecommendAdapter(this);
        recommendList.setAdapter(adapter);
        adapter.setOnRecommendClickListener(this);

        loadRecommendations();
    }

    private void loadRecommendations(){
        // The when lambda builds the list and the selection, and done applies them to the views.
        // The lists are cleared first so a repeated load does not add the first item twice.
        TaskRunner.getInstance().when(() -> {
            selectedIds.clear();
            selectedNames.clear();
            List<RecommendInfo> recommendInfos = AppListManager.getInstance().getRecommendApps();
            // The first recommended app is preselected
            if (recommendInfos != null && recommendInfos.size() > 0){
                selectedIds.add(String.valueOf(recommendInfos.get(0).getId()));
                selectedNames.add(recommendInfos.get(0).getAppName());
                // Flags the model as selected so the adapter draws the row checked, matching the
                // entry just added to selectedIds.
                recommendInfos.get(0).setSelect(true);
            }
            return recommendInfos;
        }).done((recommendInfos) -> {
            // Nothing to recommend, so HomeActivity opens with no extra and this screen closes.
            if (recommendInfos.size() == 0){
                startActivity(new Intent(this,HomeActivity.class));
                finish();
                return;
            }
            // A nonempty load always preselects the first item, so this branch is the one taken
            // after a load; the disabled branch covers an empty selection.
            if (selectedIds.size() > 0){
                installButton.setText(String.format(getString(R.string.install_num),selectedIds.size()));
                installButton.setEnabled(true);
            }else {
                installButton.setText(R.string.recommend_no_choice_tips);
                installButton.setEnabled(false);
            }
            adapter.setItems(recommendInfos);
        });
    }

    @Override
    public void onRecommendClick(RecommendInfo recommendInfo, boolean check, int position) {
        // At least one app must stay selected
        if (selectedIds.size() <= 1 && !check){
            ToastUtils.show(getString(R.string.recommend_no_choice_tips));
            return;
        }

        // The adapter is updated before the lists, and only after the guard above has passed.
        adapter.setItemSelected(check, recommendInfo, position);
        if (check){
            selectedIds.add(String.valueOf(recommendInfo.getId()));
            selectedNames.add(recommendInfo.getAppName());
        }else {
            selectedIds.remove(String.valueOf(recommendInfo.getId()));
            selectedNames.remove(recommendInfo.getAppName());
            AnalyticsHelper.getInstance(this).logEvent("推荐页","取消勾选",recommendInfo.getAppName());
        }
        // The enabled state is not touched here because the guard keeps the count at 1 or more.
        installButton.setText(String.format(getString(R.string.install_num),selectedIds.size()));
    }

    /**
     * A new dialog is built on each back press and kept in exitDialog so onPause can dismiss it.
     * Continue only closes the dialog. Exit logs two events and opens StatisticsActivity with
     * extra_finish_app set to true, without finishing this activity itself.
     */
    private void showExitDialog(){
        exitDialog = new CommonDialog(this,R.style.Custom_dialog);
        exitDialog.setTitle(getString(R.string.dlg_guide_title))
                .setMessage(getString(R.string.dlg_recommend_msg))
                .setPositiveButton(getString(R.string.dlg_continue))
                .setNegativeButton(getString(R.string.dlg_exit))
                .setPositiveListener((dialog, v) -> {
                    AnalyticsHelper.getInstance(this).logEvent("推荐页","退出弹窗","继续");
                    dialog.dismiss();
                })
                .setNegativeListener((dialog, which) -> {
                    AnalyticsHelper.getInstance(this).logEvent("广告统计", "展示", "ad:退出应用全屏" + " FastShow:" + false + " isLoad:" + AdManager2.getInstance().hasLoadedAd() + " isShow:" + true + " vip:" + MApp.getInstance().hasSubscription());
                    AnalyticsHelper.getInstance(this).logEvent("推荐页","退出弹窗","退出");
                    Intent intent = new Intent(this, StatisticsActivity.class);
                    intent.putExtra("extra_finish_app", true);
                    startActivity(intent);
                })
                .build();
        exitDialog.show();
        AnalyticsHelper.getInstance(this).logEvent("推荐页","退出弹窗","展示");
    }

    @Override
    protected void onPause() {
        // Closes the dialog when this screen is covered, for example after Exit starts
        // StatisticsActivity; it stays null until back is first pressed.
        if (exitDialog != null){
            exitDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back only opens the dialog.
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
