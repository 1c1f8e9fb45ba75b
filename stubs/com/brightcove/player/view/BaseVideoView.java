// Stand-in for the Brightcove player SDK's video view. It is a renderer and decodes nothing: it
// keeps its videos and captions, and start and pause emit their events on its real EventEmitter
// (start: PLAY then DID_PLAY; pause: DID_PAUSE). Progress and completion are the renderer's to
// report: whoever drives it emits PROGRESS and COMPLETED on the emitter.
package com.brightcove.player.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.FrameLayout;

import com.brightcove.player.captioning.BrightcoveCaptionFormat;
import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventType;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.List;

public class BaseVideoView extends FrameLayout {
    private final EventEmitter eventEmitter = new EventEmitter();
    private final ExoPlayerVideoDisplayComponent videoDisplay = new ExoPlayerVideoDisplayComponent();
    private final List<Video> videos = new ArrayList<>();
    private BrightcoveMediaController mediaController;
    private boolean closedCaptioningEnabled;

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public ExoPlayerVideoDisplayComponent getVideoDisplay() {
        return videoDisplay;
    }

    public void setMediaController(BrightcoveMediaController mediaController) {
        this.mediaController = mediaController;
    }

    public BrightcoveMediaController getBrightcoveMediaController() {
        return mediaController;
    }

    public void add(Video video) {
        videos.add(video);
    }

    public List<Video> getList() {
        return videos;
    }

    public void clear() {
        videos.clear();
    }

    /** Adds the caption source to the last video added. */
    @SuppressWarnings("unchecked")
    public void addSubtitleSource(Uri uri, BrightcoveCaptionFormat format) {
        Video video = videos.get(videos.size() - 1);
        ((List<Pair<Uri, BrightcoveCaptionFormat>>) video.getProperties()
                .computeIfAbsent(Video.Fields.CAPTION_SOURCES, key -> new ArrayList<>()))
                .add(new Pair<>(uri, format));
    }

    public void setClosedCaptioningEnabled(boolean enabled) {
        closedCaptioningEnabled = enabled;
    }

    public boolean isClosedCaptioningEnabled() {
        return closedCaptioningEnabled;
    }

    public void start() {
        if (!videos.isEmpty()) {
            eventEmitter.emit(EventType.PLAY);
            eventEmitter.emit(EventType.DID_PLAY);
        }
    }

    public void pause() {
        eventEmitter.emit(EventType.DID_PAUSE);
    }
}
