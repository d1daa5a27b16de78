/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.common.core;

/** A value made of named attributes, in the order of its definition. */
public interface Structure {
    StructureDefinition getStructureDefinition();

    int getAttributeCount();

    Object getAttributeValue(int index);

    Object getAttributeValue(String name);
}
