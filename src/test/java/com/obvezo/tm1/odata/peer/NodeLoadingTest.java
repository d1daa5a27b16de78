/*
 * Checks the importer and exporter nodes that UnitFixture builds from the spec: each node carries
 * a peer of its own type with structured property descriptors, properties start at fixed defaults,
 * default lists are separate mutable empty lists, and credentials are resolved from the chosen
 * source. load runs before every test and reassigns both nodes, so each test reads its nodes from
 * a new UnitFixture.workbench() call.
 */
package com.obvezo.tm1.odata.peer;

import static com.obvezo.tm1.odata.UnitFixture.node;
import static org.junit.jupiter.api.Assertions.*;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.core.property.StructurePropertyDescriptor;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.standin.Workbench;
import com.obvezo.tm1.odata.UnitFixture;
import com.obvezo.tm1.odata.common.CredentialException;
import com.obvezo.tm1.odata.common.PropertyHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The nodes as the workbench loads them from the spec: their peers and their defaults. */
class NodeLoadingTest {
    private FeatureImpl importer;
    private FeatureImpl exporter;

    @BeforeEach
    void load() throws Exception {
        Workbench workbench = UnitFixture.workbench();
        importer = node(workbench, "tm1Importer");
        exporter = node(workbench, "tm1Exporter");
    }

    /**
     * Reads the attributes by index from 0 to getAttributeCount() - 1, so a whole structure can be
     * compared with one List.of, for example three empty strings for a default credential.
     */
    private static List<Object> values(Structure structure) {
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < structure.getAttributeCount(); i++) {
            values.add(structure.getAttributeValue(i));
        }
        return values;
    }

    @Test
    void eachNodeHasItsInitializedPeer() {
        // assertInstanceOf returns the cast peer, so the same call both checks the type and gives
        // the object whose descriptors are checked next.
        TM1ImportExtensionObjectPeer importPeer = assertInstanceOf(TM1ImportExtensionObjectPeer.class,
                importer.getExtensionObjectPeer());
        assertInstanceOf(StructurePropertyDescriptor.class, importPeer.getPropertyDescriptor("tm1Importer.credential"));
        TM1ExportExtensionObjectPeer exportPeer = assertInstanceOf(TM1ExportExtensionObjectPeer.class,
                exporter.getExtensionObjectPeer());
        assertInstanceOf(StructurePropertyDescriptor.class, exportPeer.getPropertyDescriptor("tm1Exporter.fields_to_cube"));
    }

    @Test
    void nodesStartAtTheSpecDefaults() {
        for (FeatureImpl node : List.of(importer, exporter)) {
            String id = node.getExtensionID();
            assertEquals("http://<host:port>", node.getProperty(id + ".admin_host"));
            Structure credential = (Structure) node.getProperty(id + ".credential");
            // The default credential has three empty attributes, and the name at index 1 is
            // user_name, so the attribute order is part of what is checked.
            assertEquals(List.of("", "", ""), values(credential));
            assertEquals("user_name", credential.getStructureDefinition().getAttributeName(1));
            // credential_source is read without the id prefix; calling equals on the constant
            // makes a missing property fail the assertion instead of throwing.
            assertTrue(PropertyHelper.CredentialSource.inputCredential.equals(node.getProperty("credential_source")));
        }
        assertEquals(List.of("", ""), values((Structure) importer.getProperty("tm1Importer.selected_view")));
    }

    @Test
    @SuppressWarnings("unchecked")
    void defaultListsAreEmptyDistinctAndMutable() {
        Structure fieldsToCube = (Structure) exporter.getProperty("tm1Exporter.fields_to_cube");
        List<Object> lists = List.of(importer.getProperty("tm1Importer.selected_columns"),
                importer.getProperty("tm1Importer.selected_rows"), importer.getProperty("tm1Importer.selected_titles"),
                exporter.getProperty("fake_targets"), fieldsToCube.getAttributeValue(0), fieldsToCube.getAttributeValue(1));
        for (int i = 0; i < lists.size(); i++) {
            assertEquals(List.of(), lists.get(i));
            for (int j = i + 1; j < lists.size(); j++) {
                assertNotSame(lists.get(i), lists.get(j));
            }
            ((List<Object>) lists.get(i)).add("x");
        }
        // The added "x" shows up on a fresh read, so getProperty hands out the stored list and not
        // a copy.
        assertEquals(List.of("x"), importer.getProperty("tm1Importer.selected_columns"));
    }

    @Test
    void credentialComesFromItsSource() throws Exception {
        TM1ImportExtensionObjectPeer peer = (TM1ImportExtensionObjectPeer) importer.getExtensionObjectPeer();
        DefaultProperties properties = importer.getProperties();
        // With the default input source, the result is the very structure held in
        // tm1Importer.credential.
        assertSame(importer.getProperty("tm1Importer.credential"), peer.generateCredential(properties));

        // The source and the name are changed only on the properties object passed to
        // generateCredential, and the result changes with them.
        properties.addProperty("credential_source", PropertyHelper.CredentialSource.storedCredential);
        properties.addProperty("stored_credential_name", "Ldap");
        Structure stored = peer.generateCredential(properties);
        assertEquals(List.of("LDAP", "tester", "secret"), values(stored));
        // The stored password can be read by attribute name as well as by index 2.
        assertEquals("secret", stored.getAttributeValue("password"));

        properties.addProperty("stored_credential_name", "Nope");
        // An unknown stored name throws CredentialException, and its message names the credential.
        CredentialException unknown = assertThrows(CredentialException.class, () -> peer.generateCredential(properties));
        assertEquals("The stored credential Nope does not exist.", unknown.getLocalizedMessage());
    }

    @Test
    void storedCredentialCheckRecordsItsMessage() {
        TM1ExportExtensionObjectPeer peer = (TM1ExportExtensionObjectPeer) exporter.getExtensionObjectPeer();
        Object credential = exporter.getProperty("tm1Exporter.credential");

        // Each check writes credential_error_message on the node: the not-found text after a
        // failure, and the empty string after the valid name Plain.
        assertFalse(peer.isValidStoredCredential("Nope", credential));
        assertEquals("The stored credential Nope does not exist.", exporter.getProperty("credential_error_message"));
        assertTrue(peer.isValidStoredCredential("Plain", credential));
        assertEquals("", exporter.getProperty("credential_error_message"));
    }
}
