/*
 * Shows a list of installed apps, each with its icon, name and an add button, for choosing an app
 * to create a Pisces entry from. setData replaces the rows, and onBindViewHolder wires each add
 * button. If MApp.getFlag reports the package as in creation, the button shows a toast and logs an
 * event. Otherwise it sets the add flag in PiscesPrefs and hands the app to the AddAppListener. A
 * listener must be set through setListener for a click to have any effect.
 */
package multipleaccounts.cloneapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.model.LocalAppInfo;

import ads.ImageLoader;
import ads.AnalyticsHelper;
import ads.PiscesPrefs;
import ads.ToastUtils;

public class AddPiscesAdapter extends RecyclerView.Adapter<AddPiscesAdapter.AddVH> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Owned by the adapter: setData copies the entries into it rather than keeping the caller's
     * list, so later changes to the caller's list don't show until setData is called again.
     */
    private List<LocalAppInfo> appList = new ArrayList<>();

    private AddAppListener listener;

    public void setData(List<LocalAppInfo> data) {
        appList.clear();
        appList.addAll(data);
        notifyDataSetChanged();
    }

    public AddPiscesAdapter(Context ctx) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public AddVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_add_pisces, null);
        return new AddVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AddVH helper, final int position) {
        final LocalAppInfo app = appList.get(position);
        ImageLoader.getInstance().load(context, app.getAppIcon(), helper.icon, R.drawable.ic_default);
        helper.name.setText(app.getAppName());
        helper.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, not at bind time, so setting it after rows
                // are bound still works; with no listener the click does nothing, not even the
                // toast.
                if (listener != null) {
                    //该应用的分身正在创建中，不再添加
                    if (MApp.getFlag(app.getPkg())) {
                        ToastUtils.show(String.format(context.getString(R.string.pisces_creating), app.getAppName()));
                        AnalyticsHelper.getInstance(context)
                                .logEvent("添加多开页", "点击", "创建中的分身");
                    } else {
                        PiscesPrefs.setAddPisces(context, true);
                        listener.onAppSelected(app);
                    }
                }
            }
        });
    }

    public void setListener(AddAppListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    /**
     * Receives the chosen app only when its package is not flagged as in creation.
     */
    public interface AddAppListener {
        void onAppSelected(LocalAppInfo appInfo);
    }

    public class AddVH extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        ImageButton addButton;

        public AddVH(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_add_pisces_icon);
            name = itemView.findViewById(R.id.tv_add_pisces_name);
            addButton = itemView.findViewById(R.id.ib_add);
        }
    }
}
