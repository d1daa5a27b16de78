/*
 * Displays one cube name in a read-only text field and lets it be moved in and out through the
 * ItemMover transfer methods. The name is kept in cubeName, mirrored into the text field, and
 * compared with lastCubeName so listeners hear about a change only once. Transfers carry a single
 * CUBE TM1Object, and a committed outgoing transfer empties the control. initControl must run
 * before any other method, because it creates the text field they all use.
 */
package com.obvezo.tm1.odata.ui.control;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ItemMover;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.tm1.odata.ui.common.TM1Object;
import com.obvezo.tm1.odata.ui.common.TM1Object.Type;
import com.obvezo.tm1.odata.ui.common.UIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Control showing the selected cube
 */
public class SelectedCubeControl extends AbstractPropertyControl implements ItemMover {

    private JTextComponent selectedCubeTextField;
    private String cubeName;
    private String lastCubeName = "";


    @Override
    public JComponent getUIComponent() {
        return selectedCubeTextField;
    }

    @Override
    public void setControlValue(Object value) {
        // Anything that is not a String, including null, clears both the stored name and the shown
        // text.
        if (value == null || !(value instanceof String)) {
            cubeName = "";
            selectedCubeTextField.setText("");
            selectedCubeTextField.updateUI();
        } else {
            cubeName = (String) value;
            selectedCubeTextField.setText(cubeName);
            selectedCubeTextField.updateUI();
        }

        // Listeners are told only about changes that the check below detects.
        if (checkValueUpdate()) {
            notifyControlValueChanged();
        }
    }

    private boolean checkValueUpdate() {
        // lastCubeName starts as "", so clearing a fresh control sends no notification.
        if (!lastCubeName.equals(cubeName)) {
            lastCubeName = cubeName;
            return true;
        }
        return false;
    }

    @Override
    public Object getControlValue() {
        // cubeName is null only before the first setControlValue, so callers get "" rather than
        // null.
        if (cubeName == null) {
            return "";
        }

        return cubeName;
    }

    @Override
    public void initControl(String propertyName, Properties props, PropertyControlContext controlContext) {
        super.initControl(propertyName, props, controlContext);
        selectedCubeTextField = UIUtilities.createTextField(getResourceProvider(), "selected_cube");
        selectedCubeTextField.setEditable(false);
        selectedCubeTextField.setText("");
        // Minimum size is 140 by 30 pixels; the field goes in cell 0,0 and stretches horizontally
        // with weight 1.0 and no insets.
        selectedCubeTextField.setMinimumSize(new Dimension(140, 30));
        addComponent(selectedCubeTextField, 0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, zeroInsets);
    }

    @Override
    public void disposeControl() {
        // do nothing
    }

    @Override
    public boolean isCopy() {
        return false;
    }

    @Override
    public boolean hasSelection() {
        // enable the control iff it is not empty
        return selectedCubeTextField.getText().length() > 0;
    }

    @Override
    public boolean canTransfer(List<Object> data) {
        // Only a single item is accepted, and only when it is a TM1Object of type CUBE.
        if (data != null && data.size() == 1) {
            TM1Object cube = (TM1Object) data.get(0);

            if (cube != null && cube.getType().equals(Type.CUBE)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public List<Object> getTransferData(String operationId, boolean commit) {
        List<Object> data = new ArrayList<>();
        // A new CUBE object is built from the current name, which may be "" when nothing is
        // selected.
        data.add(TM1Object.newObject(Type.CUBE, cubeName));

        if (commit) {
            // On commit the cube leaves this control: setControlValue("") clears it and notifies
            // if the name changed, and the next line notifies again without that check.
            setControlValue("");
            notifyControlValueChanged();
        }

        return data;
    }

    @Override
    public void transferData(List<Object> data) {
        // Takes the name of the first item, the one canTransfer checked.
        TM1Object cube = (TM1Object) data.get(0);
        setControlValue(cube.getName());
        notifyControlValueChanged();
    }

    @Override
    public JComponent getComponent() {
        return selectedCubeTextField;
    }
}
