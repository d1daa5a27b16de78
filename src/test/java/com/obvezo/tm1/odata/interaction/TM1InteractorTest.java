/*
 * Drives TM1Interactor through the importer's and exporter's peers against the test model. Each
 * test records the request events as "name type[: message]" strings. It checks reply bodies,
 * failure messages, login rules per server, and the importer's cached data model: refetched only
 * when the view key changes, reused otherwise.
 */
package com.obvezo.tm1.odata.interaction;

import static com.obvezo.tm1.odata.UnitFixture.HOST;
import static com.obvezo.tm1.odata.UnitFixture.fields;
import static com.obvezo.tm1.odata.UnitFixture.login;
import static com.obvezo.tm1.odata.UnitFixture.node;
import static org.junit.jupiter.api.Assertions.*;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;
import com.obvezo.standin.Workbench;
import com.obvezo.tm1.odata.UnitFixture;
import com.obvezo.tm1.odata.common.PropertyHelper;
import com.obvezo.tm1.odata.common.StructureHelper;
import com.obvezo.tm1.odata.peer.TM1ExportExtensionObjectPeer;
import com.obvezo.tm1.odata.peer.TM1ImportExtensionObjectPeer;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The TM1 requests through the interactor as the nodes' peers make it, answered by the test model. */
class TM1InteractorTest {
    /**
     * Request events in arrival order; tests compare the whole list to pin down both the begin/end
     * pairs and the failure texts.
     */
    private final List<String> events = new ArrayList<>();
    private FeatureImpl importer;
    private FeatureImpl exporter;
    private TM1ImportExtensionObjectPeer importPeer;
    private TM1Interactor interactor;

    @BeforeEach
    void load() throws Exception {
        Workbench workbench = UnitFixture.workbench();
        importer = node(workbench, "tm1Importer");
        exporter = node(workbench, "tm1Exporter");
        importPeer = (TM1ImportExtensionObjectPeer) importer.getExtensionObjectPeer();
        interactor = importPeer.newInteractor();
        interactor.addRequestListener(event -> events.add(event.getRequestName() + " " + event.getType()
                + (event.getMessage() == null ? "" : ": " + event.getMessage())));
    }

    /** Logged in to Test, a view of Sales with these columns, Region on the rows and no titles. */
    private DefaultProperties view(String view, String... columns) {
        // No namespace, user tester, password secret; the Test server needs no namespace.
        DefaultProperties properties = login(importer, HOST, "Test", "", "tester", "secret");
        properties.addProperty("tm1Importer.selected_view", StructureHelper.createCubeView("Sales", view));
        properties.addProperty("tm1Importer.selected_columns", List.of(columns));
        properties.addProperty("tm1Importer.selected_rows", List.of("Region"));
        return properties;
    }

    private DataModel outputFields(DefaultProperties properties) throws PaswDataModelException {
        DataModel model = new DataModel();
        // The peer gets an empty input model and the properties; its operations are then applied
        // to a separate model to collect the output fields.
        importPeer.getDataModelOperations(new DataModel(), properties).forEach(operation -> operation.apply(model));
        return model;
    }

    @Test
    void listServersOfTheAdminHost() {
        assertEquals("{\"value\":[{\"Name\":\"Test\"},{\"Name\":\"NsTest\"}]}",
                interactor.listServers(login(importer, HOST, "", "", "", "")));
        // A successful request emits a begin and an end event, neither with a message.
        assertEquals(List.of("listServers begin", "listServers end"), events);
    }

    @Test
    void unknownAdminHostFailsWithTheBundleMessage() {
        // On failure the reply is an empty string and the failed event carries the bundle text.
        assertEquals("", interactor.listServers(login(importer, "http://nowhere:1", "", "", "", "")));
        assertEquals(List.of("listServers begin",
                "listServers failed: The admin host http://nowhere:1 is not known."), events);
    }

    @Test
    void placeholderHostSendsNoRequest() {
        // The node's default properties hold the placeholder host, so the failure event has no
        // message.
        assertEquals("", interactor.listServers(importer.getProperties()));
        assertEquals(List.of("listServers begin", "listServers failed"), events);
    }

    @Test
    void namespaceIsNeededOnlyWhereTheServerSaysSo() {
        // Only NsTest asks for a namespace.
        assertFalse(interactor.needNamespace(login(importer, HOST, "Test", "", "", "")));
        assertTrue(interactor.needNamespace(login(importer, HOST, "NsTest", "", "", "")));
    }

    @Test
    void loginChecksPasswordAndNamespace() {
        assertTrue(interactor.login(login(importer, HOST, "Test", "", "tester", "secret")));
        assertTrue(interactor.login(login(importer, HOST, "NsTest", "LDAP", "tester", "secret")));
        // NsTest refuses a login without a namespace even with the right password.
        assertFalse(interactor.login(login(importer, HOST, "NsTest", "", "tester", "secret")));
        // Cleared so that the list holds only the wrong-password attempt.
        events.clear();
        assertFalse(interactor.login(login(importer, HOST, "Test", "", "tester", "wrong")));
        assertEquals(List.of("login begin", "login failed: The user tester could not log in to the server Test: "
                + "the user name, password or namespace is wrong."), events);
    }

    @Test
    void loginWithStoredCredential() {
        DefaultProperties properties = login(importer, HOST, "NsTest", "", "", "");
        // The typed credential is left empty; the login succeeds through the stored Ldap entry,
        // which carries the LDAP domain NsTest needs.
        properties.addProperty("credential_source", PropertyHelper.CredentialSource.storedCredential);
        properties.addProperty("stored_credential_name", "Ldap");
        assertTrue(interactor.login(properties));

        // An unknown stored name fails with its own message.
        properties.addProperty("stored_credential_name", "Nope");
        events.clear();
        assertFalse(interactor.login(properties));
        assertEquals(List.of("login begin", "login failed: The stored credential Nope does not exist."), events);
    }

    @Test
    void cubeViewsAndViewDimensions() {
        assertEquals("{\"value\":[{\"Name\":\"Sales\",\"Views\":[{\"Name\":\"ByRegion\"},{\"Name\":\"TwoColumns\"}]},"
                + "{\"Name\":\"Stock\",\"Views\":[{\"Name\":\"All\"}]}]}",
                interactor.listCubeViews(login(importer, HOST, "Test", "", "tester", "secret")));
        // ByRegion puts Measures on the columns, Region on the rows and Product in the titles.
        assertEquals("{\"Columns\":[{\"Subset\":{\"Hierarchy\":{\"Name\":\"Measures\"}}}],"
                + "\"Rows\":[{\"Subset\":{\"Hierarchy\":{\"Name\":\"Region\"}}}],"
                + "\"Titles\":[{\"Subset\":{\"Hierarchy\":{\"Name\":\"Product\"}}}]}",
                interactor.listViewDimensions(view("ByRegion")));
    }

    @Test
    void dataModelOfTwoColumnDimensionsIsRefused() {
        // The TwoColumns view with two column dimensions is refused with a PaswDataModelException.
        PaswDataModelException refused = assertThrows(PaswDataModelException.class, () -> interactor.getDataModel(
                view("TwoColumns", "Region", "Product")));
        assertEquals("Exactly one dimension must be placed on the columns.", refused.getMessage());
    }

    @Test
    void exportNodeListsCubeDimensionsAndElements() {
        // The exporter's interactor reads properties under the tm1Exporter prefix, including the
        // selected cube.
        TM1Interactor exportInteractor = ((TM1ExportExtensionObjectPeer) exporter.getExtensionObjectPeer()).newInteractor();
        DefaultProperties properties = login(exporter, HOST, "Test", "", "tester", "secret");
        properties.addProperty("tm1Exporter.selected_cube", "Sales");
        assertEquals("{\"value\":[{\"Name\":\"Region\"},{\"Name\":\"Product\"},{\"Name\":\"Measures\"}]}",
                exportInteractor.listCubeDimensions(properties));
        assertEquals("{\"value\":[{\"Name\":\"Units\"},{\"Name\":\"Price\"},{\"Name\":\"Note\"}]}",
                exportInteractor.listDimensionElements(properties, "Measures"));
    }

    @Test
    void importPeerAnswersTheOutputFieldsAndCachesThem() throws Exception {
        // The row dimension Region comes first as a string field, then one field per Measures
        // element; Note is textual, so it is string too.
        String byRegion = "Region string nominal;Units real continuous;Price real continuous;Note string nominal;";
        assertEquals(byRegion, fields(outputFields(view("ByRegion", "Measures"))));
        String cached = (String) importer.getProperty("json_retrieved_data_model");
        assertFalse(cached.isEmpty());

        // a wrong password still answers: the fields come from the cache, with no request
        DefaultProperties refusedLogin = view("ByRegion", "Measures");
        // Replaces the typed credential with a wrong password while keeping host, server, view and
        // columns, so the cache key is unchanged.
        refusedLogin.addProperty("tm1Importer.credential", PropertyHelper.newStructureProperty(importer,
                "tm1Importer.credential", List.of("", "tester", "wrong")));
        assertEquals(byRegion, fields(outputFields(refusedLogin)));

        // Switching the column dimension to Product changes the key, so the fields are fetched
        // again: one per Product element, Bikes and Cars.
        assertEquals("Region string nominal;Bikes string nominal;Cars string nominal;",
                fields(outputFields(view("ByRegion", "Product"))));
        // The refetch also rewrites the cached model string.
        assertNotEquals(cached, importer.getProperty("json_retrieved_data_model"));
    }
}
