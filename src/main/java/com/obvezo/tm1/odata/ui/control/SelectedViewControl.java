/*
 * Shows a selected cube view in a read-only text field and exchanges it with other controls as a
 * pair of TM1Objects. Its value is a Structure with cube_name and view_name attributes, built and
 * read through StructureHelper. setControlValue stores both names, updates the text and notifies
 * listeners only when checkValueUpdate sees a change, and the transfer methods route every update
 * through it. The text field is created in initControl, which must run first.
 */
package com.obvezo.tm1.odata.ui.control;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.ItemMover;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.tm1.odata.common.StructureHelper;
import com.obvezo.tm1.odata.ui.common.TM1Object;
import com.obvezo.tm1.odata.ui.common.TM1Object.Type;
import com.obvezo.tm1.odata.ui.common.UIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Control showing the selected cube view
 */
public class SelectedViewControl extends AbstractPropertyControl implements ItemMover {
    private JTextField selectedViewTextField;
    private String cubeName;
    private String viewName;

    private String lastCubeName = "";
    private String lastViewName = "";

    @Override
    public JComponent getUIComponent() {
        return selectedViewTextField;
    }

    @Override
    public void initControl(String propertyName, Properties properties, PropertyControlContext controlContext) {
        super.initControl(propertyName, properties, controlContext);
        selectedViewTextField = UIUtilities.createTextField(getResourceProvider(), "selected_view");
        selectedViewTextField.setEditable(false);
        selectedViewTextField.setMinimumSize(new Dimension(100, 30));
        addComponent(selectedViewTextField, 0, 0, 1, 1, 1.0, 0.0,
              GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, zeroInsets);
    }
    
    @Override
    public Object getControlValue() {
        // A view counts as a value only when both names are non-empty; otherwise callers get null,
        // not an empty Structure.
        if (cubeName == null || viewName == null ||
        	cubeName.length() == 0 || viewName.length() == 0)
        	return null;
        
        return StructureHelper.createCubeView(cubeName, viewName);
    }

    @Override
    public void setControlValue(Object value) {
        // A null value is ignored and leaves the previous names and text in place, unlike an empty
        // cube view, which clears them.
        if (value == null) {
            return;
        }
        Structure cubeView = (Structure) value;

        cubeName = (String) cubeView.getAttributeValue("cube_name");
        viewName = (String) cubeView.getAttributeValue("view_name");
        if (cubeName.length() == 0 || viewName.length() == 0) {
        	selectedViewTextField.setText("");
		} else {
			// For cube Sales and view Default the field shows [Sales].[Default].
			selectedViewTextField.setText("[" + cubeName + "].[" + viewName + "]");
		}

        if (checkValueUpdate()) {
            notifyControlValueChanged();
        }
    }

    private boolean checkValueUpdate() {
        // Each name is compared on its own, so cube "ab" with view "c" differs from cube "a" with
        // view "bc". Both start as "", so clearing both on a fresh control sends no notification.
        if (!lastCubeName.equals(cubeName) || !lastViewName.equals(viewName)) {
            lastCubeName = cubeName;
            lastViewName = viewName;
            return true;
        }
        return false;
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
        return selectedViewTextField.getText().length() > 0;
    }

    @Override
    public boolean canTransfer(List<Object> list) {
        // Only the item count is checked; transferData relies on the cube being at index 0 and the
        // view at index 1, the order getTransferData produces.
        return list.size() == 2;
    }

    @Override
    public List<Object> getTransferData(String operationId, boolean commit) {
        List<Object> data = new ArrayList<>();
        data.add(TM1Object.newObject(Type.CUBE, cubeName));
        data.add(TM1Object.newObject(Type.VIEW, viewName));

        if (commit) {
            // Committing clears the control with an empty cube view; setControlValue then notifies
            // listeners if the names were not already empty.
            setControlValue(StructureHelper.createCubeView("", ""));
        }

        return data;
    }

    @Override
    public void transferData(List<Object> list) {
        TM1Object cube = (TM1Object) list.get(0);
        TM1Object view = (TM1Object) list.get(1);

        Structure cubeView = StructureHelper.createCubeView(cube.getName(), view.getName());
        // No explicit notification here: setControlValue notifies when the new pair differs from
        // the last one.
        setControlValue(cubeView);
    }

    @Override
    public JComponent getComponent() {
        return selectedViewTextField;
    }
}
