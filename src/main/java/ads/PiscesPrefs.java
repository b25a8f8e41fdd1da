package ads;

import android.content.Context;

public class PiscesPrefs {
  private static PreferenceHelper prefs = new PreferenceHelper("pisces_prefer");


  public static void setAddPisces(Context paramContext, boolean paramBoolean) {
    if (prefs != null) {
      prefs.putBoolean(paramContext, "add_pisces", paramBoolean);
    }
  }

  /**
   * Defaults to true when never set, so the flag reads on until it is explicitly cleared.
   */
  public static boolean isAddPisces(Context paramContext) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(paramContext, "add_pisces", true);
    }
    return true;
  }

  public static void setLaunchPiscesSuccess(Context paramContext, boolean paramBoolean) {
    if (prefs != null) {
      prefs.putBoolean(paramContext, "launch_pisces_success", paramBoolean);
    }
  }

  /**
   * Also defaults to true, including when prefs is null.
   */
  public static boolean isLaunchPiscesSuccess(Context paramContext) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(paramContext, "launch_pisces_success", true);
    }
    return true;
  }
}
