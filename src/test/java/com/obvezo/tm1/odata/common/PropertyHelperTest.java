/*
 * Checks PropertyHelper's validators for host, server, credential, view and column properties. It
 * also checks the structure comparison, building credential structures from plain string
 * attributes so that names and values can vary independently.
 */
package com.obvezo.tm1.odata.common;

import static org.junit.jupiter.api.Assertions.*;

import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Structure;

import java.util.List;

import org.junit.jupiter.api.Test;

class PropertyHelperTest {
    /**
     * Plain CFEnum values with the same labels as the credential sources, not instances of the
     * helper's own enum.
     */
    private static final CFEnum INPUT = new CFEnum(0, "inputCredential");
    private static final CFEnum STORED = new CFEnum(1, "storedCredential");

    /**
     * Each name becomes a string attribute, and the values are assigned to them by position.
     */
    private static Structure structure(List<String> names, Object... values) {
        DefaultStructureDefinition definition = new DefaultStructureDefinition("credential");
        names.forEach(name -> definition.addAttribute(new StringProperty(name)));
        return new DefaultStructure(definition, values);
    }

    /**
     * Attribute names are namespace, user_name and password; isIdenticalStructure compares these
     * names as well as the values.
     */
    private static Structure credential(String namespace, String user, String password) {
        return structure(List.of("namespace", "user_name", "password"), namespace, user, password);
    }

    @Test
    void adminHostMustBeANonEmptyStringOtherThanThePlaceholder() {
        assertTrue(PropertyHelper.isValidAdminHost("http://localhost:5895"));
        assertFalse(PropertyHelper.isValidAdminHost("http://<host:port>"));
        assertFalse(PropertyHelper.isValidAdminHost(""));
        // A non-string value is rejected even when its text would look like a port.
        assertFalse(PropertyHelper.isValidAdminHost(5895));
    }

    @Test
    void serverNameMustBeANonEmptyString() {
        assertTrue(PropertyHelper.isValidServerName("Test"));
        assertFalse(PropertyHelper.isValidServerName(""));
        assertFalse(PropertyHelper.isValidServerName(null));
    }

    @Test
    void credentialIsCheckedAccordingToItsSource() {
        // the spec's default is a plain CFEnum: it must count as the input source by its label
        assertTrue(PropertyHelper.isValidCredential(INPUT, credential("", "tester", ""), ""));
        // With the input source, the user name is required while the password may be empty; a
        // plain string in place of a structure fails.
        assertFalse(PropertyHelper.isValidCredential(INPUT, credential("", "", "secret"), "Ldap"));
        assertFalse(PropertyHelper.isValidCredential(INPUT, "tester", "Ldap"));
        // With the stored source, the typed structure may be empty, but an empty stored name fails
        // even when a full credential is typed.
        assertTrue(PropertyHelper.isValidCredential(STORED, credential("", "", ""), "Ldap"));
        assertFalse(PropertyHelper.isValidCredential(STORED, credential("", "tester", "secret"), ""));
        // A null source fails, and so does the label given as a String rather than a CFEnum.
        assertFalse(PropertyHelper.isValidCredential(null, credential("", "tester", "secret"), "Ldap"));
        assertFalse(PropertyHelper.isValidCredential("inputCredential", credential("", "tester", "secret"), "Ldap"));
    }

    @Test
    void inputCredentialNeedsAUserNameAndANamespaceThatIsNotNull() {
        // Empty namespace and password are accepted; an empty user name or a null namespace is
        // not.
        assertTrue(PropertyHelper.isValidInputCredential(credential("", "tester", "")));
        assertFalse(PropertyHelper.isValidInputCredential(credential("LDAP", "", "secret")));
        assertFalse(PropertyHelper.isValidInputCredential(credential(null, "tester", "secret")));
    }

    @Test
    void selectedViewNeedsCubeAndViewNames() {
        assertTrue(PropertyHelper.isValidSelectedView(StructureHelper.createCubeView("Sales", "ByRegion")));
        // A null view name fails, and so does a plain string in place of the cube-view structure.
        assertFalse(PropertyHelper.isValidSelectedView(StructureHelper.createCubeView("Sales", null)));
        assertFalse(PropertyHelper.isValidSelectedView("Sales/ByRegion"));
    }

    @Test
    void selectedColumnsMustHoldExactlyOneDimension() {
        // Only a list of exactly one name passes; an empty list, two names or a bare string all
        // fail.
        assertTrue(PropertyHelper.isValidSelectedColumns(List.of("Measures")));
        assertFalse(PropertyHelper.isValidSelectedColumns(List.of()));
        assertFalse(PropertyHelper.isValidSelectedColumns(List.of("Region", "Product")));
        assertFalse(PropertyHelper.isValidSelectedColumns("Measures"));
    }

    @Test
    void identicalStructuresNeedSameNamesAndValues() {
        // Two nulls count as identical; a null on either side alone does not.
        assertTrue(PropertyHelper.isIdenticalStructure(null, null));
        assertFalse(PropertyHelper.isIdenticalStructure(credential("", "a", "b"), null));
        assertFalse(PropertyHelper.isIdenticalStructure(null, credential("", "a", "b")));
        // Null values match null, but null and empty string differ.
        assertTrue(PropertyHelper.isIdenticalStructure(credential(null, "a", "b"), credential(null, "a", "b")));
        assertFalse(PropertyHelper.isIdenticalStructure(credential("", "a", "b"), credential("", "a", "c")));
        assertFalse(PropertyHelper.isIdenticalStructure(credential(null, "a", "b"), credential("", "a", "b")));
        // A differing attribute name (user instead of user_name) or a missing attribute makes the
        // structures differ even when the values match.
        assertFalse(PropertyHelper.isIdenticalStructure(credential("", "a", "b"),
                structure(List.of("namespace", "user", "password"), "", "a", "b")));
        assertFalse(PropertyHelper.isIdenticalStructure(credential("", "a", "b"),
                structure(List.of("namespace", "user_name"), "", "a")));
    }
}
