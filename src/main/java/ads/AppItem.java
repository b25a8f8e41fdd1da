/*
 * Immutable holder pairing an icon drawable with a label and an int id; the constructor fixes all
 * three and the getters only read them.
 */
package ads;

import android.graphics.drawable.Drawable;

public class AppItem {
    private Drawable icon;
    private String label;
    private int id;

    public AppItem(Drawable icon, String label, int id) {
        this.icon = icon;
        this.label = label;
        this.id = id;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public int getId() {
        return id;
    }
}
