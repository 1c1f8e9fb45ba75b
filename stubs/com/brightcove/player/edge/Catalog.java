// Stand-in for the Brightcove player SDK's Catalog, whose server can't be reached here: a small
// replacement that finds <videoId>.json, in the Playback API's shape ("sources" with "src",
// "text_tracks" with "src", "srclang" and "mime_type"), under <dir>/<account>/, where the system
// property brightcove.catalog.dir names <dir>. Like a network answer, the result arrives later on
// the main thread; an id it lacks calls onError.
package com.brightcove.player.edge;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.brightcove.player.captioning.BrightcoveCaptionFormat;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Catalog {
    public static final String DIRECTORY_PROPERTY = "brightcove.catalog.dir";

    private final String account;

    private Catalog(String account) {
        this.account = account;
    }

    public void findVideoByID(String videoId, VideoListener listener) {
        File file = new File(new File(System.getProperty(DIRECTORY_PROPERTY, "."), account), videoId + ".json");
        new Handler(Looper.getMainLooper()).post(() -> {
            Video video;
            try {
                video = toVideo(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                listener.onError(Collections.singletonList(new CatalogError("Video " + videoId + " not found: " + e)));
                return;
            }
            listener.onVideo(video);
        });
    }

    private static Video toVideo(JSONObject json) throws JSONException {
        Video video = Video.createVideo(json.getJSONArray("sources").getJSONObject(0).getString("src"));
        List<Pair<Uri, BrightcoveCaptionFormat>> captions = new ArrayList<>();
        JSONArray tracks = json.optJSONArray("text_tracks");
        for (int i = 0; tracks != null && i < tracks.length(); i++) {
            JSONObject track = tracks.getJSONObject(i);
            captions.add(new Pair<>(Uri.parse(track.getString("src")), BrightcoveCaptionFormat.createCaptionFormat(
                    track.optString("mime_type", "text/vtt"), track.getString("srclang"))));
        }
        video.getProperties().put(Video.Fields.CAPTION_SOURCES, captions);
        return video;
    }

    public static class Builder {
        private final String account;

        public Builder(EventEmitter eventEmitter, String account) {
            this.account = account;
        }

        /**
         * The policy key is ignored here; the real Catalog sends it with each Playback API
         * request.
         */
        public Builder setPolicy(String policyKey) {
            return this;
        }

        public Catalog build() {
            return new Catalog(account);
        }
    }
}
