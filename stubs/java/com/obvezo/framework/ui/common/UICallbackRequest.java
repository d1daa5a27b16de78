/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.ui.common;

/** A named request from a node's UI to the workbench, such as previewTable. */
public class UICallbackRequest {
    private final String actionName;

    public UICallbackRequest(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }
}
