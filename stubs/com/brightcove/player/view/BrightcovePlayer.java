// Stand-in for the Brightcove player SDK's player activity: it holds the video view and reports a
// configuration change on the view's emitter.
package com.brightcove.player.view;

import android.app.Activity;
import android.content.res.Configuration;

import com.brightcove.player.event.EventType;

public class BrightcovePlayer extends Activity {
    protected BaseVideoView brightcoveVideoView;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        brightcoveVideoView.getEventEmitter().emit(EventType.CONFIGURATION_CHANGED);
    }
}
