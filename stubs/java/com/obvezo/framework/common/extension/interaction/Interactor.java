/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.common.extension.interaction;

import com.obvezo.framework.common.PaswException;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.spi.InteractorListener;
import com.obvezo.standin.tm1.TM1Server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Sends a node's named requests to the server side, here the TM1 replacement. A failure reaches
 * the listener as a messageReceived event carrying the XML error, and the reply is then empty.
 */
public class Interactor {
    private final String moduleId;
    private final InteractorListener listener;
    private final TM1Server server;

    public Interactor(String moduleId, InteractorListener listener, TM1Server server) {
        this.moduleId = moduleId;
        this.listener = listener;
        this.server = server;
    }

    public void initInteractor() throws PaswException, IOException {
    }

    public void disposeInteractor() throws PaswException, IOException {
    }

    public String getModuleID() {
        return moduleId;
    }

    public byte[] request(String name, Properties properties, byte[] data) throws PaswException, IOException {
        try {
            return server.answer(name, properties).getBytes(StandardCharsets.UTF_8);
        } catch (TM1Server.Failure failure) {
            listener.onInteractorEvent(new InteractorEvent(InteractorEvent.EventType.messageReceived,
                    failure.toXml().getBytes(StandardCharsets.UTF_8)));
            return new byte[0];
        }
    }
}
