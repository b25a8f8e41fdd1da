/*
 * Lists local apps matching a search, each row with an add button. setItems replaces the whole
 * list and does a full refresh, so the positions captured at bind time stay in step with the list.
 * Add taps are filtered by CommonUtils.isFastClick and then passed to the listener with the row's
 * position and entry.
 */
package multipleaccounts.cloneapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.model.LocalAppInfo;

import ads.CommonUtils;
import ads.ImageLoader;

public class SearchAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LocalAppInfo> items = new ArrayList<>();
    private OnSearchAddListener listener;

    public SearchAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<LocalAppInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Inflates with a null parent, so the root's layout params in the layout file are not applied.
     * The type argument is not used.
     */
    public SearchVH createSearchHolder(ViewGroup parent, int type) {
        return new SearchVH(LayoutInflater.from(context)
                .inflate(R.layout.list_item_search, null));
    }

    public void bindSearchItem(SearchVH vh, final int position) {
        final LocalAppInfo info = items.get(position);
        vh.nameView.setText(info.getAppName());
        // Unlike RecommendAdapter, icons load from bytes with no resize and no placeholder.
        ImageLoader.getInstance().loadBytes(context, info.getAppIcon(), vh.iconView);

        // Only the add button is clickable; taps on the rest of the row are not handled here.
        vh.addButton.setOnClickListener((final View view) -> {
            // Repeated taps that CommonUtils.isFastClick flags are dropped silently, before the
            // listener is checked.
            if (CommonUtils.isFastClick()) return;

            if (listener != null) {
                listener.onAddClick(position, info);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSearchHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSearchItem((SearchVH) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnSearchAddListener(OnSearchAddListener listener) {
        this.listener = listener;
    }

    public class SearchVH extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        ImageButton addButton;

        public SearchVH(View view) {
            super(view);

            iconView = view.findViewById(R.id.iv_app_icon);
            nameView = view.findViewById(R.id.tv_app_name);
            addButton = view.findViewById(R.id.ib_add);
        }
    }

    public interface OnSearchAddListener {
        void onAddClick(int position, LocalAppInfo info);
    }
}
