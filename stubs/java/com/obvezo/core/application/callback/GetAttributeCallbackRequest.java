/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.core.application.callback;

import com.obvezo.core.property.DefaultProperties;

/** Asks the session for a named attribute, such as a stored credential's descriptor. */
public class GetAttributeCallbackRequest extends DefaultProperties {
    private final String name;

    public GetAttributeCallbackRequest(String name, Object source) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setProperty(String property, Object value) {
        addProperty(property, value);
    }
}
