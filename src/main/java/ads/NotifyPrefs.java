package ads;

import android.content.Context;

public class NotifyPrefs {
  private static PreferenceHelper prefs = new PreferenceHelper("notify_prefer");


  /**
   * Read-then-write counter in "notify_prefer". It starts from 0 when nothing is stored.
   */
  public static void incrementVipShowCount(Context paramContext) {
    if (prefs != null) {
      prefs.putInt(paramContext, "vip_show_count", 1 + getVipShowCount(paramContext));
    }
  }

  public static int getVipShowCount(Context paramContext) {
    if (prefs != null) {
      return prefs.getIntOrDefault(paramContext, "vip_show_count", 0);
    }
    return 0;
  }
}
