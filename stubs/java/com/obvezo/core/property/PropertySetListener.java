/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.core.property;

public interface PropertySetListener {
    void propertySetChanged(PropertySetEvent event);
}
