/*
 * Exposes two React Native methods that read a file bundled in the app's assets and resolve a
 * promise with its contents, either as text or as Base64. Both public methods delegate to one
 * private reader. It sizes a buffer from the stream, fills it, and wraps the result in a map under
 * the key fileContent. Any exception it throws rejects the promise.
 */
package com.melririx.modules.assets;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.io.IOException;
import java.io.InputStream;

public class AssetsModule extends ReactContextBaseJavaModule {
    private static final String TAG = AssetsModule.class.getName();
    private final Context context;

    public AssetsModule(ReactApplicationContext reactContext) {
        super(reactContext);

        this.context = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name, not under the class name.
        return "AndroidAssetsModule";
    }

    @ReactMethod
    public void readFile(String fileName, Promise promise) {
        this.readFile(fileName, promise, false);
    }

    @ReactMethod
    public void readFileBase64(String fileName, Promise promise) {
        this.readFile(fileName, promise, true);
    }

    /**
     * The stream comes from the asset manager, so fileName is a path relative to the assets
     * folder; the finally block closes it whether reading succeeded or failed.
     */
    private void readFile(String fileName, Promise promise, boolean isBase64) {
        InputStream inputStream = null;

        try {
            inputStream = this.context.getAssets().open(fileName);

            // The buffer length comes from available(), and the loop below keeps calling read
            // until that many bytes are in place.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            int totalRead = 0;

            // Read the entire stream
            while (totalRead < size) {
                int numRead = inputStream.read(buffer, totalRead, size - totalRead);

                if (numRead > 0) {
                    totalRead += numRead;
                }
            }

            // Return file contents as a string
            WritableMap writableMap = Arguments.createMap();

            if (isBase64) {
                // Base64.DEFAULT inserts line breaks into long output, so the JavaScript side
                // receives newlines inside the encoded text.
                writableMap.putString("fileContent", Base64.encodeToString(buffer, Base64.DEFAULT));
            }
            else {
                // Bytes are decoded with the platform default charset.
                writableMap.putString("fileContent", new String(buffer));
            }

            promise.resolve(writableMap);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
            promise.reject(ex);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }  catch (IOException ex) {
                    Log.e(TAG, ex.getMessage(), ex);
                }
            }
        }
    }
}
