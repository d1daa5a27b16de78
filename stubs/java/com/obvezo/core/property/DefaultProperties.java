/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.core.property;

import com.obvezo.framework.common.core.Properties;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DefaultProperties implements Properties {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void addProperty(String name, Object value) {
        values.put(name, value);
    }

    public void addProperties(Properties properties) {
        for (String name : properties.propertyNames()) {
            values.put(name, properties.getProperty(name));
        }
    }

    @Override
    public Object getProperty(String name) {
        return values.get(name);
    }

    @Override
    public Set<String> propertyNames() {
        return values.keySet();
    }
}
