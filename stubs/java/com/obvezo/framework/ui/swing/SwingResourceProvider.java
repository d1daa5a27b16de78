/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.ui.swing;

import com.obvezo.framework.common.core.ResourceProvider;

import java.net.URL;

/** Texts and images of a bundle for Swing: KEY.LABEL, KEY.TOOLTIP, KEY.DESCRIPTION, KEY.ACCESSKEY, KEY.IMAGE. */
public interface SwingResourceProvider extends ResourceProvider {
    String getLabel(String key);

    String getTooltip(String key);

    String getDescription(String key);

    /** A key code, null when absent. */
    Integer getAccessKey(String key);

    /** The image named by KEY.IMAGE, null when absent. */
    URL getImageURL(String key);
}
