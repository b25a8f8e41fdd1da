package ads;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import multipleaccounts.cloneapp.utils.StringConstant;

/**
 * Static accessors over the "app_lock_prefer" store. Each setter does nothing and each getter
 * returns its fallback when prefs is null.
 */
public class AppLockPrefs {
  private static PreferenceHelper prefs = new PreferenceHelper("app_lock_prefer");
  /**
   * Kept in memory only and never written to prefs, so it is empty again after the process
   * restarts.
   */
  private static List<Long> timestamps = new LinkedList();


  public static void setMasterLockState(Context paramContext, boolean paramBoolean) {
    if (prefs != null) {
      prefs.putBoolean(paramContext, "messenger_master_lock_state", paramBoolean);
    }
  }

  /**
   * When no value is stored the lock reads as off. Only a null prefs yields true.
   */
  public static boolean isMasterLockState(Context paramContext) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(paramContext, "messenger_master_lock_state", false);
    }
    return true;
  }

  public static void setFingerprintLockState(Context paramContext, boolean paramBoolean) {
    if (prefs != null) {
      prefs.putBoolean(paramContext, "fingerprint_lock_state", paramBoolean);
    }
  }

  public static boolean isFingerprintLockState(Context paramContext) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(paramContext, "fingerprint_lock_state", false);
    }
    return false;
  }

  public static void setCreateGestureLock(Context paramContext, boolean paramBoolean) {
    if (prefs != null) {
      prefs.putBoolean(paramContext, "create_gesture_lock", paramBoolean);
    }
  }

  public static boolean isCreateGestureLock(Context paramContext) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(paramContext, "create_gesture_lock", false);
    }
    return false;
  }

  public static String getSecretQuestionText(Context paramContext) {
    String str = null;
    if (prefs != null) {
      // -1 means no question has been chosen and gives null. Any other value indexes
      // StringConstant.SECRETQUESTIONIDS, so it must be a valid index into that array.
      int i = prefs.getInt2(paramContext, "secret_question");
      if (i != -1) {
        str = paramContext.getString(StringConstant.SECRETQUESTIONIDS[i]);
      }
    }
    return str;
  }

  public static void setSecretQuestion(Context paramContext, int paramInt) {
    if (prefs != null) {
      prefs.putInt(paramContext, "secret_question", paramInt);
    }
  }

  public static void setSecretAnswer(Context paramContext, String paramString) {
    if (prefs != null) {
      prefs.putString(paramContext, "secret_answer", paramString);
    }
  }

  public static String getSecretAnswer(Context paramContext) {
    if (prefs != null) {
      return prefs.getString2(paramContext, "secret_answer");
    }
    return null;
  }

  public static void addTimestamp(Long timestamp) {
    timestamps.add(timestamp);
  }

  /**
   * Returns the live list, not a copy. Changes made by a caller show up here, and clearTimestamps
   * empties the list callers are holding.
   */
  public static List<Long> getTimestamps() {
    return timestamps;
  }

  public static void clearTimestamps() {
    timestamps.clear();
  }
}
