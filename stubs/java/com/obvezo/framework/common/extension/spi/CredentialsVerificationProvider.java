/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.common.extension.spi;

import java.util.Map;

/** Checks the values a user typed at the credential prompt before a node runs. */
public interface CredentialsVerificationProvider {
    boolean verifyCredentials(String id, Map<String, Object> promptValues);
}
