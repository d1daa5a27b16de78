/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.ui.swing;

public class SwingUIEvent {
    public enum EventType { controlValueChanged, controlSelectionChanged }

    private final EventType type;
    private final Object data;

    public SwingUIEvent(EventType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public EventType getEventType() {
        return type;
    }

    public Object getEventData() {
        return data;
    }
}
