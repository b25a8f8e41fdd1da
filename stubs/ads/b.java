/*
 * Stand-in for the android-spinnerwheel library's OnWheelChangedListener, under the name the app
 * imports it by: told when the wheel's current item changes.
 */
package ads;

import antistatic.spinnerwheel.AbstractWheel;

public interface b {
    /**
     * Called after the current item of the wheel changed from oldValue to newValue.
     */
    void a(AbstractWheel wheel, int oldValue, int newValue);
}
