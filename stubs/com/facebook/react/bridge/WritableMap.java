// Stand-in for React Native's WritableMap: a map that a module sends to JS, shown as JSON text.
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class WritableMap {
    private final Map<String, Object> mValues = new LinkedHashMap<>();

    WritableMap() {
    }

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        return (String) mValues.get(key);
    }

    @Override
    public String toString() {
        return new JSONObject(mValues).toString();
    }
}
