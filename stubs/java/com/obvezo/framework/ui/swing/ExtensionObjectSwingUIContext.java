/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.ui.swing;

import com.obvezo.framework.common.application.Session;

public interface ExtensionObjectSwingUIContext {
    Session getUISession();
}
