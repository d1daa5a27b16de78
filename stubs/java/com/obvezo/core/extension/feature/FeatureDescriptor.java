/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.core.extension.feature;

import com.obvezo.core.extension.manager.ModuleDescriptor;
import com.obvezo.core.property.PropertyDescriptor;

import java.util.LinkedHashMap;
import java.util.Map;

/** A node type: its extension and its property descriptors by name. */
public class FeatureDescriptor {
    private final ModuleDescriptor extension;
    private final Map<String, PropertyDescriptor> descriptors = new LinkedHashMap<>();

    public FeatureDescriptor(ModuleDescriptor extension) {
        this.extension = extension;
    }

    public void addPropertyDescriptor(PropertyDescriptor descriptor) {
        descriptors.put(descriptor.getName(), descriptor);
    }

    public PropertyDescriptor getPropertyDescriptor(String name) {
        return descriptors.get(name);
    }

    public ModuleDescriptor getExtension() {
        return extension;
    }
}
