/*
 * Typed getters that never touch a null map. A key whose value is JS null counts as missing, so
 * {"title": null} with the default "" gives "".
 */
package com.alremex;

import com.facebook.react.bridge.ReadableMap;

//values of a nullable map, or the default when the map is null or lacks the key
public class ReadableMapUtils {

    public static int getInt(ReadableMap map, String key, int defaultValue) {
        return hasValue(map, key) ? map.getInt(key) : defaultValue;
    }

    public static String getString(ReadableMap map, String key, String defaultValue) {
        return hasValue(map, key) ? map.getString(key) : defaultValue;
    }

    public static ReadableMap getMap(ReadableMap map, String key, ReadableMap defaultValue) {
        return hasValue(map, key) ? map.getMap(key) : defaultValue;
    }

    public static boolean getBool(ReadableMap map, String key, boolean defaultValue) {
        return hasValue(map, key) ? map.getBoolean(key) : defaultValue;
    }

    /**
     * Checked in this order, so hasKey and isNull run only on a non-null map. A value of another
     * type is not caught here and reaches the typed getter.
     */
    private static boolean hasValue(ReadableMap map, String key) {
        return map != null && map.hasKey(key) && !map.isNull(key);
    }
}
