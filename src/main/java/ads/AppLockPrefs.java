/*
 * Stores app-lock settings in a PreferenceHelper named "app_lock_prefer": the master lock flag,
 * the fingerprint flag, the gesture-created flag, and the secret question index and answer. Each
 * setter writes one key, and the matching getter reads it back with its own default. A list of
 * timestamps sits beside these in memory only. That list is a static field shared by every caller
 * and is not written to preferences, so it is lost when the process ends.
 */
package ads;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import multipleaccounts.cloneapp.utils.StringConstant;

public class AppLockPrefs {
  private static PreferenceHelper prefs = new PreferenceHelper("app_lock_prefer");
  /**
   * Shared by every method that follows; nothing here persists it, so it starts empty in each new
   * process.
   */
  private static List<Long> timestamps = new LinkedList();


  public static void setMasterLockState(Context context, boolean locked) {
    if (prefs != null) {
      prefs.putBoolean(context, "messenger_master_lock_state", locked);
    }
  }

  public static boolean isMasterLockState(Context context) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(context, "messenger_master_lock_state", false);
    }
    return true;
  }

  public static void setFingerprintLockState(Context context, boolean locked) {
    if (prefs != null) {
      prefs.putBoolean(context, "fingerprint_lock_state", locked);
    }
  }

  public static boolean isFingerprintLockState(Context context) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(context, "fingerprint_lock_state", false);
    }
    return false;
  }

  public static void setCreateGestureLock(Context context, boolean created) {
    if (prefs != null) {
      prefs.putBoolean(context, "create_gesture_lock", created);
    }
  }

  public static boolean isCreateGestureLock(Context context) {
    if (prefs != null) {
      return prefs.getBooleanOrDefault(context, "create_gesture_lock", false);
    }
    return false;
  }

  /**
   * A stored index of -1 means no question was chosen and yields null. Any other index selects a
   * string resource from StringConstant.SECRETQUESTIONIDS, so setSecretQuestion must only store
   * indexes inside that array, or this lookup throws ArrayIndexOutOfBoundsException.
   */
  public static String getSecretQuestionText(Context context) {
    String question = null;
    if (prefs != null) {
      int questionIndex = prefs.getInt2(context, "secret_question");
      if (questionIndex != -1) {
        question = context.getString(StringConstant.SECRETQUESTIONIDS[questionIndex]);
      }
    }
    return question;
  }

  /**
   * The value is stored as given with no range check; getSecretQuestionText relies on it being -1
   * or a valid index.
   */
  public static void setSecretQuestion(Context context, int questionIndex) {
    if (prefs != null) {
      prefs.putInt(context, "secret_question", questionIndex);
    }
  }

  public static void setSecretAnswer(Context context, String answer) {
    if (prefs != null) {
      prefs.putString(context, "secret_answer", answer);
    }
  }

  public static String getSecretAnswer(Context context) {
    if (prefs != null) {
      return prefs.getString2(context, "secret_answer");
    }
    return null;
  }

  public static void addTimestamp(Long timestamp) {
    timestamps.add(timestamp);
  }

  /**
   * Returns the live list rather than a copy, so a caller's changes are seen by everyone, and
   * clearTimestamps also empties the list earlier callers are holding.
   */
  public static List<Long> getTimestamps() {
    return timestamps;
  }

  public static void clearTimestamps() {
    timestamps.clear();
  }
}
