/*
 * Holds lowercase build identifiers and fixed model sets for device checks, tests the brand for
 * given substrings, and builds a plain-text device summary. The static fields are filled once,
 * when the class loads.
 */
package ads;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;

public class DeviceInfo {

    /**
     * Lowercased with the default locale at class load.
     */
    private static final String model = Build.MODEL.toLowerCase();
    private static final String manufacturer = Build.MANUFACTURER.toLowerCase();
    private static final String brand = Build.BRAND.toLowerCase();
    /**
     * Entries are lowercase, so lookups must use the lowercased model, not Build.MODEL directly.
     */
    private static final HashSet<String> lgModels = new HashSet<>(Arrays.asList(
            "lg-d850", "lg-d851", "lg-ls990", "lg-vs985", "lg-us990",
            "lg-as985",
            "lg-f400l", "lg-f400k", "lg-f400s",
            "lg-d852", "lg-d852g",
            "lg-d855", "lg-d855ar", "lg-d855p", "lg-d855k", "lg-d855tr",
            "lg-d858", "lg-859"
    ));
    private static final HashSet<String> lgF350Models = new HashSet<>(Arrays.asList(
            "d838", "lg-f350", "lgf350", "lg f350"
    ));

     private static final HashSet<String> lgH3xxModels = new HashSet<>(Arrays.asList(
            "lg-h320", "lg-h340", "lg-h324", "lg-h326"
    ));

    private static int cachedValue;


    public static boolean isOppo() {
        // Lowercases Build.BRAND on each call instead of reading the cached brand field; the text
        // compared is the same.
        return Build.BRAND.toLowerCase().contains("oppo");
    }
    public static boolean isXiaomi() {
        return brand.toLowerCase().contains("xiaomi");
    }

    public static String getDeviceInfo(Context context) {
        // Starts with six newlines and a header line; each later entry begins on its own line.
        String info = "\n\n\n\n\n\n--------------Device Info--------------\n";
        info += " OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
        info += "\n OS API Level: " + Build.VERSION.SDK_INT;
        info += "\n Device: " + Build.DEVICE;
        info += "\n Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";
        // The application version here is a fixed string, not read from the package.
        info += "\n Application Version: " + "5.22.00";
        info += "\n Application PackageName: " + context.getPackageName();

        return info;
    }

}
