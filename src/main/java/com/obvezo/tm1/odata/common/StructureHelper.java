/*
 * Builds structure values: a cube and view pair, field-to-dimension and field-to-element map
 * entries, and a container holding two lists of such entries. A static block fills four shared
 * structure definitions with their attributes once, at class load. Each factory then packs its
 * arguments into a value list in that attribute order before wrapping it in a DefaultStructure.
 * The fields map definition nests the two entry definitions as structure lists.
 */
package com.obvezo.tm1.odata.common;

import com.obvezo.core.property.descriptor.BooleanProperty;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.core.property.descriptor.StructureListProperty;
import com.obvezo.framework.common.core.Structure;

import java.util.ArrayList;
import java.util.List;

public class StructureHelper {

    public static final String TYP_CUBE_VIEW = "tm1_view";
    public static final String TYP_FIELD_ELEMENT_MAP = "field_element_map";
    public static final String TYP_FIELD_DIMENSION_MAP = "field_dimension_map";
    public static final String TYP_FIELDS_MAP = "fields_map";

    /**
     * These definitions are shared by every structure the factories create; the attribute order
     * added below fixes which position each constructor value fills.
     */
    private static DefaultStructureDefinition CUBE_VIEW_DEFINE = new DefaultStructureDefinition(TYP_CUBE_VIEW);
    private static DefaultStructureDefinition FIELDS_MAP_DEFINE = new DefaultStructureDefinition(TYP_FIELDS_MAP);
    private static DefaultStructureDefinition FIELD_DIMENSION_MAP_DEFINE = new DefaultStructureDefinition(TYP_FIELD_DIMENSION_MAP);
    private static DefaultStructureDefinition FIELD_ELEMENT_MAP_DEFINE = new DefaultStructureDefinition(TYP_FIELD_ELEMENT_MAP);

    static {
        CUBE_VIEW_DEFINE.addAttribute(new StringProperty(PropertyHelper.ATT_CUBE_NAME));
        CUBE_VIEW_DEFINE.addAttribute(new StringProperty(PropertyHelper.ATT_VIEW_NAME));

        FIELD_ELEMENT_MAP_DEFINE.addAttribute(new StringProperty(PropertyHelper.ATT_FIELD_NAME));
        FIELD_ELEMENT_MAP_DEFINE.addAttribute(new StringProperty(PropertyHelper.ATT_ELEMENT_NAME));
        FIELD_ELEMENT_MAP_DEFINE.addAttribute(new BooleanProperty(PropertyHelper.ATT_IS_NEW));

        FIELD_DIMENSION_MAP_DEFINE.addAttribute(new StringProperty(PropertyHelper.ATT_FIELD_NAME));
        FIELD_DIMENSION_MAP_DEFINE.addAttribute(new StringProperty(PropertyHelper.ATT_DIMENSION_NAME));
        FIELD_DIMENSION_MAP_DEFINE.addAttribute(new BooleanProperty(PropertyHelper.ATT_IS_SELECT));

        // The fields map's two attributes are lists typed by the entry definitions above,
        // dimension entries first and element entries second.
        FIELDS_MAP_DEFINE.addAttribute(new StructureListProperty(PropertyHelper.ATT_DIMS_MAP, FIELD_DIMENSION_MAP_DEFINE));
        FIELDS_MAP_DEFINE.addAttribute(new StructureListProperty(PropertyHelper.ATT_MEASURE_ELEMENTS_MAP, FIELD_ELEMENT_MAP_DEFINE));
    }


    /**
     * Null names become empty strings, so the structure never holds null for them; values fill
     * field_name, element_name and is_new in that order.
     */
    public static Structure createElementStructure(String fieldName, String elementName, boolean isNew) {
        List<Object> values = new ArrayList<>();
        values.add(fieldName == null ? "" : fieldName);
        values.add(elementName == null ? "" : elementName);
        values.add(isNew);
        return new DefaultStructure(FIELD_ELEMENT_MAP_DEFINE, values.toArray());
    }

    /**
     * Same pattern as the element entry, but elementName fills the dimension_name attribute and
     * isSlice fills is_select.
     */
    public static Structure createDimensionStructure(String fieldName, String elementName, boolean isSlice) {
        List<Object> values = new ArrayList<>();
        values.add(fieldName == null ? "" : fieldName);
        values.add(elementName == null ? "" : elementName);
        values.add(isSlice);
        return new DefaultStructure(FIELD_DIMENSION_MAP_DEFINE, values.toArray());
    }

    /**
     * Each call creates two fresh empty lists, one per list attribute, so no two returned maps
     * share a list.
     */
    public static Structure createFieldsToMap() {
        ArrayList<Structure> elements = new ArrayList<Structure>();
        ArrayList<Structure> dimensions = new ArrayList<Structure>();
        List<Object> values = new ArrayList<>();
        values.add(elements);
        values.add(dimensions);
        return new DefaultStructure(FIELDS_MAP_DEFINE, values.toArray());
    }

    /**
     * Null names are stored as empty strings; PropertyHelper.isValidSelectedView then rejects such
     * a view, so createCubeView(null, v) fails that check for any v.
     */
    public static Structure createCubeView(String cubeName, String viewName) {
        List<Object> values = new ArrayList<>();
        values.add(cubeName == null ? "" : cubeName);
        values.add(viewName == null ? "" : viewName);
        return new DefaultStructure(CUBE_VIEW_DEFINE, values.toArray());
    }
}
