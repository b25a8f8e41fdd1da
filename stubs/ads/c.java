/*
 * Stand-in for the android-spinnerwheel library's OnWheelClickedListener, under the name the app
 * imports it by: told when an item of the wheel is tapped.
 */
package ads;

import antistatic.spinnerwheel.AbstractWheel;

public interface c {
    /**
     * Called when the item at itemIndex is tapped.
     */
    void a(AbstractWheel wheel, int itemIndex);
}
