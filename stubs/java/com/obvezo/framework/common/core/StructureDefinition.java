/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.common.core;

public interface StructureDefinition {
    int getAttributeCount();

    String getAttributeName(int index);
}
