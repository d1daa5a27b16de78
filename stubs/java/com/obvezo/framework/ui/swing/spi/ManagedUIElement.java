/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.ui.common.UIElement;

import javax.swing.JComponent;

/** An element a managed panel adds to a node dialog. */
public interface ManagedUIElement extends UIElement {
    JComponent getLayoutComponent();
}
