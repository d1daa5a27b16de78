/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.common.extension.interaction;

public class InteractorEvent {
    public enum EventType { messageReceived }

    private final EventType type;
    private final byte[] message;

    public InteractorEvent(EventType type, byte[] message) {
        this.type = type;
        this.message = message;
    }

    public EventType getEventType() {
        return type;
    }

    public byte[] getMessage() {
        return message;
    }
}
