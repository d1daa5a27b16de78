/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.ui.swing;

public interface PropertyControlContext {
    ExtensionObjectSwingUI getExtensionObjectUI();

    /** The control's value changed: the UI peer hears of it. */
    void notifyControlValueChanged(String propertyName);

    void notifyControlSelectionChanged(String propertyName);
}
