/*
 * Base for a button in a managed panel whose enabled state and label follow the selection in the
 * source fields list and in the dimension tree of the fields-to-cube control. List and tree
 * selection events both call modifyButtonStatus. It asks the subclass canEnable, then calls
 * switchLabel or restoreLabel depending on whether the TM1Object last selected in the tree is
 * mapped. A click runs the subclass handleAction and then repaints the dimension tree. The
 * protected helpers find the fields browser and the tree, and read the selected field's
 * measurement or storage type, so subclasses can build their enable rules.
 */
package com.obvezo.tm1.odata.ui.control;

import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.tm1.odata.ui.common.TM1Object;
import com.obvezo.tm1.odata.ui.common.UIUtilities;
import com.obvezo.tm1.odata.ui.peer.TM1ExportUserInterfacePeer;
import com.obvezo.ui.swing.control.SourceFieldsBrowser;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

public abstract class AbstractManagedButton extends AbstractManagedUIElement implements ListSelectionListener,
    TreeSelectionListener {

    protected JButton button;

    public AbstractManagedButton(ManagedPanelContext managedPanelContext, String resKey) {
        super(managedPanelContext);
        button = (JButton) UIUtilities.createButton(getResourceProvider(), resKey);
        // Starts disabled until a selection event or setButtonEnabled turns it on.
        button.setEnabled(false);
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                AbstractManagedButton.this.handleAction(e);
                // The tree is repainted after every click so its renderer redraws the nodes;
                // nothing happens when no fields-to-cube tree exists.
                AbstractManagedButton.this.updateTreeUI();
            }

        });

        // The browser is found by the element name fieldsBrowser. If it is absent when the button
        // is built, no list listener is added and list selection never updates the button.
        if (getSourceFieldsBrowser() != null) {
            getSourceFieldsBrowser().getFieldList().addListSelectionListener(this);
        }
        addComponent(button, 0, 0, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, new Insets(
            0, 0, 0, 0));
    }

    public List<JComponent> getFocusComponents() {
        ArrayList<JComponent> list = new ArrayList<JComponent>();
        list.add(button);
        return list;
    }

    public JComponent getComponent() {
        return button;
    }

    abstract public boolean canEnable();
    abstract public void switchLabel();
    abstract protected void restoreLabel();
    abstract protected void handleAction(ActionEvent e);

    protected TM1ExportUserInterfacePeer getExportUIPeer() {
        // Logs an error and returns null when the peer is of another type, so callers must check
        // for null.
        ExtensionObjectSwingUIPeer uiPeer =  getSwingFeatureUI().getSwingUIPeer();
        if (uiPeer instanceof TM1ExportUserInterfacePeer) {
            return (TM1ExportUserInterfacePeer) uiPeer;
        }
        else {
            Logger.getLogger(getClass()).error("Invalid peer type.");
            return null;
        }
    }
    
    protected SourceFieldsBrowser getSourceFieldsBrowser() {
        UIElement element = getSwingFeatureUI().getControlManager().getUIElement("fieldsBrowser");
        if (element instanceof SourceFieldsBrowser) {
            return (SourceFieldsBrowser) element;
        } else {
            return null;
        }
    }

    protected JTree getDimensionTree() {
        // Returns null unless the control registered under the peer's fields_to_cube constant is a
        // FieldsToCubeControl.
        PropertyControl propertyControl = getSwingFeatureUI().getPropertyControl(getPeerConst("fields_to_cube"));
        if (propertyControl instanceof FieldsToCubeControl) {
            return ((FieldsToCubeControl) propertyControl).getTree();
        }
        return null;
    }

    /**
     * Reads the tree's last selected path component and returns null when there is no tree or no
     * selection. The node must be a DefaultMutableTreeNode holding a TM1Object, or the casts fail.
     */
    protected TM1Object getLastSelectedTM1Object() {
        if (getDimensionTree() == null) {
            return null;
        } else {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) getDimensionTree().getLastSelectedPathComponent();
            if (node != null) {
                return (TM1Object) node.getUserObject();
            }
        }
        return null;
    }

    /**
     * Each of the field checks reads the selected field name from the browser's list and looks
     * that field up in the data model; no browser or no selection gives false. The data model must
     * contain the selected name, because the result of getField is used directly.
     */
    protected boolean isCategoricalField() {
        SourceFieldsBrowser sfb = getSourceFieldsBrowser();
        if (sfb != null) {
            String fieldName = (String) sfb.getFieldList().getSelectedValue();
            if (fieldName == null) {
                return false;
            }
            MeasurementType type = sfb.getDataModelProvider().getDataModel().getField(fieldName).getFieldMeasurement();
            if (type == MeasurementType.discrete) {
                return true;
            }
        }
        return false;
    }

    protected boolean isFlagField() {
        SourceFieldsBrowser sfb = getSourceFieldsBrowser();
        if (sfb != null) {
            String fieldName = (String) sfb.getFieldList().getSelectedValue();
            if (fieldName == null) {
                return false;
            }
            MeasurementType type = sfb.getDataModelProvider().getDataModel().getField(fieldName).getFieldMeasurement();
            if (type == MeasurementType.flag) {
                return true;
            }
        }
        return false;
    }

    protected boolean isStorageString() {
        SourceFieldsBrowser sfb = getSourceFieldsBrowser();
        if (sfb != null) {
            String fieldName = (String) sfb.getFieldList().getSelectedValue();
            if (fieldName == null) {
                return false;
            }
            StorageType type = sfb.getDataModelProvider().getDataModel().getField(fieldName).getFieldStorage();
            if (type == StorageType.string) {
                return true;
            }
        }
        return false;
    }

    protected boolean isStorageNumeric() {
        SourceFieldsBrowser sfb = getSourceFieldsBrowser();
        if (sfb != null) {
            String fieldName = (String) sfb.getFieldList().getSelectedValue();
            if (fieldName == null) {
                return false;
            }
            StorageType type = sfb.getDataModelProvider().getDataModel().getField(fieldName).getFieldStorage();
            // Numeric covers both real and integer storage, so a field stored as string gives
            // false here and true in isStorageString.
            if (type == StorageType.real || type == StorageType.integer) {
                return true;
            }
        }
        return false;
    }

    protected boolean isContinuousField() {
        SourceFieldsBrowser sfb = getSourceFieldsBrowser();
        if (sfb != null) {
            String fieldName = (String) sfb.getFieldList().getSelectedValue();
            if (fieldName == null) {
                return false;
            }
            MeasurementType type = sfb.getDataModelProvider().getDataModel().getField(fieldName).getFieldMeasurement();
            if (type == MeasurementType.continuous) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives an empty string rather than null when there is no browser or no selection.
     */
    protected String getSelectedFieldName() {
        SourceFieldsBrowser sfb = getSourceFieldsBrowser();
        if (sfb != null) {
            String fieldName = (String) sfb.getFieldList().getSelectedValue();
            if (fieldName == null) {
                return "";
            }
            else {
                return fieldName;
            }
        }
        else {
            return "";
        }
    }
    
    /**
     * A DIMENSION counts here only when its name differs from the value of the
     * selected_measure_dimension control; isMeasureDimensionObject covers the remaining DIMENSION
     * objects. Example: with measure dimension Measures, a DIMENSION node named Region is a
     * dimension object and one named Measures is not.
     */
    protected boolean isDimensionObject() {
        String measureName = (String) getSwingFeatureUI().getControlValue(
            getPeerConst("selected_measure_dimension"));
        TM1Object obj = getLastSelectedTM1Object();
        return obj != null && obj.getType().equals(TM1Object.Type.DIMENSION) && !obj.getName().equals(measureName);
    }

    protected boolean isCreatedMeasure() {
        TM1Object obj = getLastSelectedTM1Object();
        return obj != null && obj.getType().equals(TM1Object.Type.NEW_MEASURE_ELEMENT);
    }
    
    protected boolean isMeasureDimensionObject() {
        String measureName = (String) getSwingFeatureUI().getControlValue(
            getPeerConst("selected_measure_dimension"));
        TM1Object obj = getLastSelectedTM1Object();
        return obj != null && obj.getType().equals(TM1Object.Type.DIMENSION) && obj.getName().equals(measureName);
    }

    public boolean isMeasureElementObject() {
        TM1Object obj = getLastSelectedTM1Object();
        return obj != null && obj.getType().equals(TM1Object.Type.MEASURE_ELEMENT);
    }

    public void setButtonEnabled(boolean isEnabled) {
        button.setEnabled(isEnabled);
    }

    /**
     * Only DIMENSION, MEASURE_ELEMENT and NEW_MEASURE_ELEMENT nodes report their own mapped flag;
     * any other type, or no selection, counts as unmapped.
     */
    protected boolean isMapped() {
        TM1Object obj = getLastSelectedTM1Object();
        if (obj == null) {
            return false;
        }
        else {
            switch (obj.getType()) {
                case DIMENSION:
                case MEASURE_ELEMENT:
                case NEW_MEASURE_ELEMENT:
                    return obj.isMapped();
                default:
                    return false;
            }
        }
    }

    protected void setAccessKey(String resKey) {
        // Keeps the current mnemonic when the resource provider has no access key for the given
        // key.
        Integer mnemonic = getResourceProvider().getAccessKey(resKey);
        if (mnemonic != null) {
            button.setMnemonic(mnemonic);
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        modifyButtonStatus();
    }

    public void valueChanged(TreeSelectionEvent e) {
        modifyButtonStatus();
    }

    /**
     * When the button can be enabled, a mapped selection gets the switched label and an unmapped
     * one gets the restored label. When it cannot be enabled, the label is always restored.
     */
    private void modifyButtonStatus() {
        boolean canEnable = canEnable();
        if (canEnable) {
            if (isMapped()) {
                switchLabel();
            } 
            if (!isMapped()) {
                restoreLabel();
            }
            button.setEnabled(canEnable);
        } else {
            restoreLabel();
            button.setEnabled(canEnable);
        }
    }
    
    private void updateTreeUI() {
        if (getDimensionTree() != null) {
            getDimensionTree().updateUI();
        }
    }
}
