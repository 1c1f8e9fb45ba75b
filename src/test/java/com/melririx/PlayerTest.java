/*
 * Checks VideoPlayerActivity as JavaScript opens it: each test calls openVideos through the
 * bridge, builds the player from the intent MainActivity started, and inspects the video view, its
 * control bar buttons and the events sent back to JavaScript. The helpers share the fields that
 * open() fills, so they are valid only after open(); events keeps every message in order for the
 * whole test, across several open() calls. Catalog lookups and control bar creation are posted to
 * the main looper, so tests idle it (open() and click() do) before reading what plays. Both time
 * values in progress events are milliseconds.
 */
package com.melririx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.Button;

import com.brightcove.player.captioning.BrightcoveCaptionFormat;
import com.brightcove.player.edge.Catalog;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventType;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The player, opened from the intent that AndroidVideoModule.openVideos starts. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
  /**
   * %1$s reuses the first argument, so String.format(LOCAL, "a", 2) gives id "a", file
   * /videos/a.mp4, English captions /videos/a.vtt and relatedQuestionNumber 2.
   */
  private static final String LOCAL = "{\"videoId\":\"%s\",\"path\":\"/videos/%1$s.mp4\",\"relatedQuestionNumber\":%d,"
      + "\"tracks\":[{\"path\":\"/videos/%1$s.vtt\",\"srclang\":\"en\"}]}";
  /**
   * A null path makes the player look the id up in the catalog, read from the directory set in
   * useBundledCatalog.
   */
  private static final String CATALOG = "{\"videoId\":\"%s\",\"path\":null}";

  /**
   * Each entry is "name data" as sent to JavaScript; it is never cleared, so a second open() in a
   * test appends after the first one's events.
   */
  private final List<String> events = new ArrayList<>();
  private ActivityController<VideoPlayerActivity> controller;
  private VideoPlayerActivity player;
  private BaseVideoView view;

  @Before
  public void useBundledCatalog() {
    // Set before each test so catalog lookups read the JSON files under stubs/catalog.
    System.setProperty(Catalog.DIRECTORY_PROPERTY, "stubs/catalog");
  }

  /**
   * The recorder is attached before openVideos so the player's first didStartVideo is caught; the
   * final idle lets posted catalog answers and control bar binding run before the test looks.
   */
  private void open(String id, String... videos) throws Exception {
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    CatalystInstance js = AppTest.js((MainApplication) RuntimeEnvironment.getApplication());
    js.attachJSModule(RCTDeviceEventEmitter.class, (name, data) -> events.add(name + " " + data));
    js.callNativeMethod("AndroidVideoModule", "openVideos", id, new JSONArray("[" + String.join(",", videos) + "]"));
    controller = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
    player = controller.get();
    view = player.findViewById(R.id.brightcove_video_view);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * The URL of the first video in the view's list, which is the video now loaded.
   */
  private String playing() {
    return (String) view.getList().get(0).getProperties().get(Video.Fields.URL);
  }

  @SuppressWarnings("unchecked")
  private Pair<Uri, BrightcoveCaptionFormat> caption() {
    return ((List<Pair<Uri, BrightcoveCaptionFormat>>) view.getList().get(0).getProperties().get(Video.Fields.CAPTION_SOURCES)).get(0);
  }

  private Button button(int id) {
    return player.findViewById(id);
  }

  private void click(int id) {
    button(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Emits the progress event by hand with duration and playhead in milliseconds, since nothing
   * plays under Robolectric.
   */
  private void progress(int duration, int playhead) {
    Map<String, Object> properties = new HashMap<>();
    properties.put(Event.DURATION, duration);
    properties.put(Event.PLAYHEAD_POSITION, playhead);
    view.getEventEmitter().emit(EventType.PROGRESS, properties);
  }

  @Test
  public void downloadedVideoPlaysItsFileWithCaptions() throws Exception {
    // The id "b" chooses the second entry as the one to start with.
    open("b", String.format(LOCAL, "a", 0), String.format(LOCAL, "b", 0));
    assertEquals("/videos/b.mp4", playing());
    assertEquals("/videos/b.vtt", caption().first.toString());
    assertEquals("en", caption().second.language());
    assertTrue(view.isClosedCaptioningEnabled());
    assertEquals(List.of("didStartVideo b"), events);
  }

  @Test
  public void catalogVideoShowsProgressUntilItPlaysWithHttpsCaptions() throws Exception {
    open("a", String.format(LOCAL, "a", 0), String.format(CATALOG, "6000000000001"));
    // No idle after this click, so the catalog answer is still pending: the spinner shows and the
    // video view is invisible until the idle below delivers it.
    button(R.id.step_forward).performClick();
    assertEquals(View.VISIBLE, player.findViewById(R.id.progress).getVisibility());
    assertEquals(View.INVISIBLE, view.getVisibility());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("https://media.example.com/6000000000001/master.m3u8", playing());
    assertEquals("https://media.example.com/6000000000001/captions.en.vtt", caption().first.toString());
    assertEquals(View.GONE, player.findViewById(R.id.progress).getVisibility());
    assertEquals(View.VISIBLE, view.getVisibility());
  }

  @Test
  public void stepButtonsMoveThroughTheListAndHideAtItsEnds() throws Exception {
    open("a", String.format(LOCAL, "a", 0), String.format(LOCAL, "b", 0));
    // On the first item the back button is hidden; on the last the forward one is, and a one-item
    // list hides both.
    assertEquals(View.GONE, button(R.id.step_backward).getVisibility());
    click(R.id.step_forward);
    assertEquals("/videos/b.mp4", playing());
    assertEquals(View.VISIBLE, button(R.id.step_backward).getVisibility());
    assertEquals(View.GONE, button(R.id.step_forward).getVisibility());
    click(R.id.step_backward);
    assertEquals("/videos/a.mp4", playing());
    // Every switch pauses the current video, sending didPauseVideo, before the next one starts.
    assertEquals(List.of("didStartVideo a", "didPauseVideo a", "didStartVideo b", "didPauseVideo b", "didStartVideo a"), events);

    open("a", String.format(LOCAL, "a", 0));
    assertEquals(View.GONE, button(R.id.step_backward).getVisibility());
    assertEquals(View.GONE, button(R.id.step_forward).getVisibility());
  }

  @Test
  public void speedCyclesAndIsRememberedForTheNextPlayer() throws Exception {
    open("a", String.format(LOCAL, "a", 0));
    // Five clicks go from 1.00x through 1.25x to 0.50x, so the cycle wraps round; the rate chosen
    // last is applied to the ExoPlayer of the next player that opens.
    assertEquals("1.00x", button(R.id.speed_rate).getText().toString());
    click(R.id.speed_rate);
    assertEquals("1.25x", button(R.id.speed_rate).getText().toString());
    assertEquals(1.25f, view.getVideoDisplay().getExoPlayer().getPlaybackParameters().speed, 0);
    for (int i = 0; i < 4; i++) {
      click(R.id.speed_rate);
    }
    assertEquals("0.50x", button(R.id.speed_rate).getText().toString());

    open("a", String.format(LOCAL, "a", 0));
    assertEquals("0.50x", button(R.id.speed_rate).getText().toString());
    assertEquals(0.5f, view.getVideoDisplay().getExoPlayer().getPlaybackParameters().speed, 0);
  }

  @Test
  public void relatedQuestionsShowInTheLastFifteenSecondsAndClose() throws Exception {
    open("a", String.format(LOCAL, "a", 2), String.format(LOCAL, "b", 0));
    Button related = button(R.id.related_questions_button);
    // 120000 - 104999 leaves 15001 ms, still hidden; 105000 leaves exactly 15000 ms, so the window
    // includes its 15 s boundary, and the label counts the video's related questions.
    progress(120000, 104999);
    assertEquals(View.GONE, related.getVisibility());
    progress(120000, 105000);
    assertEquals(View.VISIBLE, related.getVisibility());
    assertEquals("Related questions (2)", related.getText().toString());
    click(R.id.step_forward);
    // Video "b" has 0 related questions, so the button stays hidden even 1 s before its end.
    progress(120000, 119000);
    assertEquals(View.GONE, related.getVisibility());
    click(R.id.step_backward);
    progress(120000, 119000);
    // Pressing the button sends relatedTestBankPressed for the current id, then pauses the video
    // and finishes the player.
    related.performClick();
    assertEquals(List.of("relatedTestBankPressed a", "didPauseVideo a"), events.subList(events.size() - 2, events.size()));
    assertTrue(player.isFinishing());
  }

  @Test
  public void finishedVideoPlaysTheNextAndTheLastCompletes() throws Exception {
    open("a", String.format(LOCAL, "a", 0), String.format(LOCAL, "b", 0));
    // Completion moves on to the next video; completing the last sends
    // videoPlayerPlaybackHasCompleted with no data and finishes the player.
    view.getEventEmitter().emit(EventType.COMPLETED);
    assertEquals("/videos/b.mp4", playing());
    view.getEventEmitter().emit(EventType.COMPLETED);
    assertEquals(List.of("didStartVideo a", "didPauseVideo a", "didStartVideo b", "videoPlayerPlaybackHasCompleted null"), events);
    assertTrue(player.isFinishing());

    open("a", String.format(LOCAL, "a", 0));
    view.pause();
    player.onBackPressed();
    // subList(4) skips the four events of the first player; pausing before the back press gives
    // didPauseVideo and then videoPlayerDidClose.
    assertEquals(List.of("didStartVideo a", "didPauseVideo a", "videoPlayerDidClose null"), events.subList(4, events.size()));
  }

  @Test
  public void catalogErrorMovesOnInTheDirectionLastSteppedAndCompletesAtAnEnd() throws Exception {
    // "unknown" is not in the catalog, so its lookup fails and the player skips on in the
    // direction last stepped: forward from a lands on c, backward from c lands on a.
    open("a", String.format(LOCAL, "a", 0), String.format(CATALOG, "unknown"), String.format(LOCAL, "c", 0));
    click(R.id.step_forward);
    assertEquals("/videos/c.mp4", playing());
    click(R.id.step_backward);
    assertEquals("/videos/a.mp4", playing());

    // When the failing video has nowhere to move to, the player completes and finishes.
    open("unknown", String.format(CATALOG, "unknown"));
    assertTrue(player.isFinishing());
    assertEquals("videoPlayerPlaybackHasCompleted null", events.get(events.size() - 1));
  }

  @Test
  public void videoIdOrFileExtraPlaysWithoutAList() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
    // The copy keeps VIDEO_ID out of the reused intent, so the first player has only an id to look
    // up in the catalog and the second has only a file path and an empty track list.
    player = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent(intent).putExtra(VideoPlayerActivity.VIDEO_ID, "6000000000001")).setup().get();
    view = player.findViewById(R.id.brightcove_video_view);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("https://media.example.com/6000000000001/master.m3u8", playing());

    intent.putExtra(VideoPlayerActivity.PATH_TO_FILE, "/videos/a.mp4").putExtra(VideoPlayerActivity.TRACKS, "[]");
    player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    view = player.findViewById(R.id.brightcove_video_view);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("/videos/a.mp4", playing());
    // Without a video list there is nothing to step to, so the forward button stays hidden.
    assertEquals(View.GONE, button(R.id.step_forward).getVisibility());
  }

  @Test
  public void configurationChangeBindsTheNewControlBar() throws Exception {
    open("a", String.format(LOCAL, "a", 0), String.format(LOCAL, "b", 0));
    Button oldSpeed = button(R.id.speed_rate);
    Configuration landscape = new Configuration(player.getResources().getConfiguration());
    landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
    // A configuration change lays a new control bar in; its binding is posted, hence the idle, and
    // the checks prove the new buttons work with the same list position and speed handling.
    controller.configurationChange(landscape);
    shadowOf(Looper.getMainLooper()).idle();
    assertNotSame(oldSpeed, button(R.id.speed_rate));
    assertEquals(View.GONE, button(R.id.step_backward).getVisibility());
    click(R.id.step_forward);
    assertEquals("/videos/b.mp4", playing());
    click(R.id.speed_rate);
    assertEquals("1.25x", button(R.id.speed_rate).getText().toString());
  }
}
