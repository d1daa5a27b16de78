/*
 * Tests the two JSON helper sets against hand-written TM1 replies. The peer helper wraps a data
 * model JSON together with the key it was built for. It then decides whether a cached copy still
 * fits new properties, and turns the model into operations that add fields. The UI helper parses
 * "value" arrays of Name objects into typed TM1Object lists and Swing tree nodes. Malformed or
 * partial replies give null, empty or partial results rather than exceptions.
 */
package com.obvezo.tm1.odata;

import static com.obvezo.tm1.odata.peer.JsonHelper.generateDataModelWithKey;
import static com.obvezo.tm1.odata.peer.JsonHelper.getDataModelString;
import static com.obvezo.tm1.odata.peer.JsonHelper.needUpdateDataModel;
import static com.obvezo.tm1.odata.peer.JsonHelper.toDataModelOperations;
import static com.obvezo.tm1.odata.ui.control.JsonHelper.toCubeDimensionsTreeNode;
import static com.obvezo.tm1.odata.ui.control.JsonHelper.toCubeTreeNode;
import static com.obvezo.tm1.odata.ui.control.JsonHelper.toCubeViewTreeNode;
import static com.obvezo.tm1.odata.ui.control.JsonHelper.toDimensionElementsTreeNode;
import static com.obvezo.tm1.odata.ui.control.JsonHelper.toDimensionList;
import static com.obvezo.tm1.odata.ui.control.JsonHelper.toElementsList;
import static com.obvezo.tm1.odata.ui.control.JsonHelper.toServerList;
import static org.junit.jupiter.api.Assertions.*;

import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.tm1.odata.common.StructureHelper;
import com.obvezo.tm1.odata.peer.TM1ImportExtensionObjectPeer;
import com.obvezo.tm1.odata.ui.common.TM1Object;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

/** Both JSON helpers: the peer's cached data model and the UI's parsers of the TM1 replies. */
class JsonHelpersTest {
    /**
     * The third entry has unrecognised storage and measure values; the helper turns it into a
     * string field with unknown measurement.
     */
    private static final String MODEL = "[{\"name\":\"Region\",\"storage\":\"string\",\"measure\":\"nominal\"},"
            + "{\"name\":\"Units\",\"storage\":\"real\",\"measure\":\"continuous\"},"
            + "{\"name\":\"Odd\",\"storage\":\"blob\",\"measure\":\"blob\"}]";
    /**
     * Sales has two views and Stock has one, so the tree tests can check per-cube children.
     */
    private static final String CUBE_VIEWS = "{\"value\":[{\"Name\":\"Sales\",\"Views\":[{\"Name\":\"ByRegion\"},"
            + "{\"Name\":\"TwoColumns\"}]},{\"Name\":\"Stock\",\"Views\":[{\"Name\":\"All\"}]}]}";
    private static final String NAMES = "{\"value\":[{\"Name\":\"Units\"},{\"Name\":\"Price\"}]}";
    /**
     * The second object has no Name, so parsers keep only Units from this reply.
     */
    private static final String SECOND_NAME_MISSING = "{\"value\":[{\"Name\":\"Units\"},{\"Id\":2}]}";

    /**
     * Builds the properties that make up the cache key: host, server, a view of the Sales cube and
     * a single column dimension. Tests vary the view or the column to show that either one
     * invalidates the cache.
     */
    private static DefaultProperties key(String view, String column) {
        DefaultProperties properties = new DefaultProperties();
        properties.addProperty("tm1Importer.admin_host", UnitFixture.HOST);
        properties.addProperty("tm1Importer.server_name", "Test");
        properties.addProperty("tm1Importer.selected_view", StructureHelper.createCubeView("Sales", view));
        properties.addProperty("tm1Importer.selected_columns", List.of(column));
        return properties;
    }

    /** "name:TYPE" of each object, or of each child of a tree node. */
    private static List<String> names(List<TM1Object> objects) {
        return objects.stream().map(o -> o.getName() + ":" + o.getType()).collect(Collectors.toList());
    }

    /**
     * Each child must be a DefaultMutableTreeNode holding a TM1Object; its name and type are
     * formatted through names.
     */
    private static List<String> children(TreeNode node) {
        return names(Collections.list(node.children()).stream()
                .map(child -> (TM1Object) ((DefaultMutableTreeNode) child).getUserObject()).collect(Collectors.toList()));
    }

    @Test
    void cachedDataModelIsReusedUntilItsKeyChanges() {
        TM1ImportExtensionObjectPeer peer = new TM1ImportExtensionObjectPeer();
        // The returned string embeds MODEL next to the key built from these properties;
        // getDataModelString recovers MODEL from it.
        String cached = generateDataModelWithKey(peer, key("ByRegion", "Measures"), MODEL);

        assertEquals(MODEL, getDataModelString(cached));
        // A cache holding only a key and no model, or text that is not JSON, yields null rather
        // than a model.
        assertNull(getDataModelString("{\"data_model_key\":[\"h\"]}"));
        assertNull(getDataModelString("{not json"));
        // Same view and column give no update; changing either the column or the view requires
        // one, and so does an empty cache string.
        assertFalse(needUpdateDataModel(peer, key("ByRegion", "Measures"), cached));
        assertTrue(needUpdateDataModel(peer, key("ByRegion", "Product"), cached));
        assertTrue(needUpdateDataModel(peer, key("Other", "Measures"), cached));
        assertTrue(needUpdateDataModel(peer, key("ByRegion", "Measures"), ""));
    }

    @Test
    void dataModelOperationsAddTypedInputFields() {
        DataModel model = new DataModel();
        // Every operation is applied to the same model, so the fields accumulate in the reply's
        // order.
        toDataModelOperations(MODEL).forEach(operation -> operation.apply(model));
        assertEquals("Region string nominal;Units real continuous;Odd string unknown;", UnitFixture.fields(model));
        // Truncated JSON gives an empty list of operations instead of throwing.
        assertTrue(toDataModelOperations("[{\"name\":").isEmpty());
    }

    @Test
    void cubeViewTreeHoldsCubesAndTheirViewsOrWhatParsed() {
        DefaultMutableTreeNode root = toCubeViewTreeNode(CUBE_VIEWS);
        assertEquals(List.of("Sales:CUBE", "Stock:CUBE"), children(root));
        assertEquals(List.of("ByRegion:VIEW", "TwoColumns:VIEW"), children(root.getChildAt(0)));
        assertEquals(List.of("All:VIEW"), children(root.getChildAt(1)));
        // An empty reply gives no root at all, while malformed JSON gives an empty root, as the
        // last assertion shows.
        assertNull(toCubeViewTreeNode(""));

        // Stock has no Views key here; it still gets a cube node, which simply has no children.
        root = toCubeViewTreeNode(
                "{\"value\":[{\"Name\":\"Sales\",\"Views\":[{\"Name\":\"ByRegion\"}]},{\"Name\":\"Stock\"}]}");
        assertEquals(List.of("Sales:CUBE", "Stock:CUBE"), children(root));
        assertEquals(List.of("ByRegion:VIEW"), children(root.getChildAt(0)));
        assertEquals(0, toCubeViewTreeNode("{oops").getChildCount());
    }

    @Test
    void listsAndTreesOfNamesFollowTheReply() {
        // The same reply is typed by whichever parser reads it: SERVER, DIMENSION, or
        // MEASURE_ELEMENT for the flat element list.
        assertEquals(List.of("Units:SERVER", "Price:SERVER"), names(toServerList(NAMES)));
        assertEquals(List.of("Units:DIMENSION", "Price:DIMENSION"), names(toDimensionList(NAMES)));
        assertEquals(List.of("Units:MEASURE_ELEMENT", "Price:MEASURE_ELEMENT"), names(toElementsList(NAMES)));
        DefaultMutableTreeNode cubes = toCubeTreeNode(CUBE_VIEWS);
        assertEquals(List.of("Sales:CUBE", "Stock:CUBE"), children(cubes));
        // toCubeTreeNode ignores Views, so each cube node is a leaf, unlike in the cube-view tree.
        assertTrue(cubes.getChildAt(0).isLeaf());
        // The cube or dimension name passed in does not appear among the children; tree elements
        // are typed ELEMENT, not MEASURE_ELEMENT.
        assertEquals(List.of("Units:DIMENSION", "Price:DIMENSION"), children(toCubeDimensionsTreeNode("Sales", NAMES)));
        assertEquals(List.of("Units:ELEMENT", "Price:ELEMENT"), children(toDimensionElementsTreeNode("Measures", NAMES)));
    }

    @Test
    void brokenNamesGivePartialOrEmptyResults() {
        // The entry without Name is dropped and the rest are kept.
        assertEquals(List.of("Units:SERVER"), names(toServerList(SECOND_NAME_MISSING)));
        assertTrue(toServerList("{oops").isEmpty());
        assertEquals(List.of("Units:ELEMENT"), children(toDimensionElementsTreeNode("Measures", SECOND_NAME_MISSING)));
        assertTrue(toElementsList("{oops").isEmpty());
    }
}
