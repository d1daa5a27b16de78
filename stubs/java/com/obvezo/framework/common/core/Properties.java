/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.common.core;

import java.util.Set;

/** Named values. */
public interface Properties {
    Object getProperty(String name);

    Set<String> propertyNames();
}
