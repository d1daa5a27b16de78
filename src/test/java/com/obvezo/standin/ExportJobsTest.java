/*
 * Drives the export node's dialog through the steps a user takes: connect, log in, pick a cube,
 * choose its measure dimension, map and unmap fields, slice a dimension, create a measure element,
 * then OK, reopen, refresh and help. Each test checks the cube tree, the mapping tree, the field
 * list and the mapping Structure. open() gives each test a fresh Workbench and a showing dialog,
 * and close() tears down every window left showing. The step helpers read and write Swing state on
 * the event thread through onEdt. Button presses go through later so a modal dialog they open
 * cannot block the test thread, and await or settle then wait for the asynchronous results.
 */
package com.obvezo.standin;

import static com.obvezo.standin.GuiHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.tm1.odata.ui.common.TM1Object;
import com.obvezo.tm1.odata.ui.control.AbstractManagedButton;
import com.obvezo.tm1.odata.ui.control.CubeTreeControl;
import com.obvezo.tm1.odata.ui.control.FieldsToCubeControl;
import com.obvezo.tm1.odata.ui.dialog.CreateDialog;
import com.obvezo.tm1.odata.ui.dialog.OptionDialog;
import com.obvezo.tm1.odata.ui.dialog.SliceDialog;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The export node's jobs E1-E7, through the dialog the stand-in builds from the spec. */
class ExportJobsTest {
    /**
     * Prefixes the property keys used below, such as ID + ".admin_host", and is also the extension
     * id by which the node is found and opened.
     */
    private static final String ID = "tm1Exporter";
    /**
     * Key of the property whose control is the FieldsToCubeControl and whose value is a Structure
     * holding the dimensions_map and measure_elements_map lists.
     */
    private static final String MAPPING = ID + ".fields_to_cube";
    /**
     * The message the slice and create dialogs' Help buttons show; the node dialog's own help
     * action shows a different text, "Help topic: " plus the id.
     */
    private static final String HELP_LINK = "Help for tm1Exporter: [nativeHelp]tm1_rest_export_mapping";

    /**
     * Built fresh for every test, so properties stored by one test never reach another.
     */
    private Workbench workbench;
    /**
     * Reassigned when e6 reopens the node, so ui() and close() always act on the dialog that is
     * current.
     */
    private NodeDialog dialog;

    @BeforeEach
    void open() throws Exception {
        // open waits until the dialog is showing and the event queue has settled, so tests can
        // start clicking at once.
        workbench = workbench();
        dialog = GuiHarness.open(workbench, ID);
    }

    /** Closes the node dialog and whatever a failed test left showing (slice, create, login dialogs, panes). */
    @AfterEach
    void close() throws Exception {
        // Window.getWindows and dispose run on the event thread. The node dialog is skipped in the
        // loop and disposed after it, even when OK has already hidden it.
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window != dialog) {
                    window.dispose();
                }
            }
            dialog.dispose();
            return null;
        });
    }

    // --- E1 -------------------------------------------------------------------------------

    @Test
    void e1ConnectAndLoginWithTypedCredentialFillsTheCubeTree() throws Exception {
        // The typed login uses tester/secret; the cube tree then holds two rows, read top to
        // bottom by cubes().
        connect();
        login(false);
        assertEquals(List.of("Sales", "Stock"), cubes());
    }

    @Test
    void e1LoginWithStoredCredentialFillsTheCubeTree() throws Exception {
        // Same result through the stored credential, and the stored credential name control keeps
        // the chosen name afterwards.
        connect();
        login(true);
        assertEquals(List.of("Sales", "Stock"), cubes());
        assertEquals("Saved", ui().getControlValue("stored_credential_name"));
    }

    // --- E2 -------------------------------------------------------------------------------

    @Test
    void e2PickedCubeFillsChooserAndMappingTreeAndAnotherMeasureDimensionClearsTheMappings() throws Exception {
        // Picking Sales fills the chooser with its three dimensions, which are awaited inside
        // pickCube.
        connect();
        login(false);
        pickCube("Sales");
        assertEquals(List.of("Region", "Product", "Measures"), measureDimensions());
        chooseMeasure("Measures");
        // The mapping tree's root stands for the cube itself, and its children are the cube's
        // dimensions in chooser order.
        assertEquals("Sales", onEdt(() -> name((DefaultMutableTreeNode) tree().getModel().getRoot())));
        assertEquals(List.of("Region", "Product", "Measures"), children());
        assertEquals(List.of("Units", "Price", "Note"), children("Measures"));

        // Mapping consumes the field: Area leaves the fields browser list once it is mapped to
        // Region.
        map("Area", "Region");
        map("Qty", "Measures", "Units");
        assertFalse(fields().contains("Area"));

        // Choosing another measure dimension rebuilds the tree with Region's elements and empties
        // both map lists and fake_targets. All four fields come back in their original order.
        chooseMeasure("Region");
        assertEquals(List.of("North", "South", "East"), children("Region"));
        assertEquals(List.of(), dimensionMaps());
        assertEquals(List.of(), elementMaps());
        assertEquals(List.of(), ui().getControlValue("fake_targets"));
        assertEquals(List.of("Area", "Item", "Qty", "Amount"), fields());
    }

    // --- E3 -------------------------------------------------------------------------------

    @Test
    void e3MapStringFieldToDimensionAndNumericFieldToMeasureElementThenUnmap() throws Exception {
        // Mapping a string field to a dimension and a numeric field to a measure element, then
        // taking both back.
        salesByMeasures();
        map("Area", "Region");
        map("Qty", "Measures", "Units");
        // A mapped node shows the field name followed by " (M)"; a sliced one shows " (S)", as e4
        // checks.
        assertEquals("Area (M)", mapped("Region"));
        assertEquals("Qty (M)", mapped("Measures", "Units"));
        assertEquals(List.of("Item", "Amount"), fields());
        // Rows read as field|target|flag, so "Area|Region|false" is a plain mapping, neither a
        // slice nor a new element.
        assertEquals(List.of("Area|Region|false"), dimensionMaps());
        assertEquals(List.of("Qty|Units|false"), elementMaps());

        // The same managed button toggles: on an already-mapped node its label reads Unmap, and
        // pressing it removes the mapping.
        select("Region");
        assertEquals("Unmap", onEdt(button("mapButton")::getText));
        press("mapButton");
        assertNull(mapped("Region"));
        assertTrue(fields().contains("Area"));
        assertEquals(List.of(), dimensionMaps());

        // After both unmaps the field list is back to all four fields in order, and fake_targets
        // is empty again.
        select("Measures", "Units");
        press("mapButton");
        assertNull(mapped("Measures", "Units"));
        assertEquals(List.of("Area", "Item", "Qty", "Amount"), fields());
        assertEquals(List.of(), ui().getControlValue("fake_targets"));
    }

    // --- E4 -------------------------------------------------------------------------------

    @Test
    void e4SelectOnUnmappedDimensionFindsAndFixesItToAnElement() throws Exception {
        salesByMeasures();
        // the last of Region's three elements picked, then the dialog cancelled
        Window regions = openSlice("Region");
        // find returns the first JTree met depth-first, taken to be the slice dialog's element
        // tree.
        JTree regionLeaves = onEdt(() -> find((Container) regions, JTree.class, t -> true));
        // The elements load asynchronously, so the test waits for all three children before
        // selecting.
        waitFor(() -> ((TreeNode) regionLeaves.getModel().getRoot()).getChildCount() == 3);
        onEdt(() -> {
            regionLeaves.setSelectionRow(3);
            return null;
        });
        // Cancelling keeps Region unmapped: at the end of the test the dimension maps hold only
        // the Product row.
        click(regions, "Cancel");
        waitFor(() -> !regions.isShowing());

        Window slice = openSlice("Product");
        JTree leaves = onEdt(() -> find((Container) slice, JTree.class, t -> true));
        waitFor(() -> ((TreeNode) leaves.getModel().getRoot()).getChildCount() == 2);
        AbstractButton ok = onEdt(() -> find((Container) slice, AbstractButton.class, b -> "OK".equals(b.getText())));
        // OK stays disabled until an element is selected in the slice tree.
        assertFalse(onEdt(ok::isEnabled));

        onEdt(() -> {
            // The search text "s"; each Find next moves the selection to the next matching
            // element, first Bikes, then Cars.
            find((Container) slice, JTextField.class, f -> true).setText("s");
            return null;
        });
        click(slice, "Find next");
        // click goes through later, so flush lets the search run before the selection is read.
        flush();
        assertEquals("Bikes", onEdt(() -> selectedName(leaves)));
        click(slice, "Find next");
        flush();
        assertEquals("Cars", onEdt(() -> selectedName(leaves)));
        // With an element selected, OK becomes enabled.
        assertTrue(onEdt(ok::isEnabled));

        click(slice, "OK");
        waitFor(() -> !slice.isShowing());
        // A slice maps the element with " (S)" and the flag true, and it disables Select... on
        // that dimension. Unlike a map, it consumes no field, so all four fields stay listed.
        settle();
        assertEquals("Cars (S)", mapped("Product"));
        assertEquals(List.of("Cars|Product|true"), dimensionMaps());
        assertFalse(onEdt(button("selectButton")::isEnabled));
        assertEquals(List.of("Area", "Item", "Qty", "Amount"), fields());
    }

    // --- E5 -------------------------------------------------------------------------------

    @Test
    void e5CreateNewMeasureElementForNumericFieldThenDeleteIt() throws Exception {
        // Creates the element Total under Measures for the numeric field Amount.
        salesByMeasures();
        create("Amount", "Total");
        // The new element is appended after the server's existing elements.
        assertEquals(List.of("Units", "Price", "Note", "Total"), children("Measures"));
        // A new element shows the bare field name, with no " (M)" suffix.
        assertEquals("Amount", mapped("Measures", "Total"));
        assertEquals(TM1Object.Type.NEW_MEASURE_ELEMENT, onEdt(() -> object(node("Measures", "Total")).getType()));
        assertEquals(List.of("Area", "Item", "Qty"), fields());
        // The third column is true here because Total is a new element, not one listed from the
        // server.
        assertEquals(List.of("Amount|Total|true"), elementMaps());

        select("Measures", "Total");
        // On a new element the create button turns into Delete, which removes the node and the map
        // row and returns Amount to the list.
        assertEquals("Delete", onEdt(button("createButton")::getText));
        press("createButton");
        assertEquals(List.of("Units", "Price", "Note"), children("Measures"));
        assertEquals(List.of(), elementMaps());
        assertTrue(fields().contains("Amount"));
    }

    // --- E6 -------------------------------------------------------------------------------

    @Test
    void e6OkStoresTheMappingAndReopeningShowsTheSameMarksAndCredentialAndRefreshKeepsThem() throws Exception {
        // Builds all four kinds of mark in one dialog: two plain maps, one slice and one new
        // element.
        connect();
        login(true);
        pickCube("Sales");
        chooseMeasure("Measures");
        map("Area", "Region");
        map("Qty", "Measures", "Units");
        slice("Product", "Cars");
        create("Amount", "Total");

        // "ok" is the button's component name. Closing with it stores the mapping Structure as a
        // node property, which is read directly from the node.
        click(dialog, "ok");
        waitFor(() -> !dialog.isShowing());
        Structure stored = (Structure) GuiHarness.node(workbench, ID).getProperty(MAPPING);
        // Rows keep the order the actions were taken in: the Region map before the Product slice,
        // and the Units map before the Total creation.
        assertEquals(List.of("Area|Region|false", "Cars|Product|true"), rows(stored, "dimensions_map"));
        assertEquals(List.of("Qty|Units|false", "Amount|Total|true"), rows(stored, "measure_elements_map"));

        // Reopening with the same workbench must rebuild every mark from the stored property
        // alone.
        dialog = GuiHarness.open(workbench, ID);
        // The stored new element is added to the tree asynchronously after the server's elements
        // are listed, so it is awaited by name.
        await("the stored new element", () -> node("Measures", "Total") != null);
        settle();
        assertEquals("Area (M)", mapped("Region"));
        assertEquals("Cars (S)", mapped("Product"));
        assertEquals("Qty (M)", mapped("Measures", "Units"));
        assertEquals("Amount", mapped("Measures", "Total"));
        // Only Item is left, because Area, Qty and Amount are consumed and the slice uses no
        // field.
        assertEquals(List.of("Item"), fields());
        assertEquals(List.of("Area|Region|false", "Cars|Product|true"), dimensionMaps());
        assertEquals(List.of("Qty|Units|false", "Amount|Total|true"), elementMaps());
        assertEquals("storedCredential", ((CFEnum) ui().getControlValue("credential_source")).getLabel());
        assertEquals("Saved", ui().getControlValue("stored_credential_name"));

        // Refresh lists the cubes again but must keep the selected cube, the measure dimension and
        // both map lists.
        click(dialog, "action:refresh");
        await("the cube tree", () -> cubeTree().getRowCount() == 2);
        settle();
        assertEquals("Sales", ui().getControlValue(ID + ".selected_cube"));
        assertEquals("Measures", ui().getControlValue(ID + ".selected_measure_dimension"));
        assertEquals(List.of("Area|Region|false", "Cars|Product|true"), dimensionMaps());
        assertEquals(List.of("Qty|Units|false", "Amount|Total|true"), elementMaps());
    }

    // --- E7 -------------------------------------------------------------------------------

    @Test
    void e7RefreshListsTheCubeDimensionsAgain() throws Exception {
        salesByMeasures();
        // Stale dimensions, as if the cube had changed on the server since they were listed.
        onEdt(() -> {
            // An empty string as the listed dimensions leaves the chooser with no items.
            ui().setControlValue("json_retrieved_cube_dimensions", "");
            return null;
        });
        settle();
        assertEquals(List.of(), measureDimensions());

        // Refresh fetches the dimensions anew. The chooser and the mapping tree are filled
        // separately, so each is awaited before the asserts.
        click(dialog, "action:refresh");
        await("the dimensions in the chooser", () -> chooser().getItemCount() == 3);
        await("the dimensions in the mapping tree", () -> ((TreeNode) tree().getModel().getRoot()).getChildCount() == 3);
        assertEquals(List.of("Region", "Product", "Measures"), measureDimensions());
        assertEquals(List.of("Region", "Product", "Measures"), children());
    }

    @Test
    void e7HelpOfTheNodeDialogAndOfTheSliceAndCreateDialogs() throws Exception {
        // The node dialog's own help action names the node id, not the mapping help link.
        click(dialog, "action:help");
        assertEquals("Help topic: tm1Exporter", optionPaneMessage());

        salesByMeasures();
        Window slice = openSlice("Product");
        click(slice, "Help");
        assertEquals(HELP_LINK, optionPaneMessage());
        click(slice, "Cancel");
        waitFor(() -> !slice.isShowing());

        // The create dialog is reached the same way create() does it, but it is cancelled instead
        // of confirmed.
        select("Measures");
        selectField("Amount");
        press("createButton");
        Window create = window(w -> w instanceof CreateDialog);
        click(create, "Help");
        assertEquals(HELP_LINK, optionPaneMessage());
        click(create, "Cancel");
        waitFor(() -> !create.isShowing());
        settle();
        // A cancelled create leaves the Measures elements unchanged.
        assertEquals(List.of("Units", "Price", "Note"), children("Measures"));
    }

    @Test
    void e7TipLabelShowsTheImageOfTheTip() throws Exception {
        // The tip label carries HTML whose img tag must point at the tip's image resource.
        String text = onEdt(() -> ((JLabel) ui().getPropertyControl("tips_showCubeWithMeasureDim").getUIComponent()).getText());
        // Captures the src value of the first img tag, allowing spaces around the equals sign.
        Matcher image = Pattern.compile("<img src\\s*=\\s*\"([^\"]*)\"").matcher(text);
        assertTrue(image.find(), text);
        // String.valueOf of a null URL would give "null", so this check rules out a missing
        // resource before the URL comparison.
        assertNotEquals("null", image.group(1));
        assertEquals(String.valueOf(ui().getSwingResourceProvider().getImageURL("tips_showCubeWithMeasureDim")), image.group(1));
        assertTrue(text.contains("Cubes are shown with their measure dimension, marked "), text);
    }

    // --- steps, as a user takes them --------------------------------------------------------

    private SwingFeatureUI ui() {
        // Looked up on every call so that it follows the dialog reassigned in e6.
        return dialog.getSwingFeatureUI();
    }

    /** Types the admin host and presses Connect: the server chooser lists Test. */
    private void connect() throws Exception {
        onEdt(() -> {
            ((JTextField) ui().getPropertyControl(ID + ".admin_host").getUIComponent()).setText(HOST);
            return null;
        });
        click(dialog, "action:connect");
        // Connecting is asynchronous; the server chooser's value becomes Test once the servers are
        // listed.
        await("the server Test", () -> "Test".equals(ui().getControlValue(ID + ".server_name")));
        settle();
    }

    /** Login...: types tester/secret, or picks the stored credential Saved; waits for the cube tree. */
    private void login(boolean stored) throws Exception {
        click(dialog, "action:login");
        // The login dialog is the showing OptionDialog found by window().
        Window login = window(w -> w instanceof OptionDialog);
        onEdt(() -> {
            Container pane = (Container) login;
            if (stored) {
                // The radio button switches the dialog to stored mode before the credential name
                // is typed.
                find(pane, JRadioButton.class, b -> "Stored credential".equals(b.getText())).doClick();
                field(pane, "Credential:").setText("Saved");
            } else {
                field(pane, "User name:").setText("tester");
                field(pane, "Password:").setText("secret");
            }
            return null;
        });
        click(login, "OK");
        // Waits for the login dialog to close, then for the two cube rows that the login's request
        // fills in.
        waitFor(() -> !login.isShowing());
        await("the cube tree", () -> cubeTree().getRowCount() == 2);
        settle();
    }

    /**
     * Same wait as waitFor, but a timeout names what was awaited instead of saying only "timed
     * out".
     */
    private static void await(String what, BooleanSupplier condition) throws Exception {
        try {
            waitFor(condition);
        } catch (AssertionError e) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    private static JTextComponent field(Container pane, String label) {
        // The text component is found through its label's labelFor, so the label text must match
        // exactly or find returns null and this throws.
        return (JTextComponent) find(pane, JLabel.class, l -> label.equals(l.getText())).getLabelFor();
    }

    /** Selects the cube in the cube tree and moves it to the selected cube. */
    private void pickCube(String cube) throws Exception {
        onEdt(() -> {
            JTree tree = cubeTree();
            // Every row is checked; if two rows carried the name, the later one would stay
            // selected.
            for (int row = 0; row < tree.getRowCount(); row++) {
                if (cube.equals(name((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()))) {
                    tree.setSelectionRow(row);
                }
            }
            return null;
        });
        // Mover buttons are named "move:" + source property + ">" + target property; this one
        // moves the selected cube into selected_cube.
        click(dialog, "move:json_retrieved_cubes>" + ID + ".selected_cube");
        // Sales has three dimensions, so a count of three in the chooser shows the pick has taken
        // effect.
        await("the measure dimension chooser", () -> chooser().getItemCount() == 3);
        settle();
    }

    /** Chooses the measure dimension in its chooser; waits for its elements under it in the mapping tree. */
    private void chooseMeasure(String dimension) throws Exception {
        onEdt(() -> {
            JComboBox<?> chooser = chooser();
            for (int i = 0; i < chooser.getItemCount(); i++) {
                if (((TM1Object) chooser.getItemAt(i)).getName().equals(dimension)) {
                    chooser.setSelectedIndex(i);
                }
            }
            return null;
        });
        // The dimension's node must exist and have children, because the elements are loaded only
        // under the chosen measure dimension.
        await("the elements of " + dimension, () -> node(dimension) != null && node(dimension).getChildCount() > 0);
        settle();
    }

    /**
     * Common start for tests that need Sales with Measures as its measure dimension.
     */
    private void salesByMeasures() throws Exception {
        connect();
        login(false);
        pickCube("Sales");
        chooseMeasure("Measures");
    }

    /** Selects the field and the tree node, then presses Map. */
    private void map(String field, String... path) throws Exception {
        select(path);
        selectField(field);
        // The label check makes a map on an already-mapped node fail here instead of unmapping it.
        assertEquals("Map", onEdt(button("mapButton")::getText));
        press("mapButton");
    }

    /** Select... on the dimension: the slice dialog, once it shows. */
    private Window openSlice(String dimension) throws Exception {
        select(dimension);
        press("selectButton");
        // The slice dialog opens asynchronously, so window() waits until a SliceDialog is showing.
        return window(w -> w instanceof SliceDialog);
    }

    /** Slices the dimension to the element: Select..., the element in the slice dialog, OK. */
    private void slice(String dimension, String element) throws Exception {
        Window slice = openSlice(dimension);
        JTree leaves = onEdt(() -> find((Container) slice, JTree.class, t -> true));
        // Waits for at least one element before searching the direct children of the root for the
        // name.
        waitFor(() -> ((TreeNode) leaves.getModel().getRoot()).getChildCount() > 0);
        onEdt(() -> {
            TreeNode root = (TreeNode) leaves.getModel().getRoot();
            for (int i = 0; i < root.getChildCount(); i++) {
                if (element.equals(name((DefaultMutableTreeNode) root.getChildAt(i)))) {
                    leaves.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(i)).getPath()));
                }
            }
            return null;
        });
        click(slice, "OK");
        waitFor(() -> !slice.isShowing());
        settle();
        // A completed slice shows the element with " (S)" on the dimension node.
        assertEquals(element + " (S)", mapped(dimension));
    }

    /** Selects the measure dimension and the field, Create..., types the name, OK. */
    private void create(String field, String element) throws Exception {
        // New elements are always created under the Measures dimension node.
        select("Measures");
        selectField(field);
        assertEquals("Create...", onEdt(button("createButton")::getText));
        press("createButton");
        Window create = window(w -> w instanceof CreateDialog);
        onEdt(() -> {
            // The first text field in the create dialog takes the new element's name.
            find((Container) create, JTextField.class, f -> true).setText(element);
            return null;
        });
        click(create, "OK");
        waitFor(() -> !create.isShowing());
        settle();
    }

    /** Presses the managed button, which must be enabled; what it opens is not waited for. */
    private void press(String id) throws Exception {
        AbstractButton button = button(id);
        // Asserting enabled first keeps a disabled button from being clicked with no effect and no
        // error.
        assertTrue(onEdt(button::isEnabled), id + " is disabled");
        // doClick runs through later because the button may open a modal dialog, which would block
        // an invokeAndWait.
        later(button::doClick);
        flush();
    }

    /** Lets the event thread finish what is queued, and what that queues in turn. */
    private static void flush() throws Exception {
        // The first round trip runs what was queued, including the click; the second runs what the
        // click queued in turn.
        onEdt(() -> null);
        onEdt(() -> null);
    }

    private AbstractButton button(String id) {
        // Managed buttons are looked up by id and unwrapped to their Swing button.
        return (AbstractButton) ((AbstractManagedButton) ui().getManagedUIElement(id)).getComponent();
    }

    private void select(String... path) throws Exception {
        onEdt(() -> {
            // node() returns null for an unknown path, which makes getPath throw here.
            tree().setSelectionPath(new TreePath(node(path).getPath()));
            return null;
        });
    }

    private void selectField(String field) throws Exception {
        onEdt(() -> {
            // Selects the field by value in the fields browser list and scrolls it into view.
            ui().getFieldsBrowser().getFieldList().setSelectedValue(field, true);
            return null;
        });
    }

    // --- what the user sees ---------------------------------------------------------------

    private JTree cubeTree() {
        // The cube tree control wraps a JTree, whose rows are read directly.
        return (JTree) ((CubeTreeControl) ui().getPropertyControl("json_retrieved_cubes")).getComponent();
    }

    private List<String> cubes() throws Exception {
        return onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int row = 0; row < cubeTree().getRowCount(); row++) {
                names.add(name((DefaultMutableTreeNode) cubeTree().getPathForRow(row).getLastPathComponent()));
            }
            return names;
        });
    }

    private JComboBox<?> chooser() {
        return (JComboBox<?>) ui().getPropertyControl(ID + ".selected_measure_dimension").getUIComponent();
    }

    private List<String> measureDimensions() throws Exception {
        return onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < chooser().getItemCount(); i++) {
                names.add(((TM1Object) chooser().getItemAt(i)).getName());
            }
            return names;
        });
    }

    private JTree tree() {
        return ((FieldsToCubeControl) ui().getPropertyControl(MAPPING)).getTree();
    }

    /** The mapping tree's node at the path of names below the cube, or null. */
    private DefaultMutableTreeNode node(String... path) {
        // An empty path returns the root, the cube itself.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree().getModel().getRoot();
        for (String step : path) {
            DefaultMutableTreeNode next = null;
            // If a step finds no child, node becomes null, and the null check in the loop makes
            // every later step keep it null.
            for (int i = 0; node != null && i < node.getChildCount(); i++) {
                // With duplicate names the last matching child wins.
                if (step.equals(name((DefaultMutableTreeNode) node.getChildAt(i)))) {
                    next = (DefaultMutableTreeNode) node.getChildAt(i);
                }
            }
            node = next;
        }
        return node;
    }

    /**
     * With no path, lists the cube's dimensions under the root.
     */
    private List<String> children(String... path) throws Exception {
        return onEdt(() -> {
            List<String> names = new ArrayList<>();
            DefaultMutableTreeNode parent = node(path);
            for (int i = 0; i < parent.getChildCount(); i++) {
                names.add(name((DefaultMutableTreeNode) parent.getChildAt(i)));
            }
            return names;
        });
    }

    private String mapped(String... path) throws Exception {
        // Null when the node is unmapped, as e3 asserts after the unmap.
        return onEdt(() -> object(node(path)).getMappedFieldName());
    }

    private static TM1Object object(DefaultMutableTreeNode node) {
        return (TM1Object) node.getUserObject();
    }

    private static String name(DefaultMutableTreeNode node) {
        // Nodes whose user object is not a TM1Object yield null rather than failing the cast.
        return node.getUserObject() instanceof TM1Object ? object(node).getName() : null;
    }

    private static String selectedName(JTree tree) {
        Object selected = tree.getLastSelectedPathComponent();
        // Null when the tree has no selection.
        return selected == null ? null : name((DefaultMutableTreeNode) selected);
    }

    private List<String> fields() throws Exception {
        return onEdt(() -> {
            List<String> names = new ArrayList<>();
            // Each entry of the field list model is turned into text with String.valueOf.
            for (Object field : Collections.list(ui().getFieldsBrowser().getFieldList().getFieldListModel().elements())) {
                names.add(String.valueOf(field));
            }
            return names;
        });
    }

    private List<String> dimensionMaps() throws Exception {
        // Reads the control's live value, not the stored node property, so unsaved edits show up
        // here.
        return onEdt(() -> rows((Structure) ui().getControlValue(MAPPING), "dimensions_map"));
    }

    private List<String> elementMaps() throws Exception {
        return onEdt(() -> rows((Structure) ui().getControlValue(MAPPING), "measure_elements_map"));
    }

    /** Each mapping of the list as field|dimension or element|is_select or is_new. */
    private static List<String> rows(Structure mapping, String list) {
        List<String> rows = new ArrayList<>();
        // Each row's attributes 0, 1 and 2 are joined with "|": for example field Area, target
        // Region and flag false give "Area|Region|false".
        for (Object item : (List<?>) mapping.getAttributeValue(list)) {
            Structure row = (Structure) item;
            rows.add(row.getAttributeValue(0) + "|" + row.getAttributeValue(1) + "|" + row.getAttributeValue(2));
        }
        return rows;
    }
}
