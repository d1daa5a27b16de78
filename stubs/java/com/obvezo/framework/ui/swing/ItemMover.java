/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.ui.swing;

import java.util.List;

import javax.swing.JComponent;

/** A control that items can be moved out of and into with the dialog's arrow buttons. */
public interface ItemMover {
    boolean isCopy();

    boolean hasSelection();

    boolean canTransfer(List<Object> data);

    List<Object> getTransferData(String operationId, boolean commit);

    void transferData(List<Object> data);

    JComponent getComponent();
}
