/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.core;

import com.obvezo.core.extension.manager.ExtensionManager;

public class FrameworkApplicationSupportImpl {
    private final ExtensionManager extensionManager = new ExtensionManager();

    public ExtensionManager getExtensionManager() {
        return extensionManager;
    }
}
