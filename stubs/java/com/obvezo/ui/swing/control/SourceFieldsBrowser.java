/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.ui.swing.control;

import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.common.UIElement;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JScrollPane;

/** Lists the input data model's fields, less those named by the exclusion property's structures. */
public class SourceFieldsBrowser extends JScrollPane implements UIElement {
    private static final long serialVersionUID = 1L;

    private final FieldList fieldList = new FieldList();
    private final DataModel dataModel;

    public SourceFieldsBrowser(DataModel dataModel) {
        this.dataModel = dataModel;
        setViewportView(fieldList);
        exclude(null);
    }

    public FieldList getFieldList() {
        return fieldList;
    }

    public SourceFieldsBrowser getDataModelProvider() {
        return this;
    }

    public DataModel getDataModel() {
        return dataModel;
    }

    /** Lists the input fields again, less those in the "Fields" of each exclusion structure. */
    @SuppressWarnings("unchecked")
    public void exclude(List<Structure> exclusions) {
        Set<Object> excluded = new HashSet<>();
        if (exclusions != null) {
            for (Structure exclusion : exclusions) {
                excluded.addAll((List<String>) exclusion.getAttributeValue("Fields"));
            }
        }
        fieldList.getFieldListModel().clear();
        for (String name : dataModel.getFieldNames()) {
            if (!excluded.contains(name)) {
                fieldList.getFieldListModel().addElement(name);
            }
        }
    }
}
