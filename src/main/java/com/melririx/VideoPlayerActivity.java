/*
 * Plays Brightcove videos in a full-screen activity, either one video by catalog id, one local
 * file with optional WebVTT captions, or a JSON list of videos that can be stepped through.
 * onCreate reads the intent extras, builds the catalog client, registers player event listeners
 * and starts playback. playVideos picks a local path or a catalog lookup for the entry at
 * currentVideoIndex, and the step buttons, completion and catalog errors all move that index
 * before calling it again. The chosen playback speed is kept in activity preferences, and playback
 * events are reported to VideoModule along with the current entry's videoId.
 */
package com.melririx;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;

import com.brightcove.player.captioning.BrightcoveCaptionFormat;
import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.CatalogError;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.brightcove.player.view.BrightcovePlayer;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.melririx.modules.video.VideoModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerActivity extends BrightcovePlayer {

  /**
   * Keys of the intent extras read in onCreate; SPEED_RATE_INDEX is also the preferences key for
   * the saved speed.
   */
  public static final String PATH_TO_FILE = "PATH_TO_FILE";
  public static final String VIDEO_ID = "VIDEO_ID";
  public static final String TRACKS = "TRACKS";
  public static final String AUTO_PLAY = "AUTO_PLAY";
  public static final String FONT_AWESOME = "fontawesome-webfont.ttf";
  public static final String CURRENT_VIDEO_ID = "CURRENT_VIDEO_ID";
  public static final String VIDEOS = "VIDEOS";
  public static final String SPEED_RATE_INDEX = "SPEED_RATE_INDEX";
  /**
   * Speeds cycled by the speed button; the saved preference is an index into this list, not a
   * speed.
   */
  private static final List<Float> AVAILABLE_SPEEDS = Arrays.asList(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f);

  private Catalog catalog;
  // Empty, not null, until a list is played, so playing by id or by file path reads no entry.
  private JSONArray videos = new JSONArray();
  private Button stepForwardButton;
  private Button stepBackwardButton;
  private Button relatedQuestionButton;
  private View progress;
  /**
   * Starts at index 2 (1.0x), which also serves as the default when no speed has been saved.
   */
  private int currentSpeedIndex = AVAILABLE_SPEEDS.indexOf(1.0f);
  /**
   * Direction of the last move through the list, so a catalog error skips on in that same
   * direction.
   */
  private boolean forwardDirection = true;
  private int currentVideoIndex = 0;
  /**
   * Read from the current entry on each PLAY; 0 keeps the related questions button hidden.
   */
  private int relatedQuestionNumber;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The inherited brightcoveVideoView field is assigned before super.onCreate, which works with
    // that field.
    setContentView(R.layout.video_activity);
    this.progress = findViewById(R.id.progress);
    this.relatedQuestionButton = findViewById(R.id.related_questions_button);
    this.brightcoveVideoView = (BrightcoveExoPlayerVideoView) findViewById(R.id.brightcove_video_view);

    relatedQuestionButton.setOnClickListener(view -> {
      handleVideoEvent("relatedTestBankPressed");
      handleVideoEvent("didPauseVideo");
      finish();
    });
    brightcoveVideoView.getRootView().setBackgroundColor(getResources().getColor(android.R.color.black));

    super.onCreate(savedInstanceState);

    String videoId = getIntent().getStringExtra(VIDEO_ID);
    String pathToFile = getIntent().getStringExtra(PATH_TO_FILE);
    boolean autoPlay = getIntent().getBooleanExtra(AUTO_PLAY, false);

    currentSpeedIndex = getValueFromPreferences(SPEED_RATE_INDEX, currentSpeedIndex);
    this.catalog = new Catalog.Builder(brightcoveVideoView.getEventEmitter(), getString(R.string.account))
      .setPolicy(getString(R.string.policy_key))
      .build();
    setupEventListeners();
    // The id path returns before the media controller and list setup, so it plays a single video
    // with the stock controls.
    if (videoId != null) {
      playVideoById(videoId);
      return;
    } else {
      if (pathToFile != null) {
        try {
          playVideoByUri(Uri.parse(pathToFile), new JSONArray(getIntent().getStringExtra(TRACKS)));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

    initMediaController(brightcoveVideoView);

    if (autoPlay) {
      try {
        // A VIDEOS extra that is missing or not valid JSON fails here, leaving the list empty and
        // nothing playing.
        videos = new JSONArray(getIntent().getStringExtra(VIDEOS));
        String currentVideoId = getIntent().getStringExtra(CURRENT_VIDEO_ID);
        currentVideoIndex = getCurrentVideoIndex(videos, currentVideoId);
        playVideos();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Linear search for the first entry whose videoId matches; for ids [a, b, c] and "b" it returns
   * 1, and an unmatched id falls back to 0.
   */
  private int getCurrentVideoIndex(JSONArray videos, String currentVideoId) throws JSONException {
    for (int i = 0; i < videos.length(); i++) {
      if (currentVideoId.equals(videos.getJSONObject(i).getString("videoId"))) {
        return i;
      }
    }
    return 0;
  }

  private void setupEventListeners() {
    EventEmitter eventEmitter = brightcoveVideoView.getEventEmitter();

    eventEmitter.on(EventType.DID_PLAY, event -> {
      // Each time playback starts, the saved speed is reapplied, and the view hidden by
      // clearVideoView is shown again in place of the spinner.
      ExoPlayer exoPlayer = ((ExoPlayerVideoDisplayComponent) brightcoveVideoView.getVideoDisplay()).getExoPlayer();
      if (exoPlayer != null) {
        exoPlayer.setPlaybackParameters(new PlaybackParameters(AVAILABLE_SPEEDS.get(currentSpeedIndex), 1.0f));
      }
      brightcoveVideoView.setVisibility(View.VISIBLE);
      progress.setVisibility(View.GONE);
    });

    eventEmitter.on(EventType.PLAY, event -> { 
      relatedQuestionButton.setVisibility(View.GONE); 

      try {
        // An empty list (play by id or by path) throws here, so the count becomes 0.
        JSONObject currentVideoObj = videos.getJSONObject(currentVideoIndex);
        relatedQuestionNumber = currentVideoObj.getInt("relatedQuestionNumber");
      } catch (Exception e) {
        e.printStackTrace();
        relatedQuestionNumber = 0;
      }

      relatedQuestionButton.setText(String.format(getResources().getString(R.string.related_questions_button_title), relatedQuestionNumber));
    });

    eventEmitter.on(EventType.DID_PLAY, event -> {
      handleVideoEvent("didStartVideo");
    });

    eventEmitter.on(EventType.DID_PAUSE, event -> {
      handleVideoEvent("didPauseVideo");
    });


    // Show the related questions button during the last 15 seconds of the video
    eventEmitter.on(EventType.PROGRESS, event -> {
      Map<String, Object> properties = event.properties;
      int videoDuration = (int) properties.get(Event.DURATION);
      int playheadPosition = (int) properties.get(Event.PLAYHEAD_POSITION);
      // Duration and playhead are in milliseconds: with 120000 and 106000 the remainder is 14000,
      // within 15000, so the button shows if the count is above 0.
      boolean shouldDisplayRelatedQuestion = (videoDuration - playheadPosition) <= 15 * 1000 && relatedQuestionNumber > 0;
      relatedQuestionButton.setVisibility(shouldDisplayRelatedQuestion ? View.VISIBLE : View.GONE);  
    });


    eventEmitter.on(EventType.CONTROL_BAR_CREATED, event -> {
      // The step buttons may not have existed when a video started, so their visibility is set
      // again once the control bar is built.
      updateControls();
    });
  }


  /**
   * Emits the event with the current entry's videoId; with no entry at that index the exception is
   * caught and nothing is emitted.
   */
  private void handleVideoEvent(String event) {
    try { 
      JSONObject currentVideoObj = videos.getJSONObject(currentVideoIndex);
      String videoId = currentVideoObj.getString("videoId");
      VideoModule.emitEvent(event, videoId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * An entry counts as downloaded when its path is neither absent nor the literal string "null" or
   * "undefined"; with no entry it is treated as downloaded, so no spinner is shown.
   */
  private boolean isCurrentVideoDownloaded() {
    try {
      JSONObject json = videos.getJSONObject(currentVideoIndex);
      String videoSrc = getVideoPath(json);
      return videoSrc != null && !videoSrc.equals("null") && !videoSrc.equals("undefined");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return true;
  }


  private void playVideoByUri(Uri uri, JSONArray tracks) {
    clearVideoView();
    updateControls();
    brightcoveVideoView.add(Video.createVideo(uri.toString()));
    // A track lacking "path" or "srclang" is skipped while the others are still added, and
    // captions are switched on whenever at least one track entry exists.
    if (tracks.length() > 0) {
      for (int i = 0; i < tracks.length(); i++) {
        try {
          JSONObject tracksJson = tracks.getJSONObject(i);
          String trackUrl = tracksJson.getString("path");
          BrightcoveCaptionFormat captionFormat = BrightcoveCaptionFormat.createCaptionFormat("text/vtt", tracksJson.getString("srclang"));
          brightcoveVideoView.addSubtitleSource(Uri.parse(trackUrl), captionFormat);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      brightcoveVideoView.setClosedCaptioningEnabled(true);
    }
    brightcoveVideoView.start();
  }

  private void playVideoById(String videoId) {
    clearVideoView();
    updateControls();
    // The lookup is asynchronous; on success the caption URLs are rewritten before the video is
    // added and started.
    catalog.findVideoByID(videoId, new VideoListener() {
      @Override
      public void onVideo(Video video) {
        replaceURLs(video);
        brightcoveVideoView.add(video);
        brightcoveVideoView.start();
      }

      @Override
      public void onError(List<CatalogError> errors) {
        // A failed id is passed over toward the last direction moved, and at either end of the
        // list the activity closes as completed.
        super.onError(errors);
        Event event = new Event("nextVideo");
        if (forwardDirection) {
          playNextVideoIfExist(event);
        } else {
          playPrevVideoIfExist(event);
        }
      }
    });
  }


  private void clearVideoView() {
    brightcoveVideoView.clear();
    // Only catalog videos show the spinner, since a stream may take a while to start; DID_PLAY
    // hides it.
    if (!isCurrentVideoDownloaded()) {
      brightcoveVideoView.setVisibility(View.INVISIBLE);
      progress.setVisibility(View.VISIBLE);
    }
  }

  private void playVideos() {
    try {
      JSONObject json =  videos.getJSONObject(this.currentVideoIndex);
      String videoId = getVideoId(json);
      String videoSrc = getVideoPath(json);

      // For example, an entry with path "undefined" is fetched from the catalog by its videoId
      // rather than played from a file.
      if (videoSrc != null && !videoSrc.equals("null") && !videoSrc.equals("undefined")) {
        JSONArray tracks = getVideoTracks(json);
        playVideoByUri(Uri.parse(videoSrc), tracks);
      } else {
        playVideoById(videoId);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * A missing "tracks" key yields an empty array, so the file plays without captions.
   */
  private JSONArray getVideoTracks(JSONObject json) {
    try {
      return json.getJSONArray("tracks");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return new JSONArray();
  }

  private String getVideoId(JSONObject json) {
    return getVideoProperty(json, "videoId");

  }
  private String getVideoPath(JSONObject json) {
    return getVideoProperty(json, "path");
  }

  /**
   * Returns null when the key is missing, which callers treat like the "null" strings.
   */
  private String getVideoProperty(JSONObject json, String property) {
    try {
      return json.getString(property);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  public void initMediaController(final BaseVideoView videoView) {
    // The custom control bar layout holds the speed and step buttons bound in initButtons.
    videoView.setMediaController(new BrightcoveMediaController(videoView, R.layout.video_control_bar));

    initButtons(videoView);

    // The buttons are bound again after a configuration change.
    videoView.getEventEmitter().on("configurationChanged", event -> {
      initButtons(videoView);
    });

    videoView.getEventEmitter()
      .on(EventType.COMPLETED, event -> {
        playNextVideoIfExist(event);
      });
  }

  private void playNextVideoIfExist(Event event) {
    // For a list of 3 at index 1, index 2 plays next; at index 2 the activity finishes as
    // completed. didPauseVideo is sent before the index changes, so it carries the outgoing
    // video's id.
    if (this.videos != null && this.currentVideoIndex < this.videos.length() - 1) {
      forwardDirection = true;
      handleVideoEvent("didPauseVideo");
      this.currentVideoIndex += 1;
      playVideos();
    } else {
      handleVideoCompleted().processEvent(event);
    }
  }

  private void playPrevVideoIfExist(Event event) {
    // forwardDirection is not changed here; the only caller is the catalog error handler, and only
    // when the direction is already backward.
    if (this.videos != null && this.currentVideoIndex > 0) {
      handleVideoEvent("didPauseVideo");
      this.currentVideoIndex -= 1;
      playVideos();
    } else {
      handleVideoCompleted().processEvent(event);
    }
  }

  private void initButtons(BaseVideoView videoView) {
    Typeface font = Typeface.createFromAsset(getAssets(), FONT_AWESOME);

    // The speed button is optional in the layout, but both step buttons are needed.
    Button changeSpeed = videoView.findViewById(R.id.speed_rate);
    if (changeSpeed != null) {
      setSpeedButtonTitle(changeSpeed);
      changeSpeed.setOnClickListener(v -> {
        showMediaController(videoView);
        ExoPlayer exoPlayer = ((ExoPlayerVideoDisplayComponent) videoView.getVideoDisplay()).getExoPlayer();
        if (exoPlayer != null) {
          // Wraps from the last speed (2.0x, index 6) to the first (0.5x, index 0); the index
          // moves and is saved only while an ExoPlayer exists.
          if (currentSpeedIndex == AVAILABLE_SPEEDS.size() - 1) {
            currentSpeedIndex = 0;
          } else {
            currentSpeedIndex += 1;
          }
          setSpeedButtonTitle(changeSpeed);
          exoPlayer.setPlaybackParameters(new PlaybackParameters(AVAILABLE_SPEEDS.get(currentSpeedIndex), 1.0f));
          setValueToPreferences(SPEED_RATE_INDEX, currentSpeedIndex);
        }
      });
    }

    stepForwardButton = videoView.findViewById(R.id.step_forward);
    stepBackwardButton = videoView.findViewById(R.id.step_backward);
    stepForwardButton.setTypeface(font);
    stepBackwardButton.setTypeface(font);

    stepForwardButton.setOnClickListener(v -> {
      if (currentVideoIndex < videos.length() - 1) {
        handleVideoEvent("didPauseVideo");
        currentVideoIndex++;
        forwardDirection = true;
        playVideos();
      }
    });

    stepBackwardButton.setOnClickListener(v -> {
      if (currentVideoIndex > 0) {
        handleVideoEvent("didPauseVideo");
        forwardDirection = false;
        currentVideoIndex--;
        playVideos();
      }
    });
  }

  private void updateControls() {
    // Playing by id or by file path gets here before the media controller has bound the buttons.
    if (stepForwardButton == null || stepBackwardButton == null) {
      return;
    }
    // For 3 entries at index 0 only the forward button shows, at index 2 only the back button, and
    // in between both; lists of zero or one entry hide both.
    if (this.videos != null && this.videos.length() > 1) {
      if (currentVideoIndex >= videos.length() - 1) {
        stepForwardButton.setVisibility(View.GONE);
      }

      if (currentVideoIndex > 0) {
        stepBackwardButton.setVisibility(View.VISIBLE);
      }

      if (currentVideoIndex <= 0) {
        stepBackwardButton.setVisibility(View.GONE);
      }

      if (currentVideoIndex < videos.length() - 1) {
        stepForwardButton.setVisibility(View.VISIBLE);
      }
    } else {
      stepBackwardButton.setVisibility(View.GONE);
      stepForwardButton.setVisibility(View.GONE);
    }
  }

  private void showMediaController(BaseVideoView videoView) {
    BrightcoveMediaController mediaController = videoView.getBrightcoveMediaController();
    if (mediaController != null) {
      mediaController.show();
    }
  }

  private void setSpeedButtonTitle(Button changeSpeed) {
    Float currentSpeed = AVAILABLE_SPEEDS.get(currentSpeedIndex);
    // Locale.US keeps a decimal point: 0.5 shows as "0.50x" and 1.25 as "1.25x".
    changeSpeed.setText(String.format(Locale.US, "%.02fx", currentSpeed));
  }

  // Caption sources with protocol-relative URLs ("//...") are rewritten to https
  protected void replaceURLs(Video video) {
    Map<String, Object> properties = video.getProperties();
    @SuppressWarnings("unchecked")
    List<Pair<Uri, BrightcoveCaptionFormat>> sources = (List<Pair<Uri, BrightcoveCaptionFormat>>) properties.get(Video.Fields.CAPTION_SOURCES);
    List<Pair<Uri, BrightcoveCaptionFormat>> newSources = new ArrayList<>();
    if (sources != null)
      for (Pair<Uri, BrightcoveCaptionFormat> source : sources) {
        System.out.println("Source:" + source.first.toString());
        String trackURI = source.first.toString();
        if (trackURI.startsWith("//")) {
          trackURI = "https:" + trackURI;
          newSources.add(new Pair<>(Uri.parse(trackURI), source.second));
        } else {
          newSources.add(source);
        }

      }
    properties.put(Video.Fields.CAPTION_SOURCES, newSources);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Closing reports no video id.
    VideoModule.emitEvent("videoPlayerDidClose", null);
  }


  /**
   * Callers run the returned listener right away through processEvent, so completion is reported
   * before the activity finishes.
   */
  EventListener handleVideoCompleted() {
    return event -> {
      VideoModule.emitEvent("videoPlayerPlaybackHasCompleted", null);
      finish();
    };
  }

  private Integer getValueFromPreferences(String key, Integer defaultValue) {
    // getPreferences is scoped to this activity, so the speed index persists across launches of it
    // only.
    return getPreferences(MODE_PRIVATE).getInt(key, defaultValue);
  }

  private void setValueToPreferences(String key, Integer value) {
    SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPref.edit();
    editor.putInt(key, value).apply();
  }
}
