/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.core.datamodel;

import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.FieldBase;

/** Adds a field with its storage, measurement and role. */
public class AddFieldImpl implements DataModelOperation {
    private final String name;
    private final FieldBase field;

    public AddFieldImpl(String name, FieldBase field) {
        this.name = name;
        this.field = field;
    }

    @Override
    public void apply(DataModel model) {
        model.addField(name, field);
    }
}
