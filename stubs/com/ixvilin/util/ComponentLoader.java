/*
 * Stand-in for the bundled ad SDK's component loader: it creates the SDK's adapters, the classes
 * com.ixvilin.ext.M0, M1, ... in order (up to max of them, stopping at the first number that has no
 * class). The two names the caller passes are hidden strings and are not used.
 */
package com.ixvilin.util;

import java.util.ArrayList;
import java.util.List;

public class ComponentLoader {

    public static <T> List<T> load(String group, String name, int max, Class<T> type) {
        List<T> components = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            Class<?> cls;
            try {
                cls = Class.forName("com.ixvilin.ext.M" + i);
            } catch (ClassNotFoundException e) {
                break;
            }
            try {
                components.add(type.cast(cls.newInstance()));
            } catch (Exception ignored) {
                // A class that is not of the asked type, or cannot be made, is left out.
            }
        }
        return components;
    }
}
