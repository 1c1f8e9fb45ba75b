// Stand-in for the Brightcove player SDK's ExoPlayer display: hands out the view's ExoPlayer.
package com.brightcove.player.display;

import com.google.android.exoplayer2.ExoPlayer;

public class ExoPlayerVideoDisplayComponent {
    private final ExoPlayer exoPlayer = new ExoPlayer();

    public ExoPlayer getExoPlayer() {
        return exoPlayer;
    }
}
