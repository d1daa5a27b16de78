/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.common.application;

import com.obvezo.core.application.callback.GetAttributeCallbackRequest;
import com.obvezo.core.application.callback.GetAttributeCallbackResponse;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.standin.Workbench;

import java.util.Map;

/** The user's session in the workbench: its application, its UI support and its callbacks. */
public class Session implements ExtensionObjectContext {
    /** Bundle key of the message for a stored credential that does not exist; %s is its name. */
    public static final String CREDENTIAL_NOT_FOUND = "stored_credential_not_found";

    private final Workbench workbench;

    public Session(Workbench workbench) {
        this.workbench = workbench;
    }

    public Workbench getWorkbench() {
        return workbench;
    }

    public Application getApplication() {
        return workbench;
    }

    public Object getFrameworkUISupport() {
        return workbench.getSwingSupport();
    }

    /** Answers session.credentialDescriptor: the stored credential named by property credential. */
    public boolean handleCallback(GetAttributeCallbackRequest request, GetAttributeCallbackResponse response) {
        if (!"session.credentialDescriptor".equals(request.getName())) {
            return false;
        }
        Map<String, String> credential = workbench.getStoredCredentials().get((String) request.getProperty("credential"));
        if (credential == null) {
            response.setErrorMessage(CREDENTIAL_NOT_FOUND);
            return false;
        }
        response.setProperty("credentialDomain", credential.get("domain"));
        response.setProperty("username", credential.get("username"));
        response.setProperty("password", credential.get("password"));
        return true;
    }
}
