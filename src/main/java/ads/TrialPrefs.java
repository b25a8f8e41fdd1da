package ads;

import android.content.Context;

/**
 * Trial values kept in the "trial_prefer" store.
 */
public class TrialPrefs {
  private static PreferenceHelper prefs = new PreferenceHelper("trial_prefer");

  /**
   * Extra trial hours granted beyond the first 24; 0 when none.
   */
  public static int getExtraHours(Context paramContext) {
    return prefs.getIntOrDefault(paramContext, "extra_hours", 0);
  }
}
