/*
 * Checked exception holding a credential name and a message that serves as a resource key;
 * getLocalizedMessage resolves that key through the provider.
 */
package com.obvezo.tm1.odata.common;

import com.obvezo.framework.common.core.ResourceProvider;

public class CredentialException extends Exception {

    private static final long serialVersionUID = 1L;

    private ResourceProvider provider;
    private String credentialName;

    public CredentialException(ResourceProvider provider, String message, String credentialName) {
        super(message);
        this.provider = provider;
        this.credentialName = credentialName;
    }

    public String getName() {
        return this.credentialName;
    }

    @Override
    public String getLocalizedMessage() {
        // The looked-up text is used as a String.format pattern, so a %s in it receives the
        // credential name.
        String format = provider.getString(getMessage());
        return String.format(format, credentialName);
    }
}
