/*
 * Counts how many times a VIP prompt has been shown, in a PreferenceHelper named "notify_prefer",
 * starting from 0.
 */
package ads;

import android.content.Context;

public class NotifyPrefs {
  private static PreferenceHelper prefs = new PreferenceHelper("notify_prefer");


  public static void incrementVipShowCount(Context context) {
    if (prefs != null) {
      // Read-then-write increment: with 2 stored it writes 3, and it never resets.
      prefs.putInt(context, "vip_show_count", 1 + getVipShowCount(context));
    }
  }

  public static int getVipShowCount(Context context) {
    if (prefs != null) {
      return prefs.getIntOrDefault(context, "vip_show_count", 0);
    }
    return 0;
  }
}
