package com.obvezo.tm1.odata.ui.peer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvezo.core.util.Logger;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.tm1.odata.common.PropertyHelper;
import com.obvezo.tm1.odata.common.StructureHelper;
import com.obvezo.tm1.odata.peer.TM1ImportExtensionObjectPeer;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Swing the GUI interaction logic of the extension object.
 */
public class TM1ImportUserInterfacePeer extends TM1UserInterfacePeer {
    /**
     * The logger for this class.
     */
    private static final Logger logger = Logger.getLogger(TM1ImportUserInterfacePeer.class);

    @Override
    public void onSwingUIEvent(SwingUIEvent event) {

        super.onSwingUIEvent(event);

        SwingUIEvent.EventType type = event.getEventType();

        switch (type) {

            case controlValueChanged:
                String propertyName = (String) event.getEventData();

                if (propertyName.equals(getPeerConst("selected_view"))) {
                    // A view was selected: list its dimensions through the interactor
                    // on a separate thread so the UI is not blocked.
                    new Thread() {
                        @Override
                        public void run() {
                            handleListViewDimensions();
                        }
                    }.start();
                }

                break;

            default:
                break;

        }
    }

    /**
     * Unlike a view change, refresh lists the view dimensions on the calling thread, and waits
     * for the control updates. The data model is then rebuilt from them. A failure there is only
     * logged, and the refresh still returns true.
     */
    @Override
    protected boolean handleRefresh() {
        if (!super.handleRefresh()) {
            return false;
        }

        handleListViewDimensions();

        try {
            ((TM1ImportExtensionObjectPeer) getTM1ExtensionObjectPeer())
                    .getDataModelString(getSwingFeatureUI().getControlValues(), true);
        } catch (PaswDataModelException e) {
            logger.error("Error happened when update the data model.", e);
        }
        return true;
    }

    @Override
    protected String getPeerId() {
        return "tm1Importer";
    }

    /**
     * A null or empty view list resets the selected view to a cube view built from two empty
     * strings.
     */
    @Override
    protected void updateCubeView(String retrievedCubeView) {
        swingUI.setControlValue("json_retrieved_cube_views", retrievedCubeView);
        if (retrievedCubeView == null || retrievedCubeView.isEmpty()) {
            Structure cubeView = StructureHelper.createCubeView("", "");
            swingUI.setControlValue(getPeerConst("selected_view"), cubeView);
        }
    }
    
    /**
     * Lists the dimensions of the selected view and updates the column, row and title controls.
     */
    private void handleListViewDimensions() {
        ExtensionObjectSwingUI swingUI = getExtensionObjectSwingUI();
        Structure selectedView = (Structure) swingUI.getControlValue(getPeerConst("selected_view"));

        Properties uiProps = swingUI.getControlValues();

        if (PropertyHelper.isValidSelectedView(selectedView)) {
            String viewDimensions = getInteractor().listViewDimensions(uiProps);
            // Update the dimension names using the selected view
            invokeUpdateDimensionViews(selectedView, viewDimensions);
        } else {
            // Must clear all dimension views
            invokeUpdateDimensionViews(selectedView, null);
        }
    }

    /**
     * The dimension controls are always set on the event dispatch thread, because
     * handleListViewDimensions may run on a worker thread, which waits for them. They are set
     * only while the view they were listed for is still the selected one, so a listing that ends
     * after that of a later selection changes nothing.
     */
    private void invokeUpdateDimensionViews(final Structure selectedView, final String viewDimensions) {
        Runnable update = new Runnable() {
            @Override
            public void run() {
                if (Objects.equals(selectedView, getExtensionObjectSwingUI().getControlValue(getPeerConst("selected_view")))) {
                    updateDimensionViews(viewDimensions);
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            update.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(update);
        } catch (InterruptedException | InvocationTargetException e) {
            logger.error("Error happened when update the dimensions of the view.", e);
        }
    }

    /**
     * A null argument gives three empty lists, which clears the column, row and title controls.
     */
    private void updateDimensionViews(String viewDimensions) {
        getExtensionObjectSwingUI().setControlValue(getPeerConst("selected_columns"),
                                                    getDimensionNames(viewDimensions, "Columns"));

        getExtensionObjectSwingUI().setControlValue(getPeerConst("selected_rows"),
                                                    getDimensionNames(viewDimensions, "Rows"));

        getExtensionObjectSwingUI().setControlValue(getPeerConst("selected_titles"),
                                                    getDimensionNames(viewDimensions, "Titles"));
    }

    /**
     * Expects an array under key whose items carry Subset.Hierarchy.Name. For example, key "Rows"
     * with {"Rows":[{"Subset":{"Hierarchy":{"Name":"Region"}}}]} gives ["Region"]. Any parse
     * failure or missing node is logged, and the names gathered up to that point are returned.
     */
    private List<String> getDimensionNames(String viewDimensions, String key) {
        List<String> dimNames = new Vector<>();

        if (viewDimensions != null && !viewDimensions.isEmpty()) {
            ObjectMapper mapper = new ObjectMapper();
            JsonNode jDimensions;
            try {
                jDimensions = mapper.readTree(viewDimensions);
                // If the key is absent, get returns null and the resulting exception falls into
                // the catch below.
                Iterator<JsonNode> itDim = jDimensions.get(key).elements();
                while (itDim.hasNext()) {
                    JsonNode jDimension = itDim.next();
                    String dimensionName = jDimension.get("Subset").get("Hierarchy").get("Name").textValue();
                    dimNames.add(dimensionName);
                }
            } catch (Throwable e) {
                logger.error("Error happened when parse the json to get the dimensions of " + key + ".", e);
            }
        }
        return dimNames;
    }
}
