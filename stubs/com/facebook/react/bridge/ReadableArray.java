// Stand-in for React Native's ReadableArray: an array that JS passes to a module. toString gives
// its JSON text.
package com.facebook.react.bridge;

import org.json.JSONArray;

public class ReadableArray {
    private final JSONArray mArray;

    ReadableArray(JSONArray array) {
        mArray = array;
    }

    @Override
    public String toString() {
        return mArray.toString();
    }
}
