/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.core.extension.manager;

import com.obvezo.framework.common.application.Session;
import com.obvezo.standin.BundleResourceProvider;

/** An installed extension: its id and its message bundle. */
public class ModuleDescriptor {
    private final String moduleId;
    private final String bundleName;

    public ModuleDescriptor(String moduleId, String bundleName) {
        this.moduleId = moduleId;
        this.bundleName = bundleName;
    }

    public String getModuleID() {
        return moduleId;
    }

    public BundleResourceProvider newResourceProvider(Session session) {
        return new BundleResourceProvider(bundleName);
    }
}
