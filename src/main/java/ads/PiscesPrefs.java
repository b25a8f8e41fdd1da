/*
 * Stores two flags in a PreferenceHelper named "pisces_prefer": whether to add pisces and whether
 * launching it succeeded. Both default to true, so they read true until a false is stored.
 */
package ads;

import android.content.Context;

public class PiscesPrefs {
  private static PreferenceHelper prefs = new PreferenceHelper("pisces_prefer");


  public static void setAddPisces(Context context, boolean add) {
    if (prefs != null) {
      prefs.putBoolean(context, "add_pisces", add);
    }
  }

  public static boolean isAddPisces(Context context) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(context, "add_pisces", true);
    }
    return true;
  }

  public static void setLaunchPiscesSuccess(Context context, boolean success) {
    if (prefs != null) {
      prefs.putBoolean(context, "launch_pisces_success", success);
    }
  }

  public static boolean isLaunchPiscesSuccess(Context context) {
    if (prefs != null) {
      // An unset key reads as success, so only an explicit setLaunchPiscesSuccess(false) makes
      // this return false.
      return prefs.getBooleanOrDefault(context, "launch_pisces_success", true);
    }
    return true;
  }
}
