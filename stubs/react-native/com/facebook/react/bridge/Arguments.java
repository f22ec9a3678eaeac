// Stand-in for React Native's Arguments: makes the maps that cross the bridge, backed by a Java map.
package com.facebook.react.bridge;

import java.util.HashMap;

public class Arguments {
    /**
     * Unlike React Native, where createMap returns a native-backed WritableNativeMap, this returns
     * a JavaOnlyMap and loads no native library.
     */
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    static class JavaOnlyMap implements WritableMap {
        private final HashMap<String, Object> values = new HashMap<>();

        @Override public boolean hasKey(String name) { return values.containsKey(name); }
        @Override public String getString(String name) { return (String) values.get(name); }
        @Override public boolean getBoolean(String name) { return (Boolean) values.get(name); }
        @Override public int getInt(String name) { return ((Number) values.get(name)).intValue(); }
        @Override public double getDouble(String name) { return ((Number) values.get(name)).doubleValue(); }
        @Override public HashMap<String, Object> toHashMap() { return new HashMap<>(values); }
        @Override public void putString(String key, String value) { values.put(key, value); }
        @Override public void putBoolean(String key, boolean value) { values.put(key, value); }
        @Override public void putInt(String key, int value) { values.put(key, value); }
        @Override public void putDouble(String key, double value) { values.put(key, value); }
        @Override public String toString() { return values.toString(); }
    }
}
