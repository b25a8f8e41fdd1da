/*
 * Stand-in for the android-spinnerwheel library's WheelVerticalView (antistatic.spinnerwheel): the
 * vertical wheel the layouts use; all behaviour is in the stand-in AbstractWheel.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

public class WheelVerticalView extends AbstractWheel {

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
