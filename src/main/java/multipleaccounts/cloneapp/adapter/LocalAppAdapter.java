/*
 * Lists cloned apps with name, icon, open count, time since last opened, and a ring showing each
 * app's share of all opens. Open counts come from ConfigPrefs keyed by package name. openTotal,
 * read in setData and lowered in removeApp, is the shared denominator for every ring. Taps,
 * guarded against fast repeats, go to onAppClick. Long presses show the tag image and go to
 * onAppLongClick, and the tag is hidden again with hideTag.
 */
package multipleaccounts.cloneapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.model.LocalAppInfo;
import multipleaccounts.cloneapp.view.RingProgressBar;

import ads.ConfigPrefs;
import ads.CommonUtils;
import ads.ImageLoader;

public class LocalAppAdapter extends RecyclerView.Adapter<LocalAppAdapter.LocalAppVH> {

    public final static String TAG = "LocalAppAdapter";

    private Context context;
    private List<LocalAppInfo> items = new ArrayList<>();
    /**
     * Holds the total open count across all apps, read from ConfigPrefs. It is the
     * denominator of each ring's percent.
     */
    private float openTotal = 0f;

    private AppActionListener listener;

    private long openCount = 0;
    private long usageTotal = 0;

    public LocalAppAdapter(Context ctx) {
        this.context = ctx;
    }

    public void setData(List<LocalAppInfo> data) {
        openTotal = ConfigPrefs.getAppOpenTotalCount(context);
        this.items.clear();
        this.items.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * Does nothing unless i is below the item count. Otherwise the package's opens leave the
     * stored total before its own count is reset to 0: for a total of 10 with 4 for this package,
     * 6 is stored and becomes the new denominator.
     */
    public void removeApp(String pkg, int i) {
        if (i < items.size()) {
            openTotal = ConfigPrefs.getAppOpenTotalCount(context) - ConfigPrefs.getIntValue(context, pkg);
            ConfigPrefs.setAppOpenTotalCount(context, (int) openTotal);
            ConfigPrefs.setIntValue(context, pkg, 0);
            items.remove(i);
            this.notifyItemRemoved(i);
            // Rebinds all rows so every ring is recomputed against the lowered total and the
            // positions captured in click listeners shift up.
            this.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public LocalAppVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false keeps the row's layout params while leaving the
        // RecyclerView to attach the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_local_app, parent, false);
        return new LocalAppVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LocalAppVH holder, final int position) {
        final LocalAppInfo info = items.get(position);
        holder.name.setText(info.getAppName());
        ImageLoader.getInstance().loadBytesResized(context, info.getAppIcon(), holder.icon, R.drawable.ic_default);
        //这个应用使用的次数
        int count = ConfigPrefs.getIntValue(context, info.getPkg());
        // The stored count can only raise the item's count, never lower it, so a larger value
        // already on the item is kept.
        if (count > info.getOpenCount()) {
            info.setOpenCount(count);
        }
        if (info.getOpenCount() != 0) {
            holder.useCount.setText(info.getOpenCount() + "x");
        } else {
            holder.useCount.setText("0");
        }
        int progress = 0;
        // A zero total is skipped rather than divided by. Example: 3 of 8 opens gives 37.5, kept
        // at two decimals as 37.50 and truncated by intValue to 37; 2 of 3 gives 66.67 and shows
        // 66.
        if (info.getOpenCount() != 0 && openTotal != 0) {
            float percent = info.getOpenCount() / openTotal * 100;
            BigDecimal bignum = new BigDecimal(percent);
            progress = bignum.setScale(2, BigDecimal.ROUND_HALF_UP).intValue();
        }
        holder.progressRing.setProgress(progress);
        // When no open time is recorded, a dash placeholder is shown.
        if (info.getLastOpenTime() != null) {
            holder.lastUseTime.setText(CommonUtils.formatRelativeTime(context, info.getLastOpenTime()));
        } else {
            holder.lastUseTime.setText("——");
        }
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The tag is shown only when a listener exists; the long press is consumed either
                // way.
                if (listener != null) {
                    holder.tag.setVisibility(View.VISIBLE);
                    listener.onAppLongClick(info, holder, position);
                }
                return true;
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap right after another is dropped.
                if (CommonUtils.isFastClick()) return;
                if (listener != null) {
                    listener.onAppClick(info);
                }
            }
        });
    }

    public void hideTag(LocalAppVH holder) {
        holder.tag.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(AppActionListener listener) {
        this.listener = listener;
    }

    public interface AppActionListener {
        void onAppClick(LocalAppInfo item);

        void onAppLongClick(LocalAppInfo item, LocalAppVH holder, int position);
    }

    public class LocalAppVH extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        TextView lastUseTime;
        TextView useCount;
        RelativeLayout container;
        RingProgressBar progressRing;
        ImageView tag;

        public LocalAppVH(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_local_app_icon);
            name = itemView.findViewById(R.id.tv_local_app_name);
            lastUseTime = itemView.findViewById(R.id.tv_last_use_time);
            container = itemView.findViewById(R.id.ll_left);
            progressRing = itemView.findViewById(R.id.pb_percent);
            useCount = itemView.findViewById(R.id.tv_use_count);
            tag = itemView.findViewById(R.id.iv_app_tag);
        }
    }
}
