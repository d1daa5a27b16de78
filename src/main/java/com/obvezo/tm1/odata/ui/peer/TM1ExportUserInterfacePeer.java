/*
 * Drives the export dialog of the TM1 extension object. Control value changes fetch cube
 * dimensions and measure elements as JSON through the interactor. The rest of the class keeps
 * three things in step as fields are mapped, unmapped or turned into new elements: the source
 * field list, the "fake_targets" control and the FieldsToCubeControl. "fake_targets" holds one
 * structure per field taken out of the source list, matched by the first entry of its "Fields"
 * attribute. Choosing a new measure dimension empties both "fake_targets" and "fields_to_cube".
 */
package com.obvezo.tm1.odata.ui.peer;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.tm1.odata.common.PropertyHelper;
import com.obvezo.tm1.odata.ui.control.AbstractManagedButton;
import com.obvezo.tm1.odata.ui.control.FieldsToCubeControl;
import com.obvezo.ui.swing.common.effect.EffectHelper;
import com.obvezo.ui.swing.control.SourceFieldsBrowser;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Swing the GUI interaction logic of the extension object.
 *
 */
public class TM1ExportUserInterfacePeer extends TM1UserInterfacePeer {
    /**
     * The logger for this class.
     */
    private static final Logger logger = Logger.getLogger(TM1ExportUserInterfacePeer.class);

    /**
     * Cube dimensions are only reloaded when the parent refresh succeeds; otherwise false is
     * passed on unchanged.
     */
    @Override
    protected boolean handleRefresh() {
        if (!super.handleRefresh()) {
            return false;
        }
        refreshCubeDimensions();
        return true;
    }

    @Override
    public void onSwingUIEvent(SwingUIEvent event) {

        super.onSwingUIEvent(event);

        // The parent still handles every event, but while the control manager reports a reset
        // refresh this class reacts to none of them.
        if (getSwingFeatureUI().getControlManager().isInResetRefresh()) {
            return;
        }

        SwingUIEvent.EventType type = event.getEventType();

        switch (type) {

            case controlValueChanged:
                // For controlValueChanged the event data is taken to be the name of the property
                // that changed.
                String propertyName = (String) event.getEventData();
                if (propertyName.equals(getPeerConst("json_retrieved_cubes"))) {

                } else if (propertyName.equals(getPeerConst("selected_cube"))) {
                    refreshCubeDimensions();
                } else if (propertyName.equals(getPeerConst("selected_measure_dimension"))) {
                    // Deferred to the event dispatch thread, so the mapping reset and element
                    // listing run after the current event has been handled.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            measureSelectChanged();
                        }
                    });
                } else if (propertyName.equals(getPeerConst("fields_to_cube"))) {
                }
                break;

            default:
                break;

        }
    }

    @Override
    protected String getPeerId() {
        return "tm1Exporter";
    }

    @Override
    protected void updateCubeView(String retrievedCubeView) {
        // A null or empty result also clears the selected cube, so the selection never names a
        // cube missing from the list.
        swingUI.setControlValue("json_retrieved_cubes", retrievedCubeView);
        if (retrievedCubeView == null || retrievedCubeView.isEmpty()) {
            swingUI.setControlValue(getPeerConst("selected_cube"), "");
        }
    }

    /**
     * Passes all control values to the interactor, not just the cube name. With no cube selected,
     * the dimensions control is set to an empty string instead.
     */
    private void refreshCubeDimensions() {
        String selectedCube = (String) getSwingFeatureUI().getControlValue(getPeerConst("selected_cube"));
        Properties uiProps = getSwingFeatureUI().getControlValues();

        if (selectedCube != null && !selectedCube.isEmpty()) {

            String cubeDimensions = getInteractor().listCubeDimensions(uiProps);

            getSwingFeatureUI().setControlValue("json_retrieved_cube_dimensions", cubeDimensions);
        } else {
            getSwingFeatureUI().setControlValue("json_retrieved_cube_dimensions", "");
        }
    }

    /**
     * Any measure change wipes existing mappings before the new elements are listed.
     */
    public void measureSelectChanged() {
        // clear out the preexisting mappings table
        getSwingFeatureUI().setControlValue("fake_targets", new ArrayList<Structure>());
        // The empty "fields_to_cube" value is a two-entry list, an empty structure list followed
        // by an empty string list, wrapped by PropertyHelper using the property's descriptor.
        List<Object> emptyList = new ArrayList<Object>();
        emptyList.add(new ArrayList<Structure>());
        emptyList.add(new ArrayList<String>());
        Structure emptyFieldToCube =
                PropertyHelper.newStructureProperty(getPropertyDescriptor(getPeerConst("fields_to_cube")), emptyList);
        getSwingFeatureUI().setControlValue(getPeerConst("fields_to_cube"), emptyFieldToCube);

        Properties uiProps = getSwingFeatureUI().getControlValues();
        String measureDimension =
                (String) getSwingFeatureUI().getControlValue(getPeerConst("selected_measure_dimension"));

        // With no measure dimension chosen, the elements control is set to an empty string,
        // clearing it.
        String dimensionElements = "";
        if (measureDimension != null && !measureDimension.isEmpty()) {
            dimensionElements = getInteractor().listDimensionElements(uiProps, measureDimension);
        }
        getSwingFeatureUI().setControlValue("json_retrieved_measure_elements", dimensionElements);
    }

    private SourceFieldsBrowser getSourceFieldsBrowser() {
        UIElement element = getSwingFeatureUI().getControlManager().getUIElement("fieldsBrowser");
        // Yields null when the "fieldsBrowser" element is absent or of another type;
        // getSelectedFieldName checks for this.
        return element instanceof SourceFieldsBrowser ? (SourceFieldsBrowser)element : null;
    }

    private FieldsToCubeControl getMappingControl() {
        PropertyControl propertyControl = swingUI.getPropertyControl(getPeerConst("fields_to_cube"));
        if (propertyControl instanceof FieldsToCubeControl) {
            return (FieldsToCubeControl)propertyControl;
        }
        return null;
    }

    private AbstractManagedButton getMapButton() {
        return (AbstractManagedButton)swingUI.getManagedUIElement("mapButton");
    }

    private AbstractManagedButton getSelectButton() {
        return (AbstractManagedButton)swingUI.getManagedUIElement("selectButton");
    }

    public void removeFromSourceFieldsList(String fieldName) {
        // The selection is cleared when it is on the last row. For example, with three fields and
        // index 2 selected, the list is deselected before that row's field is removed.
        if (getSourceFieldsBrowser().getFieldList().getSelectedIndex() == getSourceFieldsBrowser().getFieldList().getFieldListModel().getSize()-1) {
            getSourceFieldsBrowser().getFieldList().clearSelection();
        }
        // add the removed item to the fake_target property and using that to populate the field/dimension map
        getSourceFieldsBrowser().getFieldList().getFieldListModel().removeElement(fieldName);
        // The structure is built before the duplicate check but only stored if the field is not
        // already listed.
        Structure exclude = EffectHelper.createEffectStructureFromFieldName(fieldName, "0");
        @SuppressWarnings("unchecked")
        List<Structure> fakeTargets = (List<Structure>)getSwingFeatureUI().getControlValue("fake_targets");
        // Check if the structure (Inclusion of fields should be excluded in list) is already in the list
        Boolean bIncluded = false;
        // Entries are matched by the first value of their "Fields" list, and entries with an empty
        // list are skipped. Removing the same field twice therefore still leaves a single entry.
        for (Structure st : fakeTargets) {
            @SuppressWarnings("unchecked")
            ArrayList<String> fList = (ArrayList<String>)st.getAttributeValue("Fields");
            if(fList.size() > 0) {
                if (fieldName.equals(fList.get(0))) {
                    bIncluded = true;
                    break;
                }
            }
        }
        // Add only if it is not in the list
        if(!bIncluded) {
            fakeTargets.add(exclude);
            // The mutated list is written back through setControlValue so the control holds the
            // updated targets.
            getSwingFeatureUI().setControlValue("fake_targets", fakeTargets);
        }
    }

    /**
     * Reverses removeFromSourceFieldsList: the field returns to the browser and its first matching
     * "fake_targets" entry is dropped. The control is rewritten even when nothing matched.
     */
    public void addToSourceFieldsList(String fieldName) {
        getSourceFieldsBrowser().getFieldList().getFieldListModel().addElement(fieldName);

        @SuppressWarnings("unchecked")
        List<Structure> fakeTargets = (List<Structure>)getSwingFeatureUI().getControlValue("fake_targets");
        Structure sToRemove = null;
        for (Structure st : fakeTargets) {
            @SuppressWarnings("unchecked")
            ArrayList<String> fList = (ArrayList<String>)st.getAttributeValue("Fields");
            if(fList.size() > 0) {
                if (fieldName.equals(fList.get(0))) {
                    sToRemove = st;
                    break;
                }
            }
        }
        if (sToRemove != null) {
            fakeTargets.remove(sToRemove);
        }
        getSwingFeatureUI().setControlValue("fake_targets", fakeTargets);
    }

    /**
     * Only "fake_targets" is reset here; the browser's field list is not changed by this method.
     */
    public void addAllToSourceFieldsList() {
        // clear out the "fake_targets" property
        getSwingFeatureUI().setControlValue("fake_targets", new ArrayList<Structure>());
    }
    
    /**
     * Returns null when there is no browser or nothing is selected, which makes mapField do
     * nothing.
     */
    protected String getSelectedFieldName() {
        SourceFieldsBrowser sfb = getSourceFieldsBrowser();
        if (sfb != null) {
            return (String)sfb.getFieldList().getSelectedValue();
        }        
        return null;
    }

    /**
     * The field leaves the source list only when the mapping control reports that the mapping
     * succeeded.
     */
    public void mapField() {
        FieldsToCubeControl mappingControl = getMappingControl();
        String fieldName = getSelectedFieldName();
        if (mappingControl != null && fieldName != null) {
            if (mappingControl.mapField(fieldName)) {
                removeFromSourceFieldsList(fieldName);
            }
        }
    }

    /**
     * A successful selection disables the select button, switches the map button's label and
     * enables it, moving the user on to the mapping step.
     */
    public void selectElement(String elementName) {
        FieldsToCubeControl mappingControl = getMappingControl();
        if (mappingControl != null) {
            if (mappingControl.selectElement(elementName)) {
                getSelectButton().setButtonEnabled(false);
                getMapButton().switchLabel();
                getMapButton().setButtonEnabled(true);
            }
        }
    }

    /**
     * The outcome depends on what is selected in the mapping control. A mapped field goes back to
     * the source list and the map button is disabled. Otherwise the select button is re-enabled
     * and the map button's state follows its own canEnable check. A null field name from
     * unmapField leaves the buttons unchanged.
     */
    public void unmapField() {
        FieldsToCubeControl mappingControl = getMappingControl();
        if (mappingControl != null) {
            if (mappingControl.isSelectedMappedObject()) {
                String fieldName = mappingControl.unmapField();
                if (fieldName != null) {
                    addToSourceFieldsList(fieldName); 
                    getMapButton().setButtonEnabled(false);
                }
            } else {
                String fieldName = mappingControl.unmapField();
                if (fieldName != null) {
                    getSelectButton().setButtonEnabled(true);                    
                    getMapButton().setButtonEnabled(getMapButton().canEnable());
                }
            }
        }
    }

    /**
     * As with mapField, the field is removed from the source list only if the control created the
     * element.
     */
    public void createNewElement(String fieldName, String newElementName) {
        FieldsToCubeControl mappingControl = getMappingControl();
        if (mappingControl != null) {
            if (mappingControl.createNewElement(fieldName, newElementName)) {
                removeFromSourceFieldsList(fieldName);  
            }
        }
    }

    /**
     * The control returns the name of the field tied to the removed element, or null; only a
     * non-null name is put back into the source list.
     */
    public void removeElement() {
        FieldsToCubeControl mappingControl = getMappingControl();
        if (mappingControl != null) {
            String fieldName = mappingControl.removeElement();
            if (fieldName != null) {
                addToSourceFieldsList(fieldName);            
            }
        }
    }

}
