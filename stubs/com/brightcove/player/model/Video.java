// Stand-in for the Brightcove player SDK's Video: a source URL and properties such as its captions.
package com.brightcove.player.model;

import java.util.HashMap;
import java.util.Map;

public class Video {
    public static class Fields {
        public static final String URL = "url";
        /** A List of Pair<Uri, BrightcoveCaptionFormat>. */
        public static final String CAPTION_SOURCES = "captionSources";
    }

    private final Map<String, Object> properties = new HashMap<>();

    public static Video createVideo(String url) {
        Video video = new Video();
        video.properties.put(Fields.URL, url);
        return video;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
