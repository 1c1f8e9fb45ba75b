// Stand-in for the Brightcove player SDK's caption format: a caption's MIME type and language.
package com.brightcove.player.captioning;

public class BrightcoveCaptionFormat {
    private final String type;
    private final String language;

    private BrightcoveCaptionFormat(String type, String language) {
        this.type = type;
        this.language = language;
    }

    public static BrightcoveCaptionFormat createCaptionFormat(String type, String language) {
        return new BrightcoveCaptionFormat(type, language);
    }

    public String language() {
        return language;
    }

    @Override
    public String toString() {
        return type + " " + language;
    }
}
