/*
 * Static helpers used across the app: showing and hiding the keyboard, date and duration
 * formatting, click debouncing, version lookup, share and store intents, pixel conversion, status
 * bar color and elapsed time since install. The two debounce methods keep their last accepted
 * timestamps in static fields, so all callers share one window each. Each intent helper first
 * checks that some activity resolves the intent and otherwise does nothing. Install-based counts
 * read the install time from AdManager3.getInstallDate.
 */
package ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;

public class CommonUtils {
    public static void showKeyboard(final Activity activity) {
        InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr != null) {
            // Shows the keyboard for whichever view currently has focus in the activity.
            inputMgr.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
    }

    public static void hideKeyboard(View v) {
        if (v == null) {
            return;
        }
        // Uses the app context, so only the view's window token is needed.
        InputMethodManager imm = (InputMethodManager) MApp.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static String formatDateTime(long timeStamp) {
        // Formats epoch milliseconds in the default time zone with English digits and a 24-hour
        // clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.ENGLISH).format(timeStamp);
    }

    public static String formatDate(long timeStamp) {
        return new SimpleDateFormat("yyyy-MM-dd",
                Locale.ENGLISH).format(timeStamp);
    }

    /**
     * Last accepted time for isQuickRepeat; calls that count as repeats leave it unchanged, so the
     * window runs from the last non-repeat call.
     */
    private static long lastCheckTime;
    /**
     * Result of the most recent isQuickRepeat call, readable later through isRepeatFlag.
     */
    private static boolean repeatFlag;
    private static long lastClickTime;

    /**
     * @return true:两次点击时间小于QUICK_TIME
     */
    public static boolean isQuickRepeat() {
        // Window length comes from AdManager3.duration and is read on each call.
        final long QUICK_TIME = AdManager3.duration;
        long time = System.currentTimeMillis();
        long timeD = time - lastCheckTime;
        // A zero or negative gap, such as after the clock is set back, is not a repeat and resets
        // the window.
        if (0 < timeD && timeD < QUICK_TIME) {
            repeatFlag = true;
            return true;
        }
        lastCheckTime = time;
        repeatFlag = false;
        return false;
    }

    public static boolean isRepeatFlag() {
        return repeatFlag;
    }

    public static boolean isFastClick() {
        final long QUICK_TIME = 800;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;

        // Clicks at 0, 500 and 900 ms: 500 is fast, while 900 is 900 ms after the last accepted
        // click, so it passes and becomes the new reference.
        if (0 < timeD && timeD < QUICK_TIME) {
            return true;
        }

        lastClickTime = time;
        return false;
    }

    /**
     * Today gives "HH:mm:ss". Another day this year gives unpadded
     * month-day, e.g. March 5 gives "3-5". Another year gives only the year. The context is
     * unused.
     */
    public static String formatRelativeTime(Context context, Date date) {
        Calendar dateTime = Calendar.getInstance(Locale.ENGLISH);
        dateTime.setTime(date);
        int year = dateTime.get(Calendar.YEAR);
        int month = dateTime.get(Calendar.MONTH) + 1;
        int day = dateTime.get(Calendar.DAY_OF_MONTH);
        String time = new java.text.SimpleDateFormat("HH:mm:ss",
                Locale.ENGLISH).format(date);
        String text = time;
        if (isThisYear(year)) {
            // Today is the same day-of-month in the same month.
            if (!isDayOfMonth(day) || month != Calendar.getInstance(Locale.ENGLISH).get(Calendar.MONTH) + 1) {
                text = month + "-" + day;
            }
        } else {
            text = String.valueOf(year);
        }
        return text;
    }

    public static boolean isThisYear(int year) {
        Calendar now = Calendar.getInstance(Locale.ENGLISH);
        now.setTimeInMillis(System.currentTimeMillis());
        int nowYear = now.get(Calendar.YEAR);
        return (nowYear == year);
    }

    public static boolean isDayOfMonth(int day) {
        Calendar now = Calendar.getInstance(Locale.ENGLISH);
        now.setTimeInMillis(System.currentTimeMillis());
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        return (nowDay == day);
    }

    public static String getVersionName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            // A null or empty version name becomes "".
            return version == null || version.length() <= 0 ? "" : version;
        } catch (Exception e) {
            // Package lookup failures are logged, and the method then also returns "".
            Log.e("VersionInfo", "Exception", e);
        }

        return "";
    }

    public static void shareApp(Context context) {

        final String TITLE_SHARE = context.getString(R.string.title_share);
        Intent share = new Intent();

        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=multipleaccounts.cloneapp&referrer=utm_source%3DMultiChat");
        share.putExtra(Intent.EXTRA_SUBJECT, TITLE_SHARE);
        share.setType("text/plain");

        // With no handler for the share intent, nothing is shown.
        if (context.getPackageManager().resolveActivity(share, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            try {
                context.startActivity(Intent.createChooser(share, TITLE_SHARE));
            } catch (ActivityNotFoundException e) {
                ErrorLogger.logError(e);
            }
        }
    }

    public static void openAppStore(Context context) {
        Intent appStoreIntent = new Intent(Intent.ACTION_VIEW);
        appStoreIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=multipleaccounts.cloneapp&referrer=utm_source%3DMultiChat"));
        // NEW_TASK lets this start from a non-activity context such as the application.
        appStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (appStoreIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(appStoreIntent);
        }
    }

    public static void openAppStoreById(Context context, String id) {
        Intent appStoreIntent = new Intent(Intent.ACTION_VIEW);
        // id is placed into the store URL as given.
        appStoreIntent.setData(Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", id)));
        appStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (appStoreIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(appStoreIntent);
        }
    }

    public static void openWhatsAppGroup(Context context) {
        Intent groupIntent = new Intent(Intent.ACTION_VIEW);
        groupIntent.setData(Uri.parse("https://chat.whatsapp.com/INVITE_CODE_PLACEHOLDER"));
        groupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (groupIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(groupIntent);
        }
    }

    public static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens the system app-details screen for packageName.
        intent.setData(Uri.parse("package:" + packageName));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static void openOppoShortcutSettings(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        // Targets one fixed launcher activity by component name; where it is absent,
        // resolveActivity returns null and nothing starts.
        ComponentName comp = new ComponentName("com.oppo.launcher", "com.oppo.launcher.shortcut.ShortcutSettingsActivity");
        intent.setComponent(comp);
        if (intent.resolveActivity(packageManager) != null) {
            context.startActivity(intent);
        }
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.625 gives 26.25 + 0.5 =
        // 26.75, so 26 px.
        return (int) (dp * density + 0.5f);
    }


    public static float getScaledDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.scaledDensity;
    }

    public static void setStatusBarColor(Activity activity, int statusColor) {
        try {
            // The status bar color call exists from Lollipop on; older versions leave the bar
            // untouched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // statusColor is a color resource id resolved through getColor; an unknown id
                // throws and is logged by the catch.
                window.setStatusBarColor(activity.getResources().getColor(statusColor));
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    public static int getDaysSinceInstall(Context context) {
        // 86,400,000 ms fits in int arithmetic; the division truncates, so 47 hours after install
        // counts as day 1.
        long dayInMillis = 1000 * 60 * 60 * 24;
        return (int) ((System.currentTimeMillis() - AdManager3.getInstallDate(context)) / dayInMillis);
    }

    public static int getHoursSinceInstall(Context context) {
        long hourInMillis = 1000 * 60 * 60;

        // Whole hours since install, truncated toward zero.
        return (int) ((System.currentTimeMillis() - AdManager3.getInstallDate(context)) / hourInMillis);
    }

    public static int getSecondsSince(long sinceTime) {
        long secondInMillis = 1000;
        // Negative when sinceTime lies in the future.
        return (int) ((System.currentTimeMillis() - sinceTime) / secondInMillis);
    }

    public static String formatDuration(int second) {
        int hour = second / 3600;
        // Seconds left over after whole minutes are dropped: 3725 s gives hour 1, min 2, so
        // "01:02".
        int min = second % 3600 / 60;
        Logger.debug("CommonUtils", "hours= " + hour + " min= " + min);
        // Pads to two digits only below 10; 125 hours prints as "125".
        String hourS = hour < 10 ? "0" + hour : "" + hour;
        String minS = min < 10 ? "0" + min : "" + min;

        return hourS + ":" + minS;
    }

    public static int clampRemaining(Context context, int day) {

        // Takes the smaller of day minus hours since install and the value ConfigPrefs returns,
        // e.g. day 48 after 10 hours gives 38, and a stored 40 yields 38.
        int timeLeft = day - getHoursSinceInstall(context) < ConfigPrefs.getTimeLeft(context, day) ?
                day - getHoursSinceInstall(context) :
                ConfigPrefs.getTimeLeft(context, day);

        // Writes the chosen value back, so the next call compares against it.
        ConfigPrefs.setTimeLeft(context, timeLeft);

        return timeLeft;
    }

    public static int getDaysSince(long timestamp) {
        // Zero stands for no recorded time and yields 0 days.
        if (timestamp == 0) {
            return 0;
        }
        long dayInMillis =  60 * 60 * 24 * 1000;
        return (int) ( (System.currentTimeMillis() - timestamp) / dayInMillis);
    }

    public static int roundProduct(float value, float factor) {
        // Same round-half-up as dpToPx, e.g. 3 × 1.5 = 4.5, plus 0.5 gives 5.0, so 5.
        return (int) (value * factor + .5f);
    }

    public static long toHalfDayMillis(int days) {
        // The 12L makes the product long so large day counts do not overflow int; 2 days gives
        // 86,400,000 ms, that is, 24 hours.
        return days * 12L * 60 * 60 * 1000;
    }
}
