package ads;

import android.content.Context;

/**
 * Counters and flags kept in the "config_prefer" store. Counters default to 0 and flags to false
 * unless noted.
 */
public class ConfigPrefs {
  private static PreferenceHelper prefs = new PreferenceHelper("config_prefer");


  public static void setHadAddPisces(Context paramContext) {
    if (prefs != null) {
      prefs.putBoolean(paramContext, "had_add_pisces", true);
    }
  }

  public static boolean hadAddPisces(Context paramContext) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(paramContext, "had_add_pisces", false);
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
   * Bumps both the lifetime total and today's date-keyed count. A caller that also calls
   * incrementEnterAppToday counts today twice.
   */
  public static void incrementEnterApp(Context paramContext) {
    if (prefs != null) {
      prefs.putInt(paramContext, "enter_app", 1 + getEnterAppCount(paramContext));
      incrementEnterAppToday(paramContext);
    }
  }

  public static int getEnterAppCount(Context paramContext) {
    if (prefs != null) {
      return prefs.getIntOrDefault(paramContext, "enter_app", 0);
    }
    return 0;
  }

  /**
   * The date in the key restarts this count on each new formatted date.
   */
  public static void incrementEnterAppToday(Context paramContext) {
    if (prefs != null) {
      prefs.putInt(paramContext, "enterApp_" + CommonUtils.formatDate(System.currentTimeMillis()), 1 + getEnterAppToday(paramContext));
    }
  }

  public static int getEnterAppToday(Context paramContext) {
    if (prefs != null) {
      return prefs.getIntOrDefault(paramContext, "enterApp_" + CommonUtils.formatDate(System.currentTimeMillis()), 0);
    }
    return 0;
  }

  public static void incrementOpenCountIsLock(Context paramContext) {
    if (prefs != null) {
      prefs.putInt(paramContext, "open_count_is_lock", 1 + getOpenCountIsLock(paramContext));
    }
  }

  public static int getOpenCountIsLock(Context paramContext) {
    if (prefs != null) {
      return prefs.getIntOrDefault(paramContext, "open_count_is_lock", 0);
    }
    return 0;
  }

  public static void incrementShowOpenNotify(Context paramContext) {
    if (prefs != null) {
      prefs.putInt(paramContext, "showOpenNotify_" + CommonUtils.formatDate(System.currentTimeMillis()), 1 + getShowOpenNotifyCount(paramContext));
    }
  }

  public static int getShowOpenNotifyCount(Context paramContext) {
    if (prefs != null) {
      return prefs.getIntOrDefault(paramContext, "showOpenNotify_" + CommonUtils.formatDate(System.currentTimeMillis()), 0);
    }
    return 0;
  }

  public static void setLastPushTime(Context paramContext, long paramLong) {
    if (prefs != null) {
      prefs.putLong(paramContext, "last_push_time", paramLong);
    }
  }

  public static long getLastPushTime(Context paramContext) {
    if (prefs != null) {
      return prefs.getLongOrDefault(paramContext, "last_push_time", 0L);
    }
    return 0;
  }

  public static void incrementPiscesOpenCount(Context paramContext) {
    if (prefs != null) {
      prefs.putInt(paramContext, "pisces_open_count", 1 + getPiscesOpenCount(paramContext));
    }
  }

  public static void setPiscesOpenCount(Context paramContext, int paramInt) {
    if (prefs != null) {
      prefs.putInt(paramContext, "pisces_open_count", paramInt);
    }
  }

  public static int getPiscesOpenCount(Context paramContext) {
    if (prefs != null) {
      return prefs.getIntOrDefault(paramContext, "pisces_open_count", 0);
    }
    return 0;
  }

  /**
   * Stored under "each_" plus the given name, so "home" uses the key "each_home".
   */
  public static void incrementEachCount(Context paramContext, String paramString) {
    if (prefs != null) {
      prefs.putInt(paramContext, "each_" + paramString, 1 + getEachCount(paramContext, paramString));
    }
  }

  public static void setEachCount(Context paramContext, String paramString, int paramInt) {
    if (prefs != null) {
      prefs.putInt(paramContext, "each_" + paramString, paramInt);
    }
  }

  public static int getEachCount(Context paramContext, String paramString) {
    if (prefs != null) {
      return prefs.getIntOrDefault(paramContext, "each_" + paramString, 0);
    }
    return 0;
  }

  /**
   * The key is the name, an underscore, then the number, so ("ad", 3) counts under "ad_3".
   */
  public static void incrementCountFor(Context paramContext, String paramString, int paramInt) {
    if (prefs != null) {
      prefs.putInt(paramContext, paramString + "_" + paramInt, 1 + getCountFor(paramContext, paramString, paramInt));
    }
  }

  public static int getCountFor(Context paramContext, String paramString, int paramInt) {
    if (prefs != null) {
      return prefs.getIntOrDefault(paramContext, paramString + "_" + paramInt, 0);
    }
    return 0;
  }

  /**
   * The key suffix and the stored value are both paramInt, so 7 writes 7 under
   * "upload_subs_duration_7".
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
   * Zeroes only the suffixes 7, 10, 11, 30, 40 and 41. Any other duration written by
   * setUploadSubsDuration keeps its value.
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

  public static void setShowWarnStatusToday(Context paramContext) {
    if (prefs != null) {
      // Unlike the other dated keys, this one has no underscore before the date.
      prefs.putBoolean(paramContext, "show_warn_status" + CommonUtils.formatDate(System.currentTimeMillis()), true);
    }
  }

  public static boolean isShowWarnStatusToday(Context paramContext) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(paramContext, "show_warn_status" + CommonUtils.formatDate(System.currentTimeMillis()), false);
    }
    return false;
  }

  public static void setNotificationSwitch(Context paramContext, boolean paramBoolean) {
    if (prefs != null) {
      prefs.putBoolean(paramContext, "notification_switch", paramBoolean);
    }
  }

  /**
   * Notifications count as on until they are explicitly switched off.
   */
  public static boolean isNotificationSwitch(Context paramContext) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(paramContext, "notification_switch", true);
    }
    return true;
  }

  public static void setShowNotificationStatusToday(Context paramContext) {
    if (prefs != null) {
      prefs.putBoolean(paramContext, "show_notification_status" + CommonUtils.formatDate(System.currentTimeMillis()), true);
    }
  }

  public static boolean isShowNotificationStatusToday(Context paramContext) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(paramContext, "show_notification_status" + CommonUtils.formatDate(System.currentTimeMillis()), false);
    }
    return false;
  }

  public static void setLastOpenAppTime(Context paramContext, long paramLong) {
    if (prefs != null) {
      prefs.putLong(paramContext, "last_open_app_time", paramLong);
    }
  }

  public static long getLastOpenAppTime(Context paramContext) {
    if (prefs != null) {
      return prefs.getLongOrDefault(paramContext, "last_open_app_time", 0L);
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

  public static void setAppOpenTotalCount(Context paramContext, int paramInt) {
    if (prefs != null) {
      prefs.putInt(paramContext, "app_open_total_count", paramInt);
    }
  }

  public static int getAppOpenTotalCount(Context paramContext) {
    if (prefs != null) {
      return prefs.getIntOrDefault(paramContext, "app_open_total_count", 0);
    }
    return 0;
  }

  public static void setTimeLeft(Context paramContext, int paramInt) {
    if (prefs != null) {
      prefs.putInt(paramContext, "time_left", paramInt);
    }
  }

  /**
   * paramInt is the fallback, returned when nothing is stored or when prefs is null.
   */
  public static int getTimeLeft(Context paramContext, int paramInt) {
    if (prefs != null) {
      return prefs.getIntOrDefault(paramContext, "time_left", paramInt);
    }
    return paramInt;
  }

  public static void setShowPraiseToday(Context paramContext) {
    if (prefs != null) {
      prefs.putBoolean(paramContext, "showPraise_" + CommonUtils.formatDate(System.currentTimeMillis()), true);
    }
  }

  public static boolean isShowPraiseToday(Context paramContext) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(paramContext, "showPraise_" + CommonUtils.formatDate(System.currentTimeMillis()), false);
    }
    return false;
  }

  /**
   * Raw access by full key. It shares keys with the helpers above, so getIntValue(ctx,
   * "enter_app") reads the lifetime enter count.
   */
  public static void setIntValue(Context paramContext, String paramString, int paramInt) {
    if (prefs != null) {
      prefs.putInt(paramContext, paramString, paramInt);
    }
  }

  public static int getIntValue(Context paramContext, String paramString) {
    if (prefs != null) {
      return prefs.getIntOrDefault(paramContext, paramString, 0);
    }
    return 0;
  }

  public static void setAutoStartTipShown(Context paramContext) {
    if (prefs != null) {
      prefs.putBoolean(paramContext, "auto_start_tip_shown", true);
    }
  }

  public static boolean isAutoStartTipShown(Context paramContext) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(paramContext, "auto_start_tip_shown", false);
    }
    return false;
  }

  public static void setNotificationTipClicked(Context paramContext) {
    if (prefs != null) {
      prefs.putBoolean(paramContext, "notification_tip_clicked", true);
    }
  }

  public static boolean isNotificationTipClicked(Context paramContext) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(paramContext, "notification_tip_clicked", false);
    }
    return false;
  }

  public static boolean isMultiTipDone(Context paramContext) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(paramContext, "multi_tip_done", false);
    }
    return false;
  }

}
