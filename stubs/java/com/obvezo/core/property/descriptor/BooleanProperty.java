/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.core.property.descriptor;

import com.obvezo.core.property.PropertyDescriptor;

public class BooleanProperty extends PropertyDescriptor {
    public BooleanProperty(String name) {
        super(name);
    }
}
