/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.common.extension;

import com.obvezo.framework.common.application.Session;
import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.spi.InteractorListener;

/** A node of the workbench. */
public interface Feature extends ExtensionObject {
    Interactor newInteractor(String interactorId, InteractorListener listener);

    Session getSession();
}
