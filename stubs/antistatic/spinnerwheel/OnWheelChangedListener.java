/*
 * Stand-in for the android-spinnerwheel library's OnWheelChangedListener: told when the wheel's current item changes.
 */
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
    /**
     * Called after the current item of the wheel changed from oldValue to newValue.
     */
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
