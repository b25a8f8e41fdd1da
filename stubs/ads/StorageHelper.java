/*
 * Stand-in for the app's Firebase start-up helper: there is no Firebase here, so there is nothing to start.
 */
package ads;

import android.content.Context;

public class StorageHelper {

    public static void init(Context context) {
    }
}
