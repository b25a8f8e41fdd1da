/*
 * Stand-in for the android-spinnerwheel library's OnWheelClickedListener: told when an item of the wheel is tapped.
 */
package antistatic.spinnerwheel;

public interface OnWheelClickedListener {
    /**
     * Called when the item at itemIndex is tapped.
     */
    void onItemClicked(AbstractWheel wheel, int itemIndex);
}
