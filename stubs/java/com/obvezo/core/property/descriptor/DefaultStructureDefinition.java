/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.core.property.descriptor;

import com.obvezo.core.property.PropertyDescriptor;
import com.obvezo.framework.common.core.StructureDefinition;

import java.util.ArrayList;
import java.util.List;

/** A named structure type whose attributes keep the order they were added in. */
public class DefaultStructureDefinition implements StructureDefinition {
    private final String name;
    private final List<PropertyDescriptor> attributes = new ArrayList<>();

    public DefaultStructureDefinition(String name) {
        this.name = name;
    }

    public void addAttribute(PropertyDescriptor attribute) {
        attributes.add(attribute);
    }

    @Override
    public int getAttributeCount() {
        return attributes.size();
    }

    @Override
    public String getAttributeName(int index) {
        return attributes.get(index).getName();
    }
}
