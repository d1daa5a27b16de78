/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.common.application;

public interface Application {
    String getInternalName();

    /** The application's support object; the workbench gives its FrameworkApplicationSupportImpl. */
    Object getFrameworkApplicationSupport();
}
