/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.ui.common;

public interface HelpController {
    void helpRequested(Object id);
}
