/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.common.core;

/** Texts of a bundle by key. */
public interface ResourceProvider {
    /** The text for exactly this key; null when absent or when the key is null. */
    String getString(String key);
}
