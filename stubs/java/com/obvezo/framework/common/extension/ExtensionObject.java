/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.common.extension;

import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;

public interface ExtensionObject {
    ExtensionObjectPeer getExtensionObjectPeer();

    Object getProperty(String name);

    String getExtensionID();
}
