/*
 * Base for managed UI elements that own a DefaultControlPanel as their layout component. They
 * reach the feature UI, its resource provider and the TM1 peer's constants through the
 * ManagedPanelContext passed to the constructor. The item-transfer methods are inert defaults:
 * nothing is a copy, selected or transferable, getTransferData returns null and transferData
 * ignores its input, unless a subclass overrides them.
 */
package com.obvezo.tm1.odata.ui.control;

import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.tm1.odata.ui.peer.TM1UserInterfacePeer;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Insets;
import java.util.List;

import javax.swing.JComponent;

public abstract class AbstractManagedUIElement implements ManagedUIElement {

    private ManagedPanelContext context;
    private DefaultControlPanel layoutPanel;

    public AbstractManagedUIElement(ManagedPanelContext managedPanelContext) {
        context = managedPanelContext;
        layoutPanel = new DefaultControlPanel("");
    }

    protected SwingFeatureUI getSwingFeatureUI() {
        // Casts the context's extension object UI on every call, so the context must hold a
        // SwingFeatureUI.
        return (SwingFeatureUI) context.getExtensionObjectUI();
    }

    protected SwingResourceProvider getResourceProvider() {
        return getSwingFeatureUI().getSwingResourceProvider();
    }

    protected void addComponent(JComponent component, int row, int col, int width, int height, double weightX,
        double weightY, int fill, int anchor, Insets insets) {
        layoutPanel.addComponent(component, row, col, width, height, weightX, weightY, fill, anchor, insets);
    }

    protected String getPeerConst(String propertyName) {
        // The feature UI's peer must be a TM1UserInterfacePeer, or the cast fails.
        TM1UserInterfacePeer tm1UIPeer = (TM1UserInterfacePeer) getSwingFeatureUI().getSwingUIPeer();
        return tm1UIPeer.getPeerConst(propertyName);
    }
    
    public JComponent getLayoutComponent() {
        return layoutPanel;
    }
    
    public boolean isCopy() {
        return false;
    }

    public boolean hasSelection() {
        return false;
    }

    public boolean canTransfer(List<Object> data) {
        return false;
    }

    public List<Object> getTransferData(String operationId, boolean commit) {
        return null;
    }

    public void transferData(List<Object> data) {
    }
}
