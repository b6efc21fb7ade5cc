// Working replacement of Overview's Utilities for this app: keeps the shadow properties that
// Overview draws its cards with ("ambientRatio" scales the cards' shadow).
package com.wirelesspienetwork.overview.misc;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class Utilities {

    private static final Map<String, String> SHADOW_PROPERTIES = new HashMap<>();

    private Utilities() {
    }

    /** Declares the exceptions its callers catch; it throws none. */
    public static synchronized void setShadowProperty(String property, String value)
            throws IllegalAccessException, InvocationTargetException {
        SHADOW_PROPERTIES.put(property, value);
    }

    public static synchronized float getShadowProperty(String property, float defaultValue) {
        String value = SHADOW_PROPERTIES.get(property);
        try {
            return value == null ? defaultValue : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
