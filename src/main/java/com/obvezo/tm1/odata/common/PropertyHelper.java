/*
 * Shared keys and validation checks for the feature's settings: string constants name properties
 * and structure attributes, CredentialSource picks between typed and stored credentials, and
 * static helpers build structure values and test whether a setting is usable. Most validators take
 * plain Object values and answer false when the argument itself is null or of the wrong type, and
 * read structure attributes through the ATT_ names. The structure builders resolve a
 * StructurePropertyDescriptor and fill a DefaultStructure from a value list in attribute order. No
 * state is kept beyond the constants.
 */
package com.obvezo.tm1.odata.common;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.PropertyDescriptor;
import com.obvezo.core.property.StructurePropertyDescriptor;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.StructureDefinition;

import java.util.List;

public class PropertyHelper {

    /**
     * PRO_ and ATT_ keys form separate groups, but some share a string: cube_name, view_name and
     * dimension_name each appear in both, so either constant reaches the same name.
     */
    public static final String PRO_ADMIN_HOST = "admin_host";
    public static final String PRO_SERVER_NAME = "server_name";
    public static final String PRO_CREDENTIAL = "credential";
    public static final String ATT_NAMESPACE = "namespace";
    public static final String ATT_USER_NAME = "user_name";
    public static final String ATT_PASSWORD = "password";
    public static final String PRO_JSON_RETRIEVED_SERVERS = "json_retrieved_servers";
    public static final String PRO_CREDENTIAL_SOURCE = "credential_source";
    public static final String PRO_STORED_CREDENTIAL_NAME = "stored_credential_name";
    public static final String PRO_CUBE_NAME = "cube_name";
    public static final String PRO_VIEW_NAME = "view_name";
    public static final String PRO_DIM_NAME = "dimension_name";
    public static final String PRO_SELECTED_COLUMNS = "selected_columns";
    public static final String PRO_SELECTED_ROWS = "selected_rows";
    public static final String PRO_SELECTED_TITLES = "selected_titles";
    public static final String PRO_SELECTED_VIEW = "selected_view";
    public static final String ATT_CUBE_NAME = "cube_name";
    public static final String ATT_VIEW_NAME = "view_name";
    public static final String PRO_JSON_RETRIEVED_CUBE_VIEWS = "json_retrieved_cube_views";
    public static final String PRO_JSON_RETRIEVED_VIEW_DIMS = "json_retrieved_view_dimensions";
    public static final String PRO_JSON_RETRIEVED_DATA_MODEL = "json_retrieved_data_model";
    public static final String PRO_SELECTED_CUBE = "selected_cube";
    public static final String PRO_SELECTED_MEASURE = "selected_measure_dimension";
    public static final String PRO_FIELDS_TO_CUBE = "fields_to_cube";
    public static final String ATT_DIMS_MAP = "dimensions_map";
    public static final String ATT_MEASURE_ELEMENTS_MAP = "measure_elements_map";
    public static final String ATT_FIELD_NAME = "field_name";
    public static final String ATT_DIMENSION_NAME = "dimension_name";
    public static final String ATT_ELEMENT_NAME = "element_name";
    public static final String ATT_IS_NEW = "is_new";
    public static final String ATT_IS_SELECT = "is_select";
    public static final String PRO_JSON_RETRIEVED_CUBES = "json_retrieved_cubes";
    public static final String PRO_JSON_RETRIEVED_CUBE_DIMS = "json_retrieved_cube_dimensions";
    public static final String PRO_JSON_RETRIEVED_MEASURE_ELEMENTS = "json_retrieved_measure_elements";
    public static final String PRO_FAKE_TARGETS = "fake_targets";

    public static final String MUI_SOURCE_BROWSER = "fieldsBrowser";
    public static final String MUI_SELECT_BUTTON = "selectButton";
    public static final String MUI_MAP_BUTTON = "mapButton";
    public static final String MUI_CREATE_BUTTON = "createButton";

    public static final String PRO_CREDENTIAL_ERROR_MESSAGE = "credential_error_message";

    // Define enum 'CredentialSource' which represent either: inputCredential or storedCredential
    public static class CredentialSource extends CFEnum {
        /**
         * The two choices carry values 0 and 1; within this class they are told apart only through
         * equals, which compares labels.
         */
        public static final CredentialSource inputCredential = new CredentialSource(0, "inputCredential");
        public static final CredentialSource storedCredential = new CredentialSource(1, "storedCredential");

        public CredentialSource(int value, String literal) {
            super(value, literal);
        }

        /**
         * Equality rests on the label alone, so any CFEnum whose label matches counts as equal,
         * whatever its class or numeric value; the argument is cast to CFEnum before comparing.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            CFEnum other = (CFEnum) obj;
            if (getLabel().equals(other.getLabel())) {
                return true;
            }
            return false;
        }
    }

    /**
     * Template text that isValidAdminHost rejects, so a host equal to it counts as invalid.
     */
    private static final String ADMIN_HOST_DEFAULT_URL = "http://<host:port>";

    /**
     * Resolves the descriptor for the named property on the feature and delegates, so the result
     * is null when that property is not structure-typed.
     */
    public static Structure newStructureProperty(FeatureImpl feature, String propertyName, List<Object> values) {
        PropertyDescriptor descriptor = feature.getFeatureDescriptor().getPropertyDescriptor(propertyName);
        return newStructureProperty(descriptor, values);
    }

    /**
     * Values are passed positionally, so the list order must match the attribute order of the
     * structure definition; a non-structure descriptor yields null rather than an error.
     */
    public static Structure newStructureProperty(PropertyDescriptor descriptor, List<Object> values) {
        if (descriptor instanceof StructurePropertyDescriptor) {
            StructureDefinition structureDefinition = ((StructurePropertyDescriptor)descriptor).getStructureDefinition();
            return new DefaultStructure(structureDefinition, values.toArray());
        }
        return null;
    }

    /**
     * Both null counts as identical and exactly one null as different; otherwise the structures
     * need the same attribute count and, index by index, the same attribute names and equal
     * values, with null matching only null.
     */
    public static Boolean isIdenticalStructure(Structure stru1, Structure stru2) {
        Boolean ret = false;
        if (stru1 == null) {
            if (stru2 == null) {
                ret = true;
            } else {
                ret = false;
            }
        } else if (stru2 == null) {
            ret = false;
        } else {
            if (stru1.getAttributeCount() == stru2.getAttributeCount()) {
                int attrCount = stru1.getAttributeCount();
                int index = 0;
                // The loop breaks at the first mismatch, leaving index short of attrCount; with
                // two attributes whose second values differ it stops at 1 and the result is false,
                // while a full match leaves index at 2. Zero attributes give true.
                for (index = 0; index < attrCount; index++) {
                    String name1 = stru1.getStructureDefinition().getAttributeName(index);
                    String name2 = stru2.getStructureDefinition().getAttributeName(index);
                    if (!name1.equals(name2)) {
                        break;
                    }
                    Object attr1 = stru1.getAttributeValue(index);
                    Object attr2 = stru2.getAttributeValue(index);
                    if ((attr1 == null) ? attr2 != null : !attr1.equals(attr2)) {
                        break;
                    }
                }
                if (index == attrCount) {
                    ret = true;
                } else {
                    ret = false;
                }
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Accepts only a non-empty String that differs from ADMIN_HOST_DEFAULT_URL; the host text is
     * not checked any further.
     */
    public static Boolean isValidAdminHost(Object adminHost) {
        if (adminHost == null) {
            return false;
        }
        
        if (!(adminHost instanceof String) || ((String)adminHost).isEmpty() || adminHost.equals(ADMIN_HOST_DEFAULT_URL)) {
            return false;
        }
        return true;
    }
    
    public static boolean isValidServerName(Object serverName) {
        if (serverName == null) {
            return false;
        }
        
        if (!(serverName instanceof String) || ((String)serverName).isEmpty()) {
            return false;
        }
        return true;
    }
    
    /**
     * Both branches hinge on CredentialSource.equals: a label of inputCredential routes to the
     * structure check, and any other CFEnum falls through to the stored-name check, which needs a
     * non-empty String.
     */
    public static boolean isValidCredential(Object credentialSource, Object inputCredential, Object storedCredential) {
        if (credentialSource != null && credentialSource instanceof CFEnum) {
            if (CredentialSource.inputCredential.equals(credentialSource)) {
                if (inputCredential == null || !(inputCredential instanceof Structure)) {
                    return false;
                }
                Structure inputCredentialStructure = (Structure) inputCredential;
                return PropertyHelper.isValidInputCredential(inputCredentialStructure);
            } else {
                if (storedCredential == null || !(storedCredential instanceof String) || ((String) storedCredential).isEmpty()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Only namespace and user name are read; namespace may be empty but not null, user name must
     * be non-empty, and the password attribute is not checked. Both values are cast to String.
     */
    public static boolean isValidInputCredential(Structure credential) {
        String namespace = (String) credential.getAttributeValue(ATT_NAMESPACE);
        String userName = (String) credential.getAttributeValue(ATT_USER_NAME);

        if (namespace == null || userName == null || userName.isEmpty()) {
            return false;
        }
        return true;
    }
    
    /**
     * Requires a Structure whose cube and view names are both non-empty; a view built by
     * StructureHelper.createCubeView from null names holds empty strings and so fails here.
     */
    public static boolean isValidSelectedView(Object selectedView) {
        if (selectedView == null || !(selectedView instanceof Structure)) {
            return false;
        }
        String cubeName = (String) ((Structure) selectedView).getAttributeValue(PropertyHelper.ATT_CUBE_NAME);
        String viewName = (String) ((Structure) selectedView).getAttributeValue(PropertyHelper.ATT_VIEW_NAME);
        if (cubeName == null || cubeName.isEmpty() || viewName == null || viewName.isEmpty()) {
            return false;
        }
        return true;
    }
    
    /**
     * Valid only when the value is a List with exactly one entry; an empty list or a list of two
     * both fail.
     */
    public static boolean isValidSelectedColumns(Object columns) {
        if (columns == null || !(columns instanceof List<?>) || ((List<?>) columns).size() != 1) {
            return false;
        }
        return true;
    }
}
