/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.core.extension.manager;

import java.util.HashMap;
import java.util.Map;

/** The installed extensions by module id. */
public class ExtensionManager {
    private final Map<String, ModuleDescriptor> modules = new HashMap<>();

    public void addModule(ModuleDescriptor module) {
        modules.put(module.getModuleID(), module);
    }

    public ModuleDescriptor getModuleDescriptor(String moduleId) {
        return modules.get(moduleId);
    }
}
