/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.SwingUIEvent;

/** The node dialog's own logic. */
public interface ExtensionObjectSwingUIPeer {
    void initSwingUI(ExtensionObjectSwingUI ui, Properties properties, ExtensionObjectSwingUIContext context);

    void disposeSwingUI();

    void onSwingUIEvent(SwingUIEvent event);

    void handleAction(String actionName, String parameter, Properties properties);
}
