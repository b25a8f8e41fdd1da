/*
 * Shows a three-column staggered grid of free apps. initViews starts the loading indicator and
 * sets the layout manager. loadFreeApps then fetches the list from AppListManager in a TaskRunner
 * task. Its done callback creates the adapter with that list, attaches it and stops the indicator,
 * so the grid has no adapter until the fetch completes.
 */
package multipleaccounts.cloneapp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.adapter.FreeAppAdapter;
import multipleaccounts.cloneapp.base.BaseFragment;
import multipleaccounts.cloneapp.view.ProgressLayout;

import ads.AppListManager;
import ads.ItemInfo;
import ads.TaskRunner;

public class WebAppFragment extends BaseFragment {
    ProgressLayout progressLayout;
    RecyclerView recyclerView;

    private FreeAppAdapter adapter;
    /**
     * The fetch in loadFreeApps replaces this list, and the same object is then handed to the
     * adapter.
     */
    private List<ItemInfo> freeApps = new ArrayList<>();

    public static WebAppFragment newInstance(){
        return new WebAppFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadFreeApps();
    }

    private void initViews(View view){
        progressLayout = view.findViewById(R.id.progress_layout);
        recyclerView = view.findViewById(R.id.rv_free_app);
        // Loading is shown before any data is requested. It is stopped only in loadFreeApps' done
        // callback.
        progressLayout.startLoading();
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager sgm = new StaggeredGridLayoutManager(3,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(sgm);

    }

    private void loadFreeApps(){
        TaskRunner.getInstance()
                .when(() -> {
                    freeApps = AppListManager.getInstance().getFreeApps();
                })
                .done(result -> {
                    // A new adapter is built only here, once the list exists, rather than being
                    // filled in later.
                    adapter = new FreeAppAdapter(getActivity(), freeApps);
                    recyclerView.setAdapter(adapter);
                    progressLayout.stopLoading();
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web_app;
    }
}
