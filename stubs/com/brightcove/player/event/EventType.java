// Stand-in for the Brightcove player SDK's event types that this app uses.
package com.brightcove.player.event;

public final class EventType {
    public static final String PLAY = "play";
    public static final String DID_PLAY = "didPlay";
    public static final String DID_PAUSE = "didPause";
    public static final String PROGRESS = "progress";
    public static final String COMPLETED = "completed";
    public static final String CONTROL_BAR_CREATED = "controlBarCreated";
    public static final String CONFIGURATION_CHANGED = "configurationChanged";

    private EventType() {
    }
}
