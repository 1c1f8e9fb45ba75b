// Stand-in for ExoPlayer: no media is decoded here; the player keeps its playback parameters.
package com.google.android.exoplayer2;

public class ExoPlayer {
    private PlaybackParameters playbackParameters = new PlaybackParameters(1.0f, 1.0f);

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }
}
