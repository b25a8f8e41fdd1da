/*
 * Holds assorted app counters, flags and timestamps in a PreferenceHelper named "config_prefer".
 * Lifetime counters use fixed keys, while per-day counters and flags append CommonUtils.formatDate
 * of the current time, so each formatted date has its own key. Every increment reads the current
 * value, adds one and writes it back, with no locking. Getters supply their own defaults: 0 for
 * counters and times, false for most flags, true for the notification switch.
 */
package ads;

import android.content.Context;

public class ConfigPrefs {
  private static PreferenceHelper prefs = new PreferenceHelper("config_prefer");


  public static void setHadAddPisces(Context context) {
    if (prefs != null) {
      prefs.putBoolean(context, "had_add_pisces", true);
    }
  }

  public static boolean hadAddPisces(Context context) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(context, "had_add_pisces", false);
    }
    return false;
  }

  public static void incrementLaunchPiscesCountTrial(Context paramContext) {
    if (prefs != null) {
      prefs.putInt(paramContext, "launch_pisces_count_trial", 1 + getLaunchPiscesCountTrial(paramContext));
    }
  }

  public static int getLaunchPiscesCountTrial(Context paramContext) {
    if (prefs != null) {
      return prefs.getIntOrDefault(paramContext, "launch_pisces_count_trial", 0);
    }
    return 0;
  }

  /**
   * Bumps both the lifetime total and today's counter, so the two stay in step only when entries
   * go through this method rather than incrementEnterAppToday alone.
   */
  public static void incrementEnterApp(Context context) {
    if (prefs != null) {
      prefs.putInt(context, "enter_app", 1 + getEnterAppCount(context));
      incrementEnterAppToday(context);
    }
  }

  public static int getEnterAppCount(Context context) {
    if (prefs != null) {
      return prefs.getIntOrDefault(context, "enter_app", 0);
    }
    return 0;
  }

  public static void incrementEnterAppToday(Context context) {
    if (prefs != null) {
      // Example: with 4 stored under today's "enterApp_" key, this writes 5 under that key; the
      // first call on a new formatted date writes 1.
      prefs.putInt(context, "enterApp_" + CommonUtils.formatDate(System.currentTimeMillis()), 1 + getEnterAppToday(context));
    }
  }

  public static int getEnterAppToday(Context context) {
    if (prefs != null) {
      return prefs.getIntOrDefault(context, "enterApp_" + CommonUtils.formatDate(System.currentTimeMillis()), 0);
    }
    return 0;
  }

  public static void incrementOpenCountIsLock(Context context) {
    if (prefs != null) {
      prefs.putInt(context, "open_count_is_lock", 1 + getOpenCountIsLock(context));
    }
  }

  public static int getOpenCountIsLock(Context context) {
    if (prefs != null) {
      return prefs.getIntOrDefault(context, "open_count_is_lock", 0);
    }
    return 0;
  }

  public static void incrementShowOpenNotify(Context context) {
    if (prefs != null) {
      prefs.putInt(context, "showOpenNotify_" + CommonUtils.formatDate(System.currentTimeMillis()), 1 + getShowOpenNotifyCount(context));
    }
  }

  public static int getShowOpenNotifyCount(Context context) {
    if (prefs != null) {
      return prefs.getIntOrDefault(context, "showOpenNotify_" + CommonUtils.formatDate(System.currentTimeMillis()), 0);
    }
    return 0;
  }

  public static void setLastPushTime(Context context, long time) {
    if (prefs != null) {
      prefs.putLong(context, "last_push_time", time);
    }
  }

  public static long getLastPushTime(Context context) {
    if (prefs != null) {
      return prefs.getLongOrDefault(context, "last_push_time", 0L);
    }
    return 0;
  }

  public static void incrementPiscesOpenCount(Context context) {
    if (prefs != null) {
      prefs.putInt(context, "pisces_open_count", 1 + getPiscesOpenCount(context));
    }
  }

  public static void setPiscesOpenCount(Context context, int count) {
    if (prefs != null) {
      prefs.putInt(context, "pisces_open_count", count);
    }
  }

  public static int getPiscesOpenCount(Context context) {
    if (prefs != null) {
      return prefs.getIntOrDefault(context, "pisces_open_count", 0);
    }
    return 0;
  }

  /**
   * The key is "each_" plus the package name; setEachCount writes the same key, so a set followed
   * by an increment continues from the set value.
   */
  public static void incrementEachCount(Context context, String packageName) {
    if (prefs != null) {
      prefs.putInt(context, "each_" + packageName, 1 + getEachCount(context, packageName));
    }
  }

  public static void setEachCount(Context context, String packageName, int count) {
    if (prefs != null) {
      prefs.putInt(context, "each_" + packageName, count);
    }
  }

  public static int getEachCount(Context context, String packageName) {
    if (prefs != null) {
      return prefs.getIntOrDefault(context, "each_" + packageName, 0);
    }
    return 0;
  }

  /**
   * The key is the package name, an underscore and the user id, with no prefix. For example "pkg"
   * and user 10 give "pkg_10", which lives in the same namespace as every other key in this store.
   */
  public static void incrementCountFor(Context context, String packageName, int userId) {
    if (prefs != null) {
      prefs.putInt(context, packageName + "_" + userId, 1 + getCountFor(context, packageName, userId));
    }
  }

  public static int getCountFor(Context context, String packageName, int userId) {
    if (prefs != null) {
      return prefs.getIntOrDefault(context, packageName + "_" + userId, 0);
    }
    return 0;
  }

  /**
   * Writes the value under a key whose suffix is that same value. Example: 30 is stored under
   * "upload_subs_duration_30", so getUploadSubsDuration(context, 30) returns 30 after this call
   * and 0 before it or after a reset.
   */
  public static void setUploadSubsDuration(Context paramContext, int paramInt) {
    if (prefs != null) {
      prefs.putInt(paramContext, "upload_subs_duration_" + paramInt, paramInt);
    }
  }

  public static int getUploadSubsDuration(Context paramContext, int paramInt) {
    if (prefs != null) {
      return prefs.getIntOrDefault(paramContext, "upload_subs_duration_" + paramInt, 0);
    }
    return 0;
  }

  /**
   * Zeroes exactly the suffixes 7, 10, 11, 30, 40 and 41. A duration stored with any other suffix
   * survives the reset.
   */
  public static void resetUploadSubsDurations(Context paramContext) {
    if (prefs != null) {
      prefs.putInt(paramContext, "upload_subs_duration_7", 0);
      prefs.putInt(paramContext, "upload_subs_duration_10", 0);
      prefs.putInt(paramContext, "upload_subs_duration_11", 0);
      prefs.putInt(paramContext, "upload_subs_duration_30", 0);
      prefs.putInt(paramContext, "upload_subs_duration_40", 0);
      prefs.putInt(paramContext, "upload_subs_duration_41", 0);
    }
  }

  public static void setShowWarnStatusToday(Context context) {
    if (prefs != null) {
      // No separator sits between the prefix and the date, unlike the "showPraise_" and
      // "enterApp_" keys; any reader must build the key the same way.
      prefs.putBoolean(context, "show_warn_status" + CommonUtils.formatDate(System.currentTimeMillis()), true);
    }
  }

  public static boolean isShowWarnStatusToday(Context context) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(context, "show_warn_status" + CommonUtils.formatDate(System.currentTimeMillis()), false);
    }
    return false;
  }

  public static void setNotificationSwitch(Context context, boolean on) {
    if (prefs != null) {
      prefs.putBoolean(context, "notification_switch", on);
    }
  }

  public static boolean isNotificationSwitch(Context context) {
    if (prefs != null) {
      // Defaults to true, so notifications count as on until setNotificationSwitch(false) is
      // stored.
      return prefs.getBooleanOrDefault(context, "notification_switch", true);
    }
    return true;
  }

  public static void setShowNotificationStatusToday(Context context) {
    if (prefs != null) {
      prefs.putBoolean(context, "show_notification_status" + CommonUtils.formatDate(System.currentTimeMillis()), true);
    }
  }

  public static boolean isShowNotificationStatusToday(Context context) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(context, "show_notification_status" + CommonUtils.formatDate(System.currentTimeMillis()), false);
    }
    return false;
  }

  public static void setLastOpenAppTime(Context context, long time) {
    if (prefs != null) {
      prefs.putLong(context, "last_open_app_time", time);
    }
  }

  public static long getLastOpenAppTime(Context context) {
    if (prefs != null) {
      return prefs.getLongOrDefault(context, "last_open_app_time", 0L);
    }
    return 0;
  }

  public static void setVipSubsTime(Context paramContext, long paramLong) {
    if (prefs != null) {
      prefs.putLong(paramContext, "vip_subs_time", paramLong);
    }
  }

  public static long getVipSubsTime(Context paramContext) {
    if (prefs != null) {
      return prefs.getLongOrDefault(paramContext, "vip_subs_time", 0L);
    }
    return 0;
  }

  public static void setAppOpenTotalCount(Context context, int count) {
    if (prefs != null) {
      prefs.putInt(context, "app_open_total_count", count);
    }
  }

  public static int getAppOpenTotalCount(Context context) {
    if (prefs != null) {
      return prefs.getIntOrDefault(context, "app_open_total_count", 0);
    }
    return 0;
  }

  public static void setTimeLeft(Context paramContext, int paramInt) {
    if (prefs != null) {
      prefs.putInt(paramContext, "time_left", paramInt);
    }
  }

  /**
   * The caller supplies the default, which is returned both for an unset key and when prefs is
   * null.
   */
  public static int getTimeLeft(Context paramContext, int paramInt) {
    if (prefs != null) {
      return prefs.getIntOrDefault(paramContext, "time_left", paramInt);
    }
    return paramInt;
  }

  public static void setShowPraiseToday(Context context) {
    if (prefs != null) {
      prefs.putBoolean(context, "showPraise_" + CommonUtils.formatDate(System.currentTimeMillis()), true);
    }
  }

  public static boolean isShowPraiseToday(Context context) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(context, "showPraise_" + CommonUtils.formatDate(System.currentTimeMillis()), false);
    }
    return false;
  }

  /**
   * Reads and writes any int key in the same store, so a key such as "enter_app" passed here
   * overwrites or reads the counter the dedicated methods use.
   */
  public static void setIntValue(Context context, String key, int value) {
    if (prefs != null) {
      prefs.putInt(context, key, value);
    }
  }

  public static int getIntValue(Context context, String key) {
    if (prefs != null) {
      return prefs.getIntOrDefault(context, key, 0);
    }
    return 0;
  }

  public static void setAutoStartTipShown(Context context) {
    if (prefs != null) {
      prefs.putBoolean(context, "auto_start_tip_shown", true);
    }
  }

  public static boolean isAutoStartTipShown(Context context) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(context, "auto_start_tip_shown", false);
    }
    return false;
  }

  public static void setNotificationTipClicked(Context context) {
    if (prefs != null) {
      prefs.putBoolean(context, "notification_tip_clicked", true);
    }
  }

  public static boolean isNotificationTipClicked(Context context) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(context, "notification_tip_clicked", false);
    }
    return false;
  }

  /**
   * Reads with a false default; this class has no method that writes the key as true.
   */
  public static boolean isMultiTipDone(Context context) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(context, "multi_tip_done", false);
    }
    return false;
  }

}
