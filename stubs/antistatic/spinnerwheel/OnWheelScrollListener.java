/*
 * Stand-in for the android-spinnerwheel library's OnWheelScrollListener: told when the user starts and stops dragging the wheel.
 */
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {
    /**
     * Called when scrolling starts.
     */
    void onScrollingStarted(AbstractWheel wheel);

    /**
     * Called when scrolling ends.
     */
    void onScrollingFinished(AbstractWheel wheel);
}
