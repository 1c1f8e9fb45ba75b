// Stand-in for the Brightcove player SDK's Event: the properties that its emitter hands listeners.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {
    /** Both in milliseconds, as Integer values. */
    public static final String DURATION = "duration";
    public static final String PLAYHEAD_POSITION = "playheadPosition";

    public final Map<String, Object> properties = new HashMap<>();

    /**
     * The type is dropped, unlike the real Event.
     */
    public Event(String type) {
    }
}
