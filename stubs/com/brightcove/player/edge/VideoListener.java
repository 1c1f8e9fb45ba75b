// Stand-in for the Brightcove player SDK's VideoListener: the answer to a catalog lookup.
package com.brightcove.player.edge;

import android.util.Log;

import com.brightcove.player.model.Video;

import java.util.List;

public abstract class VideoListener {
    public abstract void onVideo(Video video);

    public void onError(List<CatalogError> errors) {
        Log.e(VideoListener.class.getName(), errors.toString());
    }
}
