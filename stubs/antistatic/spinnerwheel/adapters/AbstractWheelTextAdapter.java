/*
 * Stand-in for the android-spinnerwheel library's AbstractWheelTextAdapter: gives the wheel its item count and one view per item, made from an item layout whose text
 * view shows the item's text.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
    protected Context context;
    private int itemResourceId;
    private int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * The number of items.
     */
    public abstract int getItemsCount();

    /**
     * The text of the item at index.
     */
    protected abstract CharSequence getItemText(int index);

    /**
     * Sets the layout each item is inflated from.
     */
    public void setItemResource(int itemResource) {
        itemResourceId = itemResource;
    }

    /**
     * Sets the id of the TextView inside the item layout that shows the text.
     */
    public void setItemTextResource(int itemTextResource) {
        itemTextResourceId = itemTextResource;
    }

    /**
     * A new view showing the item at index.
     */
    public View getItem(int index, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
        TextView textView = view.findViewById(itemTextResourceId);
        textView.setText(getItemText(index));
        return view;
    }
}
