/*
 * Shows recommended apps as selectable tiles, with selected tiles at full opacity and unselected
 * ones at half. A tap does not change selection itself: it passes the inverse of the current state
 * and the bind-time position to the listener. setItemSelected stores the new flag and rebinds that
 * row.
 */
package multipleaccounts.cloneapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.model.RecommendInfo;
import multipleaccounts.cloneapp.view.MarqueeTextView;

import ads.ImageLoader;

public class RecommendAdapter extends RecyclerView.Adapter {
    private List<RecommendInfo> items = new ArrayList<>();
    private Context context;
    private OnRecommendClickListener listener;

    public RecommendAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<RecommendInfo> items) {
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * Inflates with a null parent, so the root's layout params in the layout file are not applied.
     * The type argument is not used.
     */
    public RDVH createRecommendHolder(ViewGroup parent, int type) {
        return new RDVH(LayoutInflater.from(context)
                .inflate(R.layout.list_item_recommend, null));
    }

    public void bindRecommend(RDVH vh, int position) {
        final RecommendInfo info = items.get(position);
        // The shown name is the app name with "2" appended, for example "Chat" becomes "Chat2".
        // The icon bytes are loaded resized, with a default placeholder.
        vh.nameView.setText(info.getAppName() + "2");
        ImageLoader.getInstance().loadBytesResized(context, info.getAppIcon(), vh.iconView, R.drawable.ic_default);
        if (info.isSelect()) {
            vh.iconView.setAlpha(1.0f);
            vh.tagView.setSelected(true);
        } else {
            vh.iconView.setAlpha(0.5f);
            vh.tagView.setSelected(false);
        }

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reports the toggled value, not the current one, along with the position
                    // captured at bind time.
                    listener.onRecommendClick(info, !info.isSelect(), position);
                }
            }
        });
    }

    /**
     * The change is written straight into the given item, which is the same object held in the
     * list. The row is then rebound so the new alpha and tag state appear.
     */
    public void setItemSelected(boolean isSelected, RecommendInfo item, int position) {
        item.setSelect(isSelected);
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecommendHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecommend((RDVH) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnRecommendClickListener(OnRecommendClickListener listener) {
        this.listener = listener;
    }

    public class RDVH extends RecyclerView.ViewHolder {
        MarqueeTextView nameView;
        ImageView tagView;
        ImageView iconView;

        public RDVH(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_app_name);
            tagView = view.findViewById(R.id.iv_tag);
            iconView = view.findViewById(R.id.liv_icon);
        }
    }

    public interface OnRecommendClickListener {
        void onRecommendClick(RecommendInfo info, boolean isSelected, int position);
    }
}
