/*
 * Detects the ROM once and keeps the name in a static field. All four is* checks go through
 * getRomName, so the first call of any of them reads the properties and later calls only compare
 * strings.
 */
package ads;

import android.os.Build;

import com.xd.pisces.helper.compat.SystemPropertiesCompat;

/**
 * Which vendor ROM the phone runs, from the build properties each vendor sets; any other phone is
 * named by its manufacturer.
 */
public class RomUtils {
    private static String romName;

    public static String getRomName() {
        // The properties are checked in a fixed order and the first non-empty one wins, so a phone
        // that sets both the MIUI and the EMUI property counts as MIUI.
        if (romName == null) {
            if (!SystemPropertiesCompat.get("ro.miui.ui.version.name", "").isEmpty()) {
                romName = "MIUI";
            } else if (!SystemPropertiesCompat.get("ro.build.version.emui", "").isEmpty()) {
                romName = "EMUI";
            } else if (!SystemPropertiesCompat.get("ro.vivo.os.version", "").isEmpty()) {
                romName = "VIVO";
            } else if (!SystemPropertiesCompat.get("ro.build.version.opporom", "").isEmpty()) {
                romName = "OPPO";
            } else {
                // Upper-cased so it compares like the vendor names; for example, a manufacturer of
                // "Samsung" becomes "SAMSUNG".
                romName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return romName;
    }

    public static boolean isMiui() {
        return "MIUI".equals(getRomName());
    }

    public static boolean isEmui() {
        return "EMUI".equals(getRomName());
    }

    public static boolean isVivo() {
        return "VIVO".equals(getRomName());
    }

    public static boolean isOppo() {
        return "OPPO".equals(getRomName());
    }
}
