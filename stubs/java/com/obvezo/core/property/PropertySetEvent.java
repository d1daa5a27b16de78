/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.core.property;

import com.obvezo.framework.common.core.Properties;

/** Tells that properties of a node were set; getProperties() holds the values set. */
public class PropertySetEvent {
    private final Properties properties;

    public PropertySetEvent(Properties properties) {
        this.properties = properties;
    }

    public Properties getProperties() {
        return properties;
    }
}
