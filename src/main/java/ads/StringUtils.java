/*
 * Small string helpers: an empty check, a copy of a text with one range sized in dp, and a parse
 * of number strings into ints.
 */
package ads;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * The text with characters [start, end) drawn at sizeDp.
     */
    public static CharSequence setSizeSpan(Context context, String text, int sizeDp, int start, int end) {
        SpannableString span = new SpannableString(text);
        // The true flag makes the size dip rather than pixels; start and end must lie within the
        // text, or setSpan throws.
        span.setSpan(new AbsoluteSizeSpan(sizeDp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static int[] toIntArray(String[] values) {
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each entry is trimmed first, so " 3" parses as 3; a non-number throws
            // NumberFormatException.
            result[i] = Integer.parseInt(values[i].trim());
        }
        return result;
    }
}
