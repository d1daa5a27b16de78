/*
 * Shared test setup: it builds a Workbench from the classpath model, two stored credentials named
 * Ldap and Plain, and a one-row CSV. It finds nodes by extension ID, fills a node's properties
 * with a typed login, and renders a DataModel's fields as one comparable string.
 */
package com.obvezo.tm1.odata;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.standin.Workbench;
import com.obvezo.tm1.odata.common.PropertyHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** A workbench on the test model, two stored credentials and a two-column CSV. */
public final class UnitFixture {
    /**
     * The admin host the test model answers; other tests use it both for requests and as part of
     * the cache key.
     */
    public static final String HOST = "http://localhost:5895";
    /**
     * The two credentials differ only in domain; the interactor tests log in to NsTest through the
     * stored name Ldap.
     */
    private static final String CREDENTIALS = "{\"Ldap\":{\"domain\":\"LDAP\",\"username\":\"tester\",\"password\":\"secret\"},"
            + "\"Plain\":{\"domain\":\"\",\"username\":\"tester\",\"password\":\"secret\"}}";
    private static final String CSV = "Region,Units\nNorth,3\n";

    private UnitFixture() {
    }

    public static Workbench workbench() throws Exception {
        // The model comes from a classpath resource; the credentials and CSV are served from
        // in-memory UTF-8 streams.
        return new Workbench(UnitFixture.class.getResourceAsStream("/tm1-test-model.json"), stream(CREDENTIALS), stream(CSV));
    }

    public static FeatureImpl node(Workbench workbench, String id) {
        // Returns the first node whose extension ID matches; orElseThrow raises
        // NoSuchElementException when none does.
        return workbench.getNodes().keySet().stream().filter(n -> n.getExtensionID().equals(id)).findFirst().orElseThrow();
    }

    /** The node's properties with host, server and a typed credential (namespace, user, password). */
    public static DefaultProperties login(FeatureImpl node, String host, String server, String... credential) {
        // Property names are prefixed with the node's extension ID, for example
        // "tm1Importer.admin_host".
        String peer = node.getExtensionID();
        DefaultProperties properties = node.getProperties();
        properties.addProperty(peer + ".admin_host", host);
        properties.addProperty(peer + ".server_name", server);
        // The varargs are passed positionally into the structure, in the order namespace, user,
        // password.
        properties.addProperty(peer + ".credential",
                PropertyHelper.newStructureProperty(node, peer + ".credential", List.of((Object[]) credential)));
        // Selects the typed credential as the source; tests that use a stored credential overwrite
        // this key afterwards.
        properties.addProperty("credential_source", PropertyHelper.CredentialSource.inputCredential);
        return properties;
    }

    /** "name storage measurement;" for each field, in order. */
    public static String fields(DataModel model) {
        StringBuilder text = new StringBuilder();
        // Fields appear in getFieldNames order, so the expected strings also check field order.
        for (String name : model.getFieldNames()) {
            text.append(name).append(' ').append(model.getField(name).getFieldStorage()).append(' ')
                    .append(model.getField(name).getFieldMeasurement()).append(';');
        }
        return text.toString();
    }

    private static InputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
