/*
 * Stand-in for the virtual-app engine's user manager (com.xd.pisces): virtual users 1, 2, ... are created
 * in order and kept in SharedPreferences across restarts; user 0 always exists.
 */
package com.xd.pisces.os;

import android.content.Context;
import android.content.SharedPreferences;

import com.xd.pisces.client.core.Pisces;

public class VUserManager {
    private static final VUserManager INSTANCE = new VUserManager();

    public static VUserManager get() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return Pisces.get().getContext().getSharedPreferences("pisces_users", Context.MODE_PRIVATE);
    }

    public synchronized VUserInfo getUserInfo(int userId) {
        if (userId == 0) {
            return new VUserInfo(0, "Owner", 0);
        }
        String name = prefs().getString(String.valueOf(userId), null);
        if (name == null) {
            return null;
        }
        return new VUserInfo(userId, name, prefs().getInt("flags_" + userId, 0));
    }

    public synchronized VUserInfo createUser(String name, int flags) {
        int userId = prefs().getInt("next_id", 1);
        prefs().edit()
                .putString(String.valueOf(userId), name)
                .putInt("flags_" + userId, flags)
                .putInt("next_id", userId + 1)
                .apply();
        return new VUserInfo(userId, name, flags);
    }
}
