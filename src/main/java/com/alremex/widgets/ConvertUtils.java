/*
 * Converts between the bridge's types and plain Java or org.json values. It turns a ReadableArray
 * of maps into a list, and it rebuilds an org.json tree as WritableMap and WritableArray,
 * recursing into nested objects and arrays.
 */
package com.alremex.widgets;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConvertUtils {

    /**
     * A null array gives an empty list. Every entry is read with getMap, so each one must be a
     * map.
     */
    public static List<ReadableMap> readableArrayToList(ReadableArray array) {
        List<ReadableMap> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            list.add(array.getMap(i));
        }
        return list;
    }

    /**
     * Keys are copied in the order the JSONObject iterates them, and nested objects and arrays
     * become new writable maps and arrays through recursion.
     */
    public static WritableMap convertJsonToMap(JSONObject jsonObject) throws JSONException {
        WritableMap map = Arguments.createMap();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            // The checks go Boolean, then Integer, then any other Number, so whole numbers that
            // fit an int stay ints. {"sets":3,"weight":12.5} gives putInt for sets and putDouble
            // for weight.
            if (value instanceof JSONObject) {
                map.putMap(key, convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                // Longs and other numbers become doubles, which loses precision above 2^53.
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof String) {
                map.putString(key, (String) value);
            } else {
                // JSONObject.NULL and any type not listed above become null.
                map.putNull(key);
            }
        }
        return map;
    }

    /**
     * Same type mapping as for maps, for each element in index order.
     */
    private static WritableArray convertJsonToArray(JSONArray jsonArray) throws JSONException {
        WritableArray array = Arguments.createArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            if (value instanceof JSONObject) {
                array.pushMap(convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                array.pushInt((Integer) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value instanceof String) {
                array.pushString((String) value);
            } else {
                array.pushNull();
            }
        }
        return array;
    }
}
