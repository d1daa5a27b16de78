/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.core.property.descriptor;

import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.StructureDefinition;

import java.util.Arrays;

/** Attribute values in the order of the definition, answered by index and by attribute name. */
public class DefaultStructure implements Structure {
    private final StructureDefinition definition;
    private final Object[] values;

    public DefaultStructure(StructureDefinition definition, Object[] values) {
        this.definition = definition;
        this.values = values;
    }

    @Override
    public StructureDefinition getStructureDefinition() {
        return definition;
    }

    @Override
    public int getAttributeCount() {
        return values.length;
    }

    @Override
    public Object getAttributeValue(int index) {
        return values[index];
    }

    @Override
    public Object getAttributeValue(String name) {
        for (int i = 0; i < definition.getAttributeCount() && i < values.length; i++) {
            if (definition.getAttributeName(i).equals(name)) {
                return values[i];
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DefaultStructure && Arrays.equals(values, ((DefaultStructure) other).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }
}
