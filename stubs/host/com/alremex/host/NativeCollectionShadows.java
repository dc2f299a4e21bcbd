/*
 * Stand-in for React Native's native half (libreactnativejni), which cannot load on a JVM: Robolectric shadows
 * that keep the values of WritableNativeMap / WritableNativeArray and their readable bases in Java collections,
 * numbers as doubles and nested maps and arrays as the native objects, as the native code hands them over.
 * For runs here (tests and the example), not part of the app.
 */
package com.alremex.host;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeMap;
import com.facebook.react.bridge.ReactBridge;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NativeCollectionShadows {

    static ReadableType typeOf(Object value) {
        if (value == null) return ReadableType.Null;
        if (value instanceof Boolean) return ReadableType.Boolean;
        if (value instanceof Double) return ReadableType.Number;
        if (value instanceof String) return ReadableType.String;
        return value instanceof ReadableNativeMap ? ReadableType.Map : ReadableType.Array;
    }

    @Implements(value = ReactBridge.class, isInAndroidSdk = false)
    public static class ShadowReactBridge {
        /**
         * Empty here, so no native library loads. The real ReactBridge.staticInit loads React
         * Native's native libraries.
         */
        @Implementation
        protected static void staticInit() {
        }
    }

    @Implements(value = NativeMap.class, isInAndroidSdk = false)
    public static class ShadowNativeMap {
        @RealObject NativeMap real;

        /**
         * Built from toHashMap, so it prints in Java map form. In React Native, NativeMap.toString
         * is a native method.
         */
        @Override
        @Implementation
        public String toString() {
            return ((ReadableNativeMap) real).toHashMap().toString();
        }
    }

    @Implements(value = ReadableNativeMap.class, isInAndroidSdk = false)
    public static class ShadowReadableNativeMap extends ShadowNativeMap {
        final Map<String, Object> values = new LinkedHashMap<>();

        @Implementation
        protected String[] importKeys() {
            return values.keySet().toArray(new String[0]);
        }

        @Implementation
        protected Object[] importValues() {
            return values.values().toArray();
        }

        @Implementation
        protected Object[] importTypes() {
            return values.values().stream().map(NativeCollectionShadows::typeOf).toArray();
        }

        void put(String key, Object value) {
            values.put(key, value);
            for (String cache : new String[]{"mKeys", "mLocalMap", "mLocalTypeMap"}) {
                ReflectionHelpers.setField(ReadableNativeMap.class, real, cache, null);
            }
        }
    }

    @Implements(value = WritableNativeMap.class, isInAndroidSdk = false)
    public static class ShadowWritableNativeMap extends ShadowReadableNativeMap {
        /**
         * Returns null, so the map has no native peer and keeps its values in the Java map. The
         * real initHybrid creates that peer in native code, which holds the values.
         */
        @Implementation
        protected static HybridData initHybrid() {
            return null;
        }

        @Implementation
        public void putBoolean(String key, boolean value) { put(key, value); }

        @Implementation
        public void putDouble(String key, double value) { put(key, value); }

        @Implementation
        public void putInt(String key, int value) { put(key, (double) value); }

        @Implementation
        public void putNull(String key) { put(key, null); }

        @Implementation
        public void putString(String key, String value) { put(key, value); }

        @Implementation
        protected void putNativeMap(String key, WritableNativeMap value) { put(key, value); }

        @Implementation
        protected void putNativeArray(String key, WritableNativeArray value) { put(key, value); }

        @Implementation
        protected void mergeNativeMap(ReadableNativeMap source) {
            ShadowReadableNativeMap from = Shadow.extract(source);
            new LinkedHashMap<>(from.values).forEach(this::put);
        }
    }

    @Implements(value = NativeArray.class, isInAndroidSdk = false)
    public static class ShadowNativeArray {
        @RealObject NativeArray real;

        /**
         * Built from toArrayList in Java form. The real NativeArray.toString is native.
         */
        @Override
        @Implementation
        public String toString() {
            return ((ReadableNativeArray) real).toArrayList().toString();
        }
    }

    @Implements(value = ReadableNativeArray.class, isInAndroidSdk = false)
    public static class ShadowReadableNativeArray extends ShadowNativeArray {
        final List<Object> values = new ArrayList<>();

        @Implementation
        protected Object[] importArray() {
            return values.toArray();
        }

        @Implementation
        protected Object[] importTypeArray() {
            return values.stream().map(NativeCollectionShadows::typeOf).toArray();
        }

        void push(Object value) {
            values.add(value);
            ReflectionHelpers.setField(ReadableNativeArray.class, real, "mLocalArray", null);
            ReflectionHelpers.setField(ReadableNativeArray.class, real, "mLocalTypeArray", null);
        }
    }

    @Implements(value = WritableNativeArray.class, isInAndroidSdk = false)
    public static class ShadowWritableNativeArray extends ShadowReadableNativeArray {
        /**
         * As for maps, no native peer is created, and the values stay in the Java list.
         */
        @Implementation
        protected static HybridData initHybrid() {
            return null;
        }

        @Implementation
        public void pushNull() { push(null); }

        @Implementation
        public void pushBoolean(boolean value) { push(value); }

        @Implementation
        public void pushDouble(double value) { push(value); }

        @Implementation
        public void pushInt(int value) { push((double) value); }

        @Implementation
        public void pushString(String value) { push(value); }

        @Implementation
        protected void pushNativeArray(WritableNativeArray array) { push(array); }

        @Implementation
        protected void pushNativeMap(WritableNativeMap map) { push(map); }
    }
}
