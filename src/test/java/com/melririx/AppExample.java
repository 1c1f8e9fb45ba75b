/*
 * Runs the whole app under Robolectric as a narrated walk-through that prints each step with a
 * "[example]" prefix. It launches the application, sets up MainActivity so React Native starts,
 * then stands in for JavaScript by attaching an event printer and calling the device, assets and
 * video modules through the bridge. The intent that openVideos starts is followed into
 * VideoPlayerActivity, and the main looper is driven by hand, feeding progress and completion
 * events, until the player finishes. The order matters: the React context exists only after
 * MainActivity is set up, and the event printer must be attached before openVideos, or player
 * events are dropped.
 */
package com.melririx;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventType;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/**
 * The start's example (README): the app launches under Robolectric, MainActivity starts React
 * Native, and this class plays the JavaScript side. Inputs: -Dexample.asset, -Dexample.videos,
 * -Dexample.videoId and -Dbrightcove.catalog.dir.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
  /**
   * Default list: "intro" is a downloaded file with one English caption track and no related
   * questions; the second entry has a null path, so its id is looked up in the catalog, and it
   * carries 3 related questions.
   */
  private static final String VIDEOS = "[{\"videoId\":\"intro\",\"path\":\"/sdcard/videos/intro.mp4\","
      + "\"tracks\":[{\"path\":\"/sdcard/videos/intro.en.vtt\",\"srclang\":\"en\"}],\"relatedQuestionNumber\":0},"
      + "{\"videoId\":\"6000000000001\",\"path\":null,\"relatedQuestionNumber\":3}]";

  @Test
  public void run() throws Exception {
    String asset = System.getProperty("example.asset", "content.sqlite");
    String videos = System.getProperty("example.videos", VIDEOS);
    String videoId = System.getProperty("example.videoId", "intro");
    // Keeps a catalog directory given on the command line and otherwise points it at
    // stubs/catalog; the player reads this property only when it looks a video up, so it must be
    // set before then.
    System.setProperty(Catalog.DIRECTORY_PROPERTY, System.getProperty(Catalog.DIRECTORY_PROPERTY, "stubs/catalog"));

    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    // File.length() is 0 when the file is missing, so a non-zero size shows that launch copied the
    // bundled database.
    print("launch: database copied, " + app.getDatabasePath("content.sqlite").length() + " bytes");
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
    print("React Native: JS main module " + manager.getJSMainModulePath() + ", developer support " + manager.getUseDeveloperSupport());

    // Only valid after setup() above, because the current React context is created while
    // MainActivity starts.
    CatalystInstance js = manager.getCurrentReactContext().getCatalystInstance();
    // Events are printed as "name data"; an event emitted before this attach is lost, not queued.
    js.attachJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (name, data) -> print("event to JS: " + name + " " + data));
    print("DeviceUtilsModule constants: " + js.getConstants("DeviceUtilsModule"));
    print("DeviceUtilsModule.isTablet(): " + js.callNativeMethod("DeviceUtilsModule", "isTablet"));
    print("DeviceUtilsModule.isPhone(): " + js.callNativeMethod("DeviceUtilsModule", "isPhone"));
    // The asset is binary, so shorten() masks unprintable characters and cuts the output.
    print("AndroidAssetsModule.readFile(" + asset + "): " + shorten(js.callNativeMethod("AndroidAssetsModule", "readFile", asset)));
    print("AndroidAssetsModule.readFileBase64(" + asset + "): " + shorten(js.callNativeMethod("AndroidAssetsModule", "readFileBase64", asset)));
    // Resolves only while MainActivity is resumed, which setup() ensures; the player activity is
    // then recorded as started by MainActivity.
    print("AndroidVideoModule.openVideos(" + videoId + "): " + js.callNativeMethod("AndroidVideoModule", "openVideos", videoId, new JSONArray(videos)));

    Intent intent = shadowOf(main.get()).getNextStartedActivity();
    VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    BaseVideoView view = player.findViewById(R.id.brightcove_video_view);
    Button related = player.findViewById(R.id.related_questions_button);
    // Each pass runs the posted main-thread work first; the view's list stays empty until a video
    // is loaded, and a catalog video arrives only after that work runs, so the loop keeps idling
    // until something plays.
    while (!player.isFinishing()) {
      shadowOf(Looper.getMainLooper()).idle();
      if (view.getList().isEmpty()) {
        continue;
      }
      Map<String, Object> properties = view.getList().get(0).getProperties();
      print("player plays " + properties.get(Video.Fields.URL) + " at "
          + ((Button) player.findViewById(R.id.speed_rate)).getText() + ", captions " + properties.get(Video.Fields.CAPTION_SOURCES));
      // 110000 of 120000 ms leaves 10 s, inside the last 15 s window, so the related button shows
      // only when the video has related questions: "hidden" for intro, "Related questions (3)" for
      // the catalog entry.
      Map<String, Object> progress = new HashMap<>();
      progress.put(Event.DURATION, 120000);
      progress.put(Event.PLAYHEAD_POSITION, 110000);
      view.getEventEmitter().emit(EventType.PROGRESS, progress);
      print("10 s before the end, related questions button: "
          + (related.getVisibility() == View.VISIBLE ? related.getText() : "hidden"));
      // Completion plays the next video or, after the last one, finishes the player, which ends
      // the loop.
      view.getEventEmitter().emit(EventType.COMPLETED);
    }
    print("player closed");
  }

  /**
   * Every character outside printable ASCII 0x20 to 0x7e becomes a dot; text over 80 characters
   * keeps its first 80 plus "...", so 100 characters give 83, and null prints as "null".
   */
  private static String shorten(Object value) {
    String text = String.valueOf(value).replaceAll("[^\\x20-\\x7e]", ".");
    return text.length() > 80 ? text.substring(0, 80) + "..." : text;
  }

  private static void print(String line) {
    System.out.println("[example] " + line);
  }
}
