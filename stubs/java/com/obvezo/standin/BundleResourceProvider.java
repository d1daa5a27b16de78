/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.standin;

import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ResourceBundle;

/** Texts and images of an extension's message bundle. */
public class BundleResourceProvider implements SwingResourceProvider {
    private final ResourceBundle bundle;

    public BundleResourceProvider(String bundleName) {
        bundle = ResourceBundle.getBundle(bundleName);
    }

    @Override
    public String getString(String key) {
        // A missing or null key gives null here, where ResourceBundle.getString would throw
        // MissingResourceException or NullPointerException.
        return key != null && bundle.containsKey(key) ? bundle.getString(key) : null;
    }

    @Override
    public String getLabel(String key) {
        return getString(key + ".LABEL");
    }

    @Override
    public String getTooltip(String key) {
        return getString(key + ".TOOLTIP");
    }

    @Override
    public String getDescription(String key) {
        return getString(key + ".DESCRIPTION");
    }

    @Override
    public Integer getAccessKey(String key) {
        String accessKey = getString(key + ".ACCESSKEY");
        return accessKey == null || accessKey.isEmpty() ? null : KeyEvent.getExtendedKeyCodeForChar(accessKey.charAt(0));
    }

    @Override
    public URL getImageURL(String key) {
        String image = getString(key + ".IMAGE");
        return image == null ? null : BundleResourceProvider.class.getResource("/" + image);
    }
}
