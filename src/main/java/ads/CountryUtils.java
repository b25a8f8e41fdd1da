/*
 * Picks a two-letter upper-case country code, trying the SIM country first, then the network
 * country on non-CDMA phones, then the country of the configured locale.
 */
package ads;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CountryUtils {

    public static String getSimCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String simCountry = manager.getSimCountryIso();
        // Only codes of exactly two letters count; anything else falls through.
        if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
            simCountry = simCountry.toUpperCase(Locale.US);
        } else if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
            String networkCountry = manager.getNetworkCountryIso();
            if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                simCountry = networkCountry.toUpperCase(Locale.US);
            } else {
                // The locale's country can be empty, so the result may be "" rather than a
                // two-letter code.
                simCountry = context.getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US);
            }
        } else {
            simCountry = context.getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US);
        }
        return simCountry;
    }
}
