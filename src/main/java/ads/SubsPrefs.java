package ads;

import android.content.Context;

/**
 * Subscription values kept in the "subs_prefer" store: when the current subscription started and
 * which subscription-length milestones (in days) have already been reported.
 */
public class SubsPrefs {
  private static PreferenceHelper prefs = new PreferenceHelper("subs_prefer");
  private static final int[] DURATION_DAYS = {3, 4, 6, 7, 30, 36, 37};

  public static long getSubsStartTime(Context paramContext) {
    return prefs.getLongOrDefault(paramContext, "subs_start_time", 0L);
  }

  public static void setSubsStartTime(Context paramContext, long paramLong) {
    prefs.putLong(paramContext, "subs_start_time", paramLong);
  }

  /**
   * 0 until the milestone for this day key has been reported, then 1.
   */
  public static int getDurationReportFlag(Context paramContext, int dayKey) {
    return prefs.getIntOrDefault(paramContext, "duration_report_" + dayKey, 0);
  }

  public static void setDurationReportFlag(Context paramContext, int dayKey) {
    prefs.putInt(paramContext, "duration_report_" + dayKey, 1);
  }

  public static void resetDurationReportFlags(Context paramContext) {
    for (int day : DURATION_DAYS) {
      prefs.putInt(paramContext, "duration_report_" + day, 0);
    }
  }
}
