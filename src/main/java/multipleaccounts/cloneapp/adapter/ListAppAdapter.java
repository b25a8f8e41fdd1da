/*
 * Shows a row of app icons only and reports taps to an OnAppClickListener with the row position
 * and item. The list given to the constructor is kept by reference.
 */
package multipleaccounts.cloneapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import multipleaccounts.cloneapp.R;

import ads.ItemInfo;
import ads.ImageLoader;

public class ListAppAdapter extends RecyclerView.Adapter<ListAppAdapter.ListAppVH> {

    private Context context;
    private List<ItemInfo> apps = new ArrayList<>();

    public ListAppAdapter(Context context, List<ItemInfo> appInfoList) {
        this.context = context;
        this.apps = appInfoList;
    }

    @NonNull
    @Override
    public ListAppAdapter.ListAppVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_list_app, null);
        return new ListAppVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListAppAdapter.ListAppVH listAppVH, final int i) {
        final ItemInfo item = apps.get(i);
        // The item's count value serves as the icon's drawable resource id.
        ImageLoader.getInstance().loadResId(context, item.getCount(), listAppVH.icon);
        // Position and item are captured at bind time, while the listener is read at click time,
        // so it may be set after binding; a tap with no listener does nothing.
        listAppVH.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAppClick(i, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public class ListAppVH extends RecyclerView.ViewHolder {

        ImageView icon;

        public ListAppVH(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
        }
    }

    /**
     * Null until setListener is called.
     */
    private OnAppClickListener listener;

    public void setListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the position the row was bound at and the item at that position.
     */
    public interface OnAppClickListener {
        void onAppClick(int i, ItemInfo item);
    }
}
