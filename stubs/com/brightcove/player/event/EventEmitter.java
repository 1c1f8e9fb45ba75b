// Stand-in for the Brightcove player SDK's EventEmitter: calls each listener of an event's type, in
// the order they were added.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {
    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    /**
     * Returns nothing here, whereas the real emitter returns a token for removing the listener.
     */
    public void on(String type, EventListener listener) {
        listeners.computeIfAbsent(type, key -> new ArrayList<>()).add(listener);
    }

    public void emit(String type) {
        emit(type, new HashMap<>());
    }

    public void emit(String type, Map<String, Object> properties) {
        Event event = new Event(type);
        event.properties.putAll(properties);
        for (EventListener listener : new ArrayList<>(listeners.getOrDefault(type, new ArrayList<>()))) {
            listener.processEvent(event);
        }
    }
}
