/*
 * Base for property controls shown as one combo box. initControl builds the box, wraps the box's
 * default renderer in a TM1ObjectRenderer, registers this object on the box's list model and
 * places the box in the layout. It then calls the subclass hook initContent. The inInit flag is
 * true for the whole of initContent, so code reached from it can tell setup from later changes.
 */
package com.obvezo.tm1.odata.ui.control;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.PropertyControlContext;

import java.awt.GridBagConstraints;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public abstract class AbstractChooserControl extends AbstractPropertyControl implements ListDataListener {
    private JComboBox comboBox;
    /**
     * Set to true again just before initContent and to false right after it; subclasses read it
     * through inInit().
     */
    private Boolean inInit = true;

    @Override
    public JComponent getUIComponent() {
        return comboBox;
    }

    @Override
    public void initControl(String propertyName, Properties properties, PropertyControlContext controlContext) {
        super.initControl(propertyName, properties, controlContext);
        comboBox = new JComboBox();
        comboBox.setRenderer(new TM1ObjectRenderer(getResourceProvider(), comboBox.getRenderer()));
        // The three model callbacks below are empty, so this registration has no effect unless a
        // subclass overrides them.
        comboBox.getModel().addListDataListener(this);

        addComponent(comboBox, 0, 0, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, zeroInsets);

        inInit = true;
        initContent();
        inInit = false;
    }

    abstract protected void initContent();

    protected Boolean inInit() {
        return inInit;
    }

    @Override
    public void disposeControl() {
    }

    protected JComboBox getComboBox() {
        return comboBox;
    }

    public abstract void setListContent(String content);

    @Override
    public void intervalAdded(ListDataEvent e) {
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
    }
}
