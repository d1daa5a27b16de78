/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.ui.swing;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UICallbackResponse;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.framework.ui.swing.spi.PropertyControl;

import javax.swing.JTabbedPane;

/** A node's open dialog as the extension sees it. */
public interface ExtensionObjectSwingUI {
    ExtensionObject getExtensionObject();

    SwingResourceProvider getSwingResourceProvider();

    Object getControlValue(String name);

    Properties getControlValues();

    void setControlValue(String name, Object value);

    PropertyControl getPropertyControl(String name);

    ManagedUIElement getManagedUIElement(String id);

    UICallbackRequest newUICallbackRequest(String name, Properties parameters);

    /** Null when the workbench does not handle the request. */
    UICallbackResponse invokeUICallback(UICallbackRequest request);

    JTabbedPane getJTabbedPane();
}
