// Stand-in for the Brightcove player SDK's media controller: lays the control bar layout into the
// video view, and lays it anew on a configuration change. Like the real bar, which is made after
// layout, it reports CONTROL_BAR_CREATED later on the main thread, once the caller has bound it.
package com.brightcove.player.mediacontroller;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.brightcove.player.event.EventType;
import com.brightcove.player.view.BaseVideoView;

public class BrightcoveMediaController {
    private final BaseVideoView videoView;
    private final int layoutId;
    private View controlBar;

    public BrightcoveMediaController(BaseVideoView videoView, int layoutId) {
        this.videoView = videoView;
        this.layoutId = layoutId;
        createControlBar();
        videoView.getEventEmitter().on(EventType.CONFIGURATION_CHANGED, event -> createControlBar());
    }

    private void createControlBar() {
        if (controlBar != null) {
            videoView.removeView(controlBar);
        }
        controlBar = LayoutInflater.from(videoView.getContext()).inflate(layoutId, videoView, false);
        videoView.addView(controlBar);
        new Handler(Looper.getMainLooper()).post(() -> videoView.getEventEmitter().emit(EventType.CONTROL_BAR_CREATED));
    }

    public void show() {
        controlBar.setVisibility(View.VISIBLE);
    }
}
