/*
 * Stand-in for the android-spinnerwheel library's AbstractWheelTextAdapter, under the name the app
 * uses: gives the wheel its item count and one view per item, made from an item layout whose text
 * view shows the item's text.
 */
package ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class j {
    protected Context context;
    private int itemResourceId;
    private int itemTextResourceId;

    protected j(Context context) {
        this.context = context;
    }

    /**
     * The number of items.
     */
    public abstract int a();

    /**
     * The text of the item at index.
     */
    protected abstract CharSequence c(int index);

    /**
     * Sets the layout each item is inflated from.
     */
    public void a(int itemResource) {
        itemResourceId = itemResource;
    }

    /**
     * Sets the id of the TextView inside the item layout that shows the text.
     */
    public void b(int itemTextResource) {
        itemTextResourceId = itemTextResource;
    }

    /**
     * A new view showing the item at index.
     */
    public View getItem(int index, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
        TextView textView = (TextView) view.findViewById(itemTextResourceId);
        textView.setText(c(index));
        return view;
    }
}
