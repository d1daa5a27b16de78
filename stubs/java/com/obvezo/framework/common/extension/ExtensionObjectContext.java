/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.common.extension;

/** What the workbench hands a peer along with its extension object. */
public interface ExtensionObjectContext {
}
