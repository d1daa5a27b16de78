/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.PropertyControlContext;

import javax.swing.JComponent;

/** The control that edits one property of a node. */
public interface PropertyControl extends UIElement {
    void initControl(String propertyName, Properties properties, PropertyControlContext context);

    void disposeControl();

    Object getControlValue();

    void setControlValue(Object value);

    JComponent getUIComponent();

    void dataModelUpdated(DataModel dataModel);

    boolean isControlEnabled();

    void setControlEnabled(boolean enabled);
}
