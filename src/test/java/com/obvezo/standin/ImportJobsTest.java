/*
 * Drives the import node's dialog: connecting to an admin host, choosing a server, typed and
 * stored logins, picking a cube view, moving dimensions among columns, rows and titles, and the
 * output fields, preview, help, refresh and run prompt. Helpers build on one another (connected,
 * then loggedIn, then viewPicked), so each test starts from the state it needs. Assertions read
 * control values from the dialog's SwingFeatureUI, properties from the node, and the output
 * DataModel the workbench builds from those properties. close() disposes only the node dialog.
 */
package com.obvezo.standin;

import static com.obvezo.standin.GuiHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;
import com.obvezo.tm1.odata.ui.common.TM1Object;
import com.obvezo.tm1.odata.ui.control.AdminHostControl;
import com.obvezo.tm1.odata.ui.dialog.ProgressBar;
import com.obvezo.tm1.odata.ui.peer.TM1UserInterfacePeer;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The import node's jobs, through the dialog the stand-in builds from the spec. */
class ImportJobsTest {
    private static final String CUBE_VIEWS = "json_retrieved_cube_views";
    private static final String VIEW = "tm1Importer.selected_view";
    private static final String COLUMNS = "tm1Importer.selected_columns";
    private static final String ROWS = "tm1Importer.selected_rows";
    private static final String TITLES = "tm1Importer.selected_titles";
    /**
     * Entries are "name storage", as outputFields builds them, for the ByRegion view.
     */
    private static final List<String> BY_REGION_FIELDS = List.of("Region string", "Units real", "Price real", "Note string");

    private Workbench workbench;
    /**
     * Kept separately so that properties and output fields can still be read after OK has closed
     * the dialog.
     */
    private FeatureImpl node;
    private NodeDialog dialog;

    @BeforeEach
    void open() throws Exception {
        workbench = workbench();
        node = node(workbench, "tm1Importer");
        dialog = GuiHarness.open(workbench, "tm1Importer");
    }

    @AfterEach
    void close() throws Exception {
        onEdt(() -> {
            dialog.dispose();
            return null;
        });
    }

    private void connect(String host) throws Exception {
        onEdt(() -> {
            ((AdminHostControl) dialog.getSwingFeatureUI().getPropertyControl("tm1Importer.admin_host")).setControlValue(host);
            return null;
        });
        click(dialog, "action:connect");
    }

    private JComboBox<?> servers() {
        return (JComboBox<?>) dialog.getSwingFeatureUI().getPropertyControl("tm1Importer.server_name").getUIComponent();
    }

    private void connected() throws Exception {
        connect(HOST);
        // The host lists two servers, Test and NsTest, as later tests choose them.
        waitFor(() -> servers().getItemCount() == 2);
    }

    private void chooseServer(String name) throws Exception {
        onEdt(() -> {
            for (int i = 0; i < servers().getItemCount(); i++) {
                // If two items carried the name, the later one would stay selected.
                if (((TM1Object) servers().getItemAt(i)).getName().equals(name)) {
                    servers().setSelectedIndex(i);
                }
            }
            return null;
        });
    }

    /** Presses Login: the login dialog for the server. */
    private Window loginDialog(String server) throws Exception {
        click(dialog, "action:login");
        // The login dialog is recognised by its title "Login to " plus the server name, which is
        // empty before a server is chosen.
        return window(w -> w instanceof JDialog && ("Login to " + server).equals(((JDialog) w).getTitle()));
    }

    /** The text field a label of the window is for; call on the event thread. */
    private static JTextField field(Window window, String label) {
        JLabel found = find(window, JLabel.class, l -> label.equals(l.getText()));
        // requireNonNull names the missing label instead of throwing a bare NullPointerException.
        return (JTextField) Objects.requireNonNull(found, "no label " + label).getLabelFor();
    }

    private static void type(Window window, String label, String text) throws Exception {
        onEdt(() -> {
            field(window, label).setText(text);
            return null;
        });
    }

    private void typedLogin(String user, String password) throws Exception {
        Window login = loginDialog("Test");
        type(login, "User name:", user);
        type(login, "Password:", password);
        click(login, "OK");
    }

    /**
     * The radio button is clicked by its text to switch to stored mode before the name is typed.
     */
    private void storedLogin(String name) throws Exception {
        Window login = loginDialog("Test");
        click(login, "Stored credential");
        type(login, "Credential:", name);
        click(login, "OK");
    }

    private void waitForCubeViews() throws Exception {
        waitFor(() -> {
            Object views = dialog.getSwingFeatureUI().getControlValue(CUBE_VIEWS);
            // The check is on the JSON text, so the quoted names must appear as JSON strings.
            return views != null && views.toString().contains("\"Sales\"") && views.toString().contains("\"Stock\"");
        });
    }

    private void loggedIn() throws Exception {
        connected();
        typedLogin("tester", "secret");
        waitForCubeViews();
    }

    private JTree cubeViewTree() {
        // The first JTree in the dialog is taken to be the cube view tree.
        return find(dialog, JTree.class, t -> true);
    }

    /** Selects the view's node in the cube view tree and presses the mover to the selected view. */
    private void pickView(String cube, String view) throws Exception {
        onEdt(() -> {
            // The root's children are cubes and their children are views; only a view under the
            // named cube is selected.
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) cubeViewTree().getModel().getRoot();
            for (int i = 0; i < root.getChildCount(); i++) {
                DefaultMutableTreeNode cubeNode = (DefaultMutableTreeNode) root.getChildAt(i);
                for (int j = 0; j < cubeNode.getChildCount(); j++) {
                    DefaultMutableTreeNode viewNode = (DefaultMutableTreeNode) cubeNode.getChildAt(j);
                    if (name(cubeNode).equals(cube) && name(viewNode).equals(view)) {
                        cubeViewTree().setSelectionPath(new TreePath(viewNode.getPath()));
                    }
                }
            }
            return null;
        });
        move(CUBE_VIEWS, VIEW);
    }

    private static String name(DefaultMutableTreeNode treeNode) {
        // Throws when the user object is not a TM1Object.
        return ((TM1Object) treeNode.getUserObject()).getName();
    }

    private void move(String from, String to) throws Exception {
        click(dialog, "move:" + from + ">" + to);
    }

    /** Selects the named dimension in a dimension list. */
    private void select(String property, String dimension) throws Exception {
        onEdt(() -> {
            // Matches each TM1Object in the list by name and selects its index.
            JList<?> list = (JList<?>) dialog.getSwingFeatureUI().getPropertyControl(property).getUIComponent();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (((TM1Object) list.getModel().getElementAt(i)).getName().equals(dimension)) {
                    list.setSelectedIndex(i);
                }
            }
            return null;
        });
    }

    /**
     * Order matters: the list is compared against columns, rows and titles in that order.
     */
    private List<Object> dimensions() {
        List<Object> lists = new ArrayList<>();
        for (String property : new String[] {COLUMNS, ROWS, TITLES}) {
            lists.add(dialog.getSwingFeatureUI().getControlValue(property));
        }
        return lists;
    }

    private void assertDimensions(List<String> columns, List<String> rows, List<String> titles) throws Exception {
        List<List<String>> expected = List.of(columns, rows, titles);
        try {
            // A timeout is swallowed so that the assertEquals below reports the lists actually
            // held, not just "timed out".
            waitFor(() -> expected.equals(dimensions()));
        } catch (AssertionError timedOut) {
            // the comparison below shows what the lists hold
        }
        assertEquals(expected, onEdt(this::dimensions));
    }

    private void viewPicked() throws Exception {
        loggedIn();
        pickView("Sales", "ByRegion");
        assertDimensions(List.of("Measures"), List.of("Region"), List.of("Product"));
    }

    /** The node's output fields (name and storage) for its current properties. */
    private List<String> outputFields() throws PaswDataModelException {
        // The output model is built from the node's properties, not the dialog's, so changes count
        // only after Apply or OK.
        DataModel output = workbench.getOutputModel(node, node.getProperties());
        List<String> fields = new ArrayList<>();
        for (String name : output.getFieldNames()) {
            fields.add(name + " " + output.getField(name).getFieldStorage());
        }
        return fields;
    }

    private Object credential(String attribute) {
        return ((Structure) node.getProperty("tm1Importer.credential")).getAttributeValue(attribute);
    }

    @Test
    void connectListsTheServersAndAnUnknownHostShowsTheBundleMessage() throws Exception {
        // before connecting, Apply keeps the empty server list empty
        click(dialog, "apply");
        // Apply before connecting must store the server list as an empty string.
        settle();
        assertEquals("", node.getProperty("json_retrieved_servers"));
        connect(HOST);
        JComboBox<?> servers = (JComboBox<?>) dialog.getSwingFeatureUI().getPropertyControl("tm1Importer.server_name").getUIComponent();
        waitFor(() -> servers.getItemCount() == 2);
        assertEquals("Test", dialog.getSwingFeatureUI().getControlValue("tm1Importer.server_name"));

        connect("http://nowhere:1");
        // An unknown host gives a message naming the host instead of listing servers.
        assertEquals("The admin host http://nowhere:1 is not known.", optionPaneMessage());
    }

    @Test
    void theProgressOfARequestCanBeStoppedFromAWorkerThread() throws Exception {
        ProgressBar progress = onEdt(() -> new ProgressBar((Frame) null, "Connecting", "Listing the servers"));
        // run is queued with later because it may block while the progress dialog is shown.
        later(progress::run);
        waitFor(progress::isShowing);
        Thread stopper = new Thread(progress::stop);
        stopper.start();
        // stop runs on a thread other than the event thread and must return within five seconds.
        stopper.join(5000);
        assertFalse(stopper.isAlive(), "stop still waits");
        waitFor(() -> !progress.isShowing());
    }

    @Test
    void loginWithUserNameAndPasswordFillsTheCubeViewsAndAWrongPasswordIsRefused() throws Exception {
        // before a server is chosen, the login dialog still opens
        click(loginDialog(""), "Cancel");
        connected();
        chooseServer("NsTest");
        Window login = loginDialog("NsTest");
        // The Namespace field is enabled for NsTest but disabled for Test.
        assertTrue(onEdt(() -> field(login, "Namespace:").isEnabled()), "namespace field for NsTest");
        click(login, "Cancel");

        chooseServer("Test");
        Window testLogin = loginDialog("Test");
        assertFalse(onEdt(() -> field(testLogin, "Namespace:").isEnabled()), "namespace field for Test");
        type(testLogin, "User name:", "tester");
        type(testLogin, "Password:", "wrong");
        click(testLogin, "OK");
        assertEquals("The user tester could not log in to the server Test: the user name, password or namespace is wrong.",
                optionPaneMessage());

        typedLogin("tester", "secret");
        waitForCubeViews();
        assertEquals(2, (int) onEdt(() -> cubeViewTree().getModel().getChildCount(cubeViewTree().getModel().getRoot())));
    }

    @Test
    void loginWithAStoredCredentialPickedWithBrowseAndAnUnknownNameShowsItsMessage() throws Exception {
        connected();
        Window login = loginDialog("Test");
        click(login, "Stored credential");
        click(login, "Browse...");
        // Browse... opens a dialog titled Credentials, whose combo box choice is copied into the
        // Credential field on OK.
        Window chooser = window(w -> w instanceof JDialog && "Credentials".equals(((JDialog) w).getTitle()));
        onEdt(() -> {
            find(chooser, JComboBox.class, c -> true).setSelectedItem("Saved");
            return null;
        });
        click(chooser, "OK");
        waitFor(() -> "Saved".equals(field(login, "Credential:").getText()));
        click(login, "OK");
        waitForCubeViews();

        storedLogin("Nobody");
        // A stored name with no credential behind it gets its own message.
        assertEquals("The stored credential Nobody does not exist.", optionPaneMessage());
    }

    @Test
    void pickingAViewFillsColumnsRowsAndTitles() throws Exception {
        loggedIn();
        pickView("Sales", "ByRegion");
        assertDimensions(List.of("Measures"), List.of("Region"), List.of("Product"));
        Structure view = (Structure) onEdt(() -> dialog.getSwingFeatureUI().getControlValue(VIEW));
        // The selected view is a Structure that carries both the cube name and the view name.
        assertEquals(List.of("Sales", "ByRegion"), List.of(view.getAttributeValue("cube_name"), view.getAttributeValue("view_name")));
    }

    @Test
    void moversMoveDimensionsBetweenColumnsRowsAndTitles() throws Exception {
        viewPicked();
        select(COLUMNS, "Measures");
        move(COLUMNS, ROWS);
        select(ROWS, "Region");
        move(ROWS, TITLES);
        // A dimension moved into titles is appended after the ones already there: Product, then
        // Region.
        assertDimensions(List.of(), List.of("Measures"), List.of("Product", "Region"));
        select(TITLES, "Product");
        move(TITLES, ROWS);
        select(ROWS, "Product");
        move(ROWS, COLUMNS);
        assertDimensions(List.of("Product"), List.of("Measures"), List.of("Region"));
    }

    @Test
    void okGivesTheOutputFieldsFromTheServerCachedAndReportsAMissingColumnOrView() throws Exception {
        viewPicked();
        click(dialog, "ok");
        waitFor(() -> !dialog.isShowing());
        // OK caches the view's data model as JSON in a node property.
        String cached = (String) node.getProperty("json_retrieved_data_model");
        assertTrue(cached.contains("\"ByRegion\"") && cached.contains("\"Note\""), cached);
        assertEquals(BY_REGION_FIELDS, outputFields());
        // while host, server, view and column stay, the cached model is used, not the server
        node.setProperty("json_retrieved_data_model", cached.replace("\"Note\"", "\"Remark\""));
        assertEquals(List.of("Region string", "Units real", "Price real", "Remark string"), outputFields());

        dialog = GuiHarness.open(workbench, "tm1Importer");
        pickView("Sales", "TwoColumns");
        // TwoColumns puts two dimensions on the columns, which the output model refuses.
        assertDimensions(List.of("Region", "Product"), List.of("Measures"), List.of());
        click(dialog, "apply");
        settle();
        assertEquals("Exactly one dimension must be placed on the columns.",
                assertThrows(PaswDataModelException.class, this::outputFields).getMessage());

        // Moving the view back out empties all three lists, and OK then yields the "Select a cube
        // view." error.
        move(VIEW, CUBE_VIEWS);
        assertDimensions(List.of(), List.of(), List.of());
        click(dialog, "ok");
        waitFor(() -> !dialog.isShowing());
        assertEquals("Select a cube view.", assertThrows(PaswDataModelException.class, this::outputFields).getMessage());
    }

    @Test
    void refreshFetchesServersCubeViewsViewDimensionsAndTheDataModelAnew() throws Exception {
        viewPicked();
        select(TITLES, "Product");
        move(TITLES, ROWS);
        assertDimensions(List.of("Measures"), List.of("Region", "Product"), List.of());
        click(dialog, "apply");
        settle();
        String cached = (String) node.getProperty("json_retrieved_data_model");
        node.setProperty("json_retrieved_data_model", cached.replace("\"Note\"", "\"Remark\""));
        // The list is synchronized because the request listener adds to it while the test thread
        // reads it.
        List<String> requests = Collections.synchronizedList(new ArrayList<>());
        ((TM1UserInterfacePeer) dialog.getSwingFeatureUI().getSwingUIPeer()).getInteractor()
                .addRequestListener(event -> requests.add(event.getRequestName() + " " + event.getType()));

        click(dialog, "action:refresh");
        // Waits until the tampered Remark in the cache is replaced by a fresh model that has Note
        // again.
        waitFor(() -> ((String) node.getProperty("json_retrieved_data_model")).contains("\"Note\""));
        // Refresh makes exactly these three requests, each as a begin and end pair, in this order.
        assertEquals(List.of("listServers begin", "listServers end", "listCubeViews begin", "listCubeViews end",
                "listViewDimensions begin", "listViewDimensions end"), requests);
        // the view's own layout is back, and the data model is built from it
        assertDimensions(List.of("Measures"), List.of("Region"), List.of("Product"));
        // The refreshed model follows the view's own layout, with Product back on titles, so
        // Product is not among its fields.
        assertFalse(((String) node.getProperty("json_retrieved_data_model")).contains("\"Product\""));
    }

    @Test
    void previewShowsTheOutputFieldsInAWindow() throws Exception {
        viewPicked();
        click(dialog, "action:preview");
        // The preview window is found by its component name; its table's first two columns hold
        // each field's name and storage.
        Window preview = window(w -> "preview".equals(w.getName()));
        List<String> rows = onEdt(() -> {
            JTable table = find(preview, JTable.class, t -> true);
            List<String> fields = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++) {
                fields.add(table.getValueAt(row, 0) + " " + table.getValueAt(row, 1));
            }
            return fields;
        });
        assertEquals(BY_REGION_FIELDS, rows);
    }

    @Test
    void helpActionAndTheLoginDialogsHelpButtonShowTheHelpTopic() throws Exception {
        click(dialog, "action:help");
        assertEquals("Help topic: tm1Importer", optionPaneMessage());

        connected();
        Window login = loginDialog("Test");
        click(login, "Help");
        assertEquals("Help topic: tm1Importer", optionPaneMessage());
        click(login, "Cancel");
    }

    /** Presses Run and answers the credential prompt for tester on Test. */
    private void answerRunPrompt(String password) throws Exception {
        click(dialog, "run");
        // Each answer is typed into the prompt field named "tm1Importer." plus its key; the
        // namespace is left empty.
        String[][] answers = {{"admin_host", HOST}, {"server_name", "Test"}, {"credential:namespace", ""},
                {"credential:user_name", "tester"}, {"credential:password", password}};
        // The prompt is recognised by its admin_host field, not by its title.
        Window prompt = window(w -> find(w, JTextField.class, f -> "tm1Importer.admin_host".equals(f.getName())) != null);
        onEdt(() -> {
            for (String[] answer : answers) {
                String name = "tm1Importer." + answer[0];
                Objects.requireNonNull(find(prompt, JTextField.class, f -> name.equals(f.getName())), name).setText(answer[1]);
            }
            return null;
        });
        click(prompt, "OK");
    }

    @Test
    void runPromptsForAndVerifiesCredentialsAndTurnsAStoredCredentialIntoTheNodes() throws Exception {
        answerRunPrompt("wrong");
        assertEquals("The credentials were refused.", optionPaneMessage());
        // After a refused run the stored password stays empty.
        assertEquals("", credential("password"));
        answerRunPrompt("secret");
        settle();
        // A successful answer writes the user, password and server into the node.
        assertEquals(List.of("tester", "secret", "Test"), List.of(credential("user_name"), credential("password"),
                node.getProperty("tm1Importer.server_name")));

        connected();
        storedLogin("Saved");
        click(dialog, "apply");
        settle();
        assertEquals("storedCredential", ((CFEnum) node.getProperty("credential_source")).getLabel());
        // Apply with a stored credential leaves the node's own user name empty until run fills it
        // in from the stored credential.
        assertEquals("", credential("user_name"));
        click(dialog, "run");
        settle();
        assertEquals(List.of("tester", "secret"), List.of(credential("user_name"), credential("password")));
    }

    @Test
    void okWithAStoredCredentialThatDoesNotExistShowsTheCheckMessageAndTheDialogStays() throws Exception {
        connected();
        storedLogin("Nobody");
        // the cube view request fails first
        assertEquals("The stored credential Nobody does not exist.", optionPaneMessage());
        settle();
        click(dialog, "ok");
        assertEquals("The stored credential Nobody does not exist.", optionPaneMessage());
        settle();
        // OK checks the credential again, shows the same message and keeps the dialog open.
        assertTrue(dialog.isShowing());
    }
}
