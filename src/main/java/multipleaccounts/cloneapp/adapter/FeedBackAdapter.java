/*
 * Shows feedback pictures plus an add entry, told apart by an AppItem id of 1. The add entry shows
 * its drawable and reports taps through onAddClick. Picture entries load their image from the
 * label as a URL, ignore taps, and on long press reveal their delete button and report the holder
 * and position through onItemLongClick. The caller then removes the picture with removeItem or
 * puts the button back with hideDeleteButton. hasAddButton tells whether an add entry is present.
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

import ads.AppItem;
import ads.CommonUtils;
import ads.ImageLoader;

public class FeedBackAdapter extends RecyclerView.Adapter<FeedBackAdapter.FeedBackViewHolder> {

    private Context context;
    private List<AppItem> items = new ArrayList<>();
    private OnItemActionListener listener;

    public FeedBackAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<AppItem> list) {
        this.items.clear();
        this.items.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Appends at the end and notifies the insert at the last index; with two items already
     * present, the new one lands at position 2.
     */
    public void addItem(AppItem appItem) {
        items.add(appItem);
        this.notifyItemInserted(items.size() - 1);
        this.notifyItemRangeChanged(items.size() - 1, items.size());
    }

    /**
     * Removes by adapter position and rebinds every row from that position on, so rows below pass
     * their shifted position to later long presses.
     */
    public void removeItem(int position) {
        items.remove(position);
        this.notifyItemRemoved(position);
        this.notifyItemRangeChanged(position, items.size());
    }

    @NonNull
    @Override
    public FeedBackAdapter.FeedBackViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.list_item_feedback, null);
        return new FeedBackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedBackAdapter.FeedBackViewHolder feedBackViewHolder, int i) {
        AppItem item = items.get(i);
        // Holders are recycled, so a delete button revealed on an earlier row is hidden again
        // before this row is drawn.
        feedBackViewHolder.deleteButton.setVisibility(View.GONE);

        if (item.getId() == 1) {
            feedBackViewHolder.picture.setImageDrawable(item.getIcon());
            feedBackViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isFastClick()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });

            // Returning false leaves the long press unconsumed, so the add entry gets no
            // long-press handling.
            feedBackViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //添加元素不需要进行长点击
                    return false;
                }
            });
        } else {
            // This no-op listener replaces any add-entry click listener left on a recycled holder.
            feedBackViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //图片项不响应点击
                }
            });
            ImageLoader.getInstance().loadUrl(context, item.getLabel(), feedBackViewHolder.picture);
            feedBackViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press right after another click is left unconsumed and shows nothing.
                    if (CommonUtils.isFastClick()) return false;

                    if (listener != null) {
                        // The button is revealed only when a listener exists to act on it; the
                        // press is consumed either way.
                        feedBackViewHolder.deleteButton.setVisibility(View.VISIBLE);
                        listener.onItemLongClick(feedBackViewHolder, i);
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FeedBackViewHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        ImageView deleteButton;

        public FeedBackViewHolder(@NonNull View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.iv_pic);
            deleteButton = itemView.findViewById(R.id.iv_del);
        }
    }

    /**
     * Linear scan: true as soon as any item has id 1, false for an empty list.
     */
    public boolean hasAddButton() {
        for (AppItem item : items) {
            if (item.getId() == 1) {
                return true;
            }
        }
        return false;
    }

    public void hideDeleteButton(FeedBackViewHolder holder) {
        holder.deleteButton.setVisibility(View.GONE);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public interface OnItemActionListener {
        void onItemLongClick(FeedBackViewHolder feedBackViewHolder, int i);

        void onAddClick();
    }
}
