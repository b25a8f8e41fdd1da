/*
 * Stand-in for the android-spinnerwheel library's OnWheelScrollListener, under the name the app
 * imports it by: told when the user starts and stops dragging the wheel.
 */
package ads;

import antistatic.spinnerwheel.AbstractWheel;

public interface d {
    /**
     * Called when scrolling starts.
     */
    void a(AbstractWheel wheel);

    /**
     * Called when scrolling ends.
     */
    void b(AbstractWheel wheel);
}
