/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.core.application.callback;

import com.obvezo.core.property.DefaultProperties;

public class GetAttributeCallbackResponse extends DefaultProperties {
    private String errorMessage;

    public void setProperty(String property, Object value) {
        addProperty(property, value);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
