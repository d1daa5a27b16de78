/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.core.property.descriptor;

import com.obvezo.core.property.StructurePropertyDescriptor;
import com.obvezo.framework.common.core.StructureDefinition;

/** An attribute or property holding a list of structures. */
public class StructureListProperty extends StructurePropertyDescriptor {
    public StructureListProperty(String name, StructureDefinition definition) {
        super(name, definition);
    }
}
