/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.common.data;

import com.obvezo.framework.common.extension.data.FieldBase;

import java.util.LinkedHashMap;
import java.util.Map;

/** The fields of a data stream, by name, in order. */
public class DataModel {
    private final Map<String, FieldBase> fields = new LinkedHashMap<>();

    public void addField(String name, FieldBase field) {
        fields.put(name, field);
    }

    public FieldBase getField(String name) {
        return fields.get(name);
    }

    public Iterable<String> getFieldNames() {
        return fields.keySet();
    }
}
