/*
 * Base for the TM1 property controls. initControl stores the property name and context and caches
 * the feature UI, which the other helpers use, so initControl must run before any of them.
 * Subclasses lay out components in a shared DefaultControlPanel through addComponent. They report
 * changes with notifyControlValueChanged or notifyControlSelectionChanged, which pass this
 * control's property name to the context. Other helpers look up property controls, property
 * descriptors and TM1 peer constants through the feature UI.
 */
package com.obvezo.tm1.odata.ui.control;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.PropertyDescriptor;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.tm1.odata.ui.peer.TM1UserInterfacePeer;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Insets;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public abstract class AbstractPropertyControl implements PropertyControl {

    /**
     * Shared by all subclasses, so their log lines are attributed to this class rather than to the
     * subclass.
     */
    protected static final Logger logger = Logger.getLogger(AbstractPropertyControl.class);

    /**
     * Zero-size insets that subclasses use when they place their main component.
     */
    protected static final Insets zeroInsets = new Insets(0, 0, 0, 0);

    private String propertyName;
    /**
     * setControlEnabled only records this flag; no component is enabled or disabled in this class.
     */
    private boolean enabled;
    private PropertyControlContext controlContext;
    private SwingFeatureUI featureUI;

    /**
     * Created together with the control, before initControl, so addComponent works during subclass
     * setup.
     */
    private DefaultControlPanel layoutPanel = new DefaultControlPanel("");

    @Override
    public void initControl(String propertyName, Properties properties, PropertyControlContext controlContext) {
        this.propertyName = propertyName;
        this.controlContext = controlContext;
        featureUI = (SwingFeatureUI)controlContext.getExtensionObjectUI();
    }

    @Override
    public void dataModelUpdated(DataModel dataModel) {
        logger.trace("data model updated.");
    }

    @Override
    public boolean isControlEnabled() {
        return enabled;
    }

    @Override
    public void setControlEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the layout panel unless a subclass overrides it; the list, combo and tree controls
     * return their inner component instead.
     */
    public JComponent getUIComponent() {
        return layoutPanel;
    }

    protected void addComponent(JComponent component, int row, int col, int width, int height, double weightX,
        double weightY, int fill, int anchor, Insets insets) {
        layoutPanel.addComponent(component, row, col, width, height, weightX, weightY, fill, anchor, insets);
    }

    protected SwingResourceProvider getResourceProvider() {
        return featureUI.getSwingResourceProvider();
    }

    protected String getPropertyName() {
        return propertyName;
    }

    @SuppressWarnings("unchecked")
    public void notifyControlValueChanged() {
        // Notifications are dropped while the control manager is in a reset refresh, so values set
        // during that refresh fire no change events.
        if (!featureUI.getControlManager().isInResetRefresh() ) {
            controlContext.notifyControlValueChanged(this.propertyName);
        }
    }

    @SuppressWarnings("unchecked")
    public void notifyControlSelectionChanged() {
        if (!featureUI.getControlManager().isInResetRefresh() ) {
            controlContext.notifyControlSelectionChanged(this.propertyName);
        }
    }

    protected PropertyControl getPropertyControl(String propertyName) {
        return featureUI.getPropertyControl(propertyName);
    }

    protected PropertyDescriptor getPropertyDescriptor(String otherPropertyName) {
        // The feature must be a FeatureImpl, or the cast fails.
        return (((FeatureImpl) featureUI.getFeature()).getFeatureDescriptor().getPropertyDescriptor(otherPropertyName));
    }

    protected PropertyDescriptor getPropertyDescriptor() {
        return (((FeatureImpl) featureUI.getFeature()).getFeatureDescriptor().getPropertyDescriptor(this.propertyName));
    }

    protected SwingFeatureUI getSwingFeatureUI() {
        return featureUI;
    }

    protected String getPeerConst(String propertyName) {
        return ((TM1UserInterfacePeer) featureUI.getSwingUIPeer()).getPeerConst(propertyName);
    }
}
