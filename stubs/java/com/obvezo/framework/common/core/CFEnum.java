/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.common.core;

/** An enumeration value: a number and its label. */
public class CFEnum {
    private final int value;
    private final String label;

    public CFEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
