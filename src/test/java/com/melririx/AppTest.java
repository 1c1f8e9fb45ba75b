/*
 * Checks app launch and the three native modules by calling them through the React bridge by their
 * JavaScript names, as JavaScript would. Robolectric creates the application, and so runs its
 * launch work, before each test; tests that call onCreate again check that launch is repeatable.
 * Every module test first sets up MainActivity, because the bridge exists only after React Native
 * has started, and the js helper, shared with PlayerTest and TabletTest, relies on that order.
 */
package com.melririx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.appboy.AppboyLifecycleCallbackListener;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.melririx.modules.video.VideoModule;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Launch and the native modules, reached through the bridge by their JS names. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
  /**
   * A fresh application per test, already past its first onCreate.
   */
  private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

  /**
   * The current React context is null until MainActivity has started React Native, so callers must
   * set that activity up first.
   */
  static CatalystInstance js(MainApplication app) {
    ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
    return manager.getCurrentReactContext().getCatalystInstance();
  }

  @Test
  public void launchCopiesBundledDatabaseOnceAndKeepsAnExistingOne() throws Exception {
    // The first assertion checks the copy made by the launch Robolectric already ran; the rewrite
    // to "mine" then proves a second launch leaves an existing database alone.
    File db = app.getDatabasePath("content.sqlite");
    assertArrayEquals(app.getAssets().open("content.sqlite").readAllBytes(), Files.readAllBytes(db.toPath()));
    Files.write(db.toPath(), "mine".getBytes());
    app.onCreate();
    assertEquals("mine", new String(Files.readAllBytes(db.toPath())));
  }

  @Test
  public void launchMovesCacheContentThenNumbersSections() throws Exception {
    // Launch moves cache/sections and cache/videos into the files directory, renames a section
    // directory whose id it knows to its number (this one to 14), keeps unknown names as they are,
    // and removes cache/sections.
    File section = new File(app.getCacheDir(), "sections/251124e6-7d2c-4f09-b326-b3a308d2c850");
    File other = new File(app.getCacheDir(), "sections/unknown");
    File video = new File(app.getCacheDir(), "videos/a.mp4");
    // mkdirs and createNewFile return false when nothing was created, so the && chain fails if any
    // of the fixture files could not be made.
    assertTrue(section.mkdirs() && other.mkdirs() && video.getParentFile().mkdirs() && video.createNewFile());
    app.onCreate();
    assertTrue(new File(app.getFilesDir(), "sections/14").isDirectory());
    assertTrue(new File(app.getFilesDir(), "sections/unknown").isDirectory());
    assertTrue(new File(app.getFilesDir(), "videos/a.mp4").isFile());
    assertFalse(new File(app.getCacheDir(), "sections").exists());
  }

  @Test
  public void launchRegistersEngagementListener() {
    // Application keeps its registered lifecycle callbacks in a private field with no public
    // getter, so the list is read by reflection.
    List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
    assertTrue(callbacks.stream().anyMatch(c -> c instanceof AppboyLifecycleCallbackListener));
  }

  @Test
  public void mainActivityStartsReactNativeWithEveryModule() {
    Robolectric.buildActivity(MainActivity.class).setup();
    ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
    // Launch uses the bundled JavaScript from the "index" entry module, with developer support
    // switched off.
    assertFalse(manager.getUseDeveloperSupport());
    assertEquals("index", manager.getJSMainModulePath());
    for (String name : new String[] {"AndroidVideoModule", "AndroidAssetsModule", "DeviceUtilsModule"}) {
      // getNativeModule looks each module up by its JavaScript name, and the module must report
      // the same name back.
      assertEquals(name, js(app).getNativeModule(name).getName());
    }
  }

  @Test
  public void assetsModuleReadsTextAndBase64AndRejectsMissingAsset() throws Exception {
    Robolectric.buildActivity(MainActivity.class).setup();
    byte[] bytes = app.getAssets().open("content.sqlite").readAllBytes();
    // Both readers resolve with a map whose "fileContent" holds the asset: plain text as a String,
    // and Base64 that must decode with Base64.DEFAULT to the asset's exact bytes.
    PromiseImpl text = js(app).callNativeMethod("AndroidAssetsModule", "readFile", "content.sqlite");
    assertEquals(new String(bytes), ((WritableMap) text.getValue()).getString("fileContent"));
    PromiseImpl base64 = js(app).callNativeMethod("AndroidAssetsModule", "readFileBase64", "content.sqlite");
    assertArrayEquals(bytes, Base64.decode(((WritableMap) base64.getValue()).getString("fileContent"), Base64.DEFAULT));
    // An asset that does not exist leaves the promise unresolved, that is rejected.
    assertFalse(js(app).callNativeMethod("AndroidAssetsModule", "readFile", "missing.txt").isResolved());
  }

  @Test
  public void deviceUtilsModuleReportsPhone() throws Exception {
    Robolectric.buildActivity(MainActivity.class).setup();
    // With no sw600dp qualifier the screen is a phone; the constants hold booleans, while the two
    // methods resolve with maps holding the strings "false" and "true".
    Map<String, Object> constants = js(app).getConstants("DeviceUtilsModule");
    assertEquals("Android", constants.get("systemName"));
    assertEquals(false, constants.get("isTablet"));
    assertEquals(true, constants.get("isPhone"));
    assertEquals("false", ((WritableMap) js(app).callNativeMethod("DeviceUtilsModule", "isTablet").getValue()).getString("isTablet"));
    assertEquals("true", ((WritableMap) js(app).callNativeMethod("DeviceUtilsModule", "isPhone").getValue()).getString("isPhone"));
  }

  @Test
  public void openVideosStartsPlayerFromCurrentActivityOnly() throws Exception {
    // After create() alone the activity is not resumed, so there is no current activity and
    // openVideos rejects with START_NEW_ACTIVITY_ERROR.
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
    JSONArray videos = new JSONArray("[{\"videoId\":\"a\"}]");
    PromiseImpl rejected = js(app).callNativeMethod("AndroidVideoModule", "openVideos", "a", videos);
    assertEquals("START_NEW_ACTIVITY_ERROR", rejected.getCode());

    main.start().resume();
    assertTrue(js(app).callNativeMethod("AndroidVideoModule", "openVideos", "a", videos).isResolved());
    Intent intent = shadowOf(main.get()).getNextStartedActivity();
    assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
    // The intent carries AUTO_PLAY true, the chosen id as CURRENT_VIDEO_ID and the whole list as
    // the string form of the JSONArray in VIDEOS.
    assertTrue(intent.getBooleanExtra("AUTO_PLAY", false));
    assertEquals("a", intent.getStringExtra("CURRENT_VIDEO_ID"));
    assertEquals(videos.toString(), intent.getStringExtra("VIDEOS"));
  }

  @Test
  public void videoEventsReachAttachedJavaScriptOnly() {
    Robolectric.buildActivity(MainActivity.class).setup();
    List<String> events = new ArrayList<>();
    // emitEvent is static; this first event goes out before any emitter is attached and is
    // dropped, so only didStartVideo reaches the recorder.
    VideoModule.emitEvent("dropped", "a");
    js(app).attachJSModule(RCTDeviceEventEmitter.class, (name, data) -> events.add(name + " " + data));
    VideoModule.emitEvent("didStartVideo", "a");
    assertEquals(List.of("didStartVideo a"), events);
  }
}
