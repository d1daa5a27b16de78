/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.ui.swing.common;

import com.obvezo.framework.ui.common.UIElement;

import java.util.HashMap;
import java.util.Map;

/** The UI elements of a node dialog by id, and the refresh the dialog is in. */
public class ControlManager {
    private final Map<String, UIElement> elements = new HashMap<>();
    private boolean inResetRefresh;
    private boolean inPropertySetRefresh;

    public boolean isInResetRefresh() {
        return inResetRefresh;
    }

    public boolean isInPropertySetRefresh() {
        return inPropertySetRefresh;
    }

    void setRefresh(boolean reset, boolean propertySet) {
        inResetRefresh = reset;
        inPropertySetRefresh = propertySet;
    }

    public UIElement getUIElement(String id) {
        return elements.get(id);
    }

    void addUIElement(String id, UIElement element) {
        elements.put(id, element);
    }
}
