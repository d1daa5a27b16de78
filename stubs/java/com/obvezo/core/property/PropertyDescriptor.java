/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.core.property;

/** Describes a property, or an attribute of a structure, by its name. */
public class PropertyDescriptor {
    private final String name;

    public PropertyDescriptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
