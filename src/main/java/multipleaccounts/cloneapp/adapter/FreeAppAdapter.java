/*
 * Lists web apps by name and icon and opens the tapped one in NormalWebActivity with its name and
 * URL, logging the launch to analytics. The list passed to the constructor is kept as is, so
 * changes to it show only after the adapter is notified.
 */
package multipleaccounts.cloneapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.ui.activity.NormalWebActivity;

import ads.ItemInfo;
import ads.AnalyticsHelper;
import ads.ImageLoader;

public class FreeAppAdapter extends RecyclerView.Adapter<FreeAppAdapter.FreeAppVH> {

    private Context context;
    private List<ItemInfo> apps = new ArrayList<>();

    public FreeAppAdapter(Context context, List<ItemInfo> appInfoList) {
        this.context = context;
        // Keeps the caller's list by reference, replacing the empty list from the field
        // initializer.
        this.apps = appInfoList;
    }

    @NonNull
    @Override
    public FreeAppAdapter.FreeAppVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_free_app, null);
        return new FreeAppVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FreeAppAdapter.FreeAppVH freeAppVHViewHolder, int i) {
        final ItemInfo item = apps.get(i);
        freeAppVHViewHolder.name.setText(item.getLabel());
        // The item's count value is passed as the drawable resource id of the icon.
        ImageLoader.getInstance().loadResId(context, item.getCount(), freeAppVHViewHolder.icon);
        freeAppVHViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras for the web screen: the display name, the URL to open, and false under
                // the key "extra_form_home".
                Intent intent = new Intent(context, NormalWebActivity.class);
                intent.putExtra("extra_app_name", item.getLabel());
                intent.putExtra("extra_url", item.getUrl());
                intent.putExtra("extra_form_home", false);
                ((Activity)context).startActivity(intent);
                AnalyticsHelper.getInstance(context).logEvent("轻应用页", "启动轻应用", item.getLabel());
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public class FreeAppVH extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;

        public FreeAppVH(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_free_app_icon);
            name = itemView.findViewById(R.id.tv_free_app_name);
        }
    }
}
