/*
 * Shows NotificationInfo entries in a RecyclerView, one row per entry with an icon, a name and an
 * open count. setItems replaces the adapter's own list and refreshes every row. onCreateViewHolder
 * and onBindViewHolder hand off to createStatisticsViewHolder and bindItem, which inflate the
 * single row layout and fill its views from the entry at the given position.
 */
package multipleaccounts.cloneapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import multipleaccounts.cloneapp.R;

import ads.ImageLoader;
import ads.NotificationInfo;
import ads.CommonUtils;

public class StatisticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * 列表项数据集合
     */
    private List<NotificationInfo> items = new ArrayList<>();

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach the screen until setItems is called again; the full refresh rebinds every visible row.
     */
    public void setItems(List<NotificationInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return StatisticsAdapter.this.createStatisticsViewHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates StatisticsVH.
        StatisticsAdapter.this.bindItem((StatisticsVH) holder, position);
    }

    /**
     * 构造方法
     */
    public StatisticsAdapter(Context context) {
        this.context = context;
    }

    /**
     * 创建RecyclerView的ViewHolder
     */
    public StatisticsVH createStatisticsViewHolder(ViewGroup parent, int viewType) {
        // Build view组件
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_statistics, null);
        // The view was inflated without a parent, so layout parameters on the row's root element
        // are not applied by the inflater.
        return new StatisticsVH(view);
    }

    /**
     * 绑定RecyclerView的ViewHolder的数据
     */
    public void bindItem(StatisticsVH holder, int position) {
        // 获取源数据
        NotificationInfo info = items.get(position);
        // Build 界面
        ImageLoader.getInstance().loadBytesResized(context, info.getIcon(), holder.appIcon, R.drawable.ic_default);
        // The open count is shown as decimal text, e.g. 12 becomes "12".
        holder.times.setText(String.valueOf(info.getOpenCount()));
        // Both branches set every view they touch, because holders are reused for other rows: type
        // 2 gets a 4 dp icon inset with the background image shown, any other type gets no inset
        // and the background removed from layout.
        if (info.getType() == 2) {
            holder.appName.setText(info.getName());
            int p = CommonUtils.dpToPx(context, 4);
            holder.appIcon.setPadding(p, p, p, p);
            holder.iconBg.setVisibility(View.VISIBLE);
        } else {
            holder.appName.setText(info.getName());
            int p = CommonUtils.dpToPx(context, 0);
            holder.appIcon.setPadding(p, p, p, p);
            holder.iconBg.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * ViewHolder
     */
    public class StatisticsVH extends RecyclerView.ViewHolder {

        /**
         * 应用图标
         */
        ImageView appIcon;
        ImageView iconBg;

        /**
         * 应用名称
         */
        TextView appName;

        /**
         * 次数
         */
        TextView times;

        public StatisticsVH(View itemView) {
            super(itemView);
            this.appIcon = itemView.findViewById(R.id.iv_app_icon);
            this.iconBg = itemView.findViewById(R.id.iv_icon_bg);
            this.appName = itemView.findViewById(R.id.tv_app_name);
            this.times = itemView.findViewById(R.id.tv_times);
        }
    }

}
