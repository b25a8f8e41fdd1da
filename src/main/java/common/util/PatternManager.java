package common.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ads.HashUtil;
import ads.PreferenceHelper;
import multipleaccounts.cloneapp.view.pattern.LockPatternView;

/**
 * Saves, checks and converts the lock pattern. Only a hash of the pattern is stored, in the
 * "app_lock_prefer" store beside the other lock settings.
 */
public class PatternManager {
    private static final String KEY_PATTERN = "lock_pattern";

    private static PreferenceHelper prefs = new PreferenceHelper("app_lock_prefer");

    private Context context;

    public PatternManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Replaces any earlier pattern.
     */
    public void savePattern(List<LockPatternView.Cell> pattern) {
        prefs.putString(context, KEY_PATTERN, HashUtil.hash(patternToString(pattern)));
    }

    /**
     * True only for the saved cells in the saved order; false when nothing is saved.
     */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        if (pattern == null || pattern.isEmpty()) {
            return false;
        }
        String stored = prefs.getString2(context, KEY_PATTERN);
        if (stored == null) {
            return false;
        }
        return stored.equals(HashUtil.hash(patternToString(pattern)));
    }

    /**
     * One digit per cell, row * 3 + column, in drawing order.
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            sb.append((char) ('0' + cell.getRow() * 3 + cell.getColumn()));
        }
        return sb.toString();
    }

    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> result = new ArrayList<>(string.length());
        for (int i = 0; i < string.length(); i++) {
            int index = string.charAt(i) - '0';
            result.add(LockPatternView.Cell.of(index / 3, index % 3));
        }
        return result;
    }
}
