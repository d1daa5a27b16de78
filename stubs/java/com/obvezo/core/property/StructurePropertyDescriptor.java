/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.core.property;

import com.obvezo.framework.common.core.StructureDefinition;

/** A property whose value is a structure, or a list of structures, of one definition. */
public class StructurePropertyDescriptor extends PropertyDescriptor {
    private final StructureDefinition definition;

    public StructurePropertyDescriptor(String name, StructureDefinition definition) {
        super(name);
        this.definition = definition;
    }

    public StructureDefinition getStructureDefinition() {
        return definition;
    }
}
