/*
 * Bridges React Native to a native video player screen. openVideos launches the player activity
 * from the current activity, passing the selected id and the video list. The static emitEvent lets
 * native code send events back to JavaScript through the context the constructor stores in a
 * static field.
 */
package com.melririx.modules.video;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.melririx.VideoPlayerActivity;

import javax.annotation.Nonnull;

public class VideoModule extends ReactContextBaseJavaModule {
    /**
     * This field is shared by all instances: the most recently constructed module's context wins,
     * and emitEvent does nothing until one exists.
     */
    private static ReactApplicationContext reactApplicationContext;

    public static void emitEvent(String eventName, String payload) {
        // Events sent while no JavaScript instance is active are dropped, not queued.
        if (reactApplicationContext != null && reactApplicationContext.hasActiveCatalystInstance()) {
            reactApplicationContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, payload);
        }
    }

    VideoModule(ReactApplicationContext context) {
        super(context);
        reactApplicationContext = context;
    }

    @ReactMethod
    public void openVideos(String id, ReadableArray videos, Promise promise) {
        Activity currentActivity = getCurrentActivity();

        if (currentActivity == null) {
            promise.reject("START_NEW_ACTIVITY_ERROR", "Unable to find current activity");
            return;
        }

        Intent intent = new Intent(currentActivity, VideoPlayerActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AUTO_PLAY", true);
        intent.putExtra("CURRENT_VIDEO_ID", id);
        // The list travels as the text form of the ReadableArray, so the receiving activity gets a
        // String extra rather than structured data.
        intent.putExtra("VIDEOS", videos.toString());

        currentActivity.startActivity(intent);
        // The promise resolves as soon as the activity is launched, before any playback happens.
        promise.resolve(null);
    }

    @Nonnull
    @Override
    public String getName() {
        return "AndroidVideoModule";
    }
}
