/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ManagedPanelContext;

/** Creates the managed elements the spec names for a panel of a node dialog. */
public interface ManagedPanel {
    void initManagedPanel(String panelId, Properties properties, ManagedPanelContext context);

    void disposeManagedPanel();

    /** Null means nothing to show. */
    ManagedUIElement createManagedUIElement(String elementId);
}
