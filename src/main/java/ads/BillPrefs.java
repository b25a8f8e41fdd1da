/*
 * Keeps billing-related values in a PreferenceHelper named "bill_prefer": the subscription type, a
 * VIP subscription duration, and per-day flags and counters. The per-day keys append
 * CommonUtils.formatDate of the current time to a fixed prefix, so each formatted date gets its
 * own key and a fresh date reads the default.
 */
package ads;

import android.content.Context;

public class BillPrefs {
  private static PreferenceHelper prefs = new PreferenceHelper("bill_prefer");


  public static void setSubType(Context paramContext, String paramString) {
    if (prefs != null) {
      prefs.putString(paramContext, "sub_type", paramString);
    }
  }

  public static String getSubType(Context paramContext) {
    if (prefs != null) {
      return prefs.getString2(paramContext, "sub_type");
    }
    // Returns an empty string only when prefs is null; otherwise the result is whatever getString2
    // yields for an unset key.
    return "";
  }

  public static void setVipSubsDuration(Context paramContext, long paramLong) {
    if (prefs != null) {
      prefs.putLong(paramContext, "vip_subs_duration", paramLong);
    }
  }

  public static long getVipSubsDuration(Context paramContext) {
    if (prefs != null) {
      return prefs.getLongOrDefault(paramContext, "vip_subs_duration", 0l);
    }
    return 0;
  }

  public static void setShowResubsToday(Context paramContext) {
    if (prefs != null) {
      // The key is recomputed from the clock on every call, so a flag set just before the
      // formatted date changes is not seen by the check made just after.
      prefs.putBoolean(paramContext, "show_resubs_" + CommonUtils.formatDate(System.currentTimeMillis()), true);
    }
  }

  public static boolean isShowResubsToday(Context paramContext) {
    if (prefs != null) {
      return prefs.getBoolean2(paramContext, "show_resubs_" + CommonUtils.formatDate(System.currentTimeMillis()));
    }
    return false;
  }

  public static void setShowResubsMultiToday(Context paramContext) {
    if (prefs != null) {
      prefs.putBoolean(paramContext, "show_resubs_multi_" + CommonUtils.formatDate(System.currentTimeMillis()), true);
    }
  }

  public static boolean isShowResubsMultiToday(Context paramContext) {
    if (prefs != null) {
      return prefs.getBoolean2(paramContext, "show_resubs_multi_" + CommonUtils.formatDate(System.currentTimeMillis()));
    }
    return false;
  }

  /**
   * Reads the current day's count, adds one and writes it back, returning the new value. Example:
   * with 2 stored for today it writes and returns 3. The read and write are separate calls, so two
   * concurrent increments can both store the same value.
   */
  public static int incrementSubFailToday(Context paramContext) {
    int i = 0;
    if (prefs != null) {
      i = 1 + getSubFailToday(paramContext);
      prefs.putInt(paramContext, "sub_fail_" + CommonUtils.formatDate(System.currentTimeMillis()), i);
    }
    return i;
  }

  public static int getSubFailToday(Context paramContext) {
    if (prefs != null) {
      return prefs.getIntOrDefault(paramContext, "sub_fail_" + CommonUtils.formatDate(System.currentTimeMillis()), 0);
    }
    return 0;
  }
}
