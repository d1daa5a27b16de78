/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.ui.swing;

import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;

import javax.swing.JOptionPane;

/** The workbench's help: it names the topic or link that would be opened. */
public class FrameworkSwingSupportImpl {

    public boolean helpRequested(ExtensionObjectSwingUI ui) {
        JOptionPane.showMessageDialog(null, "Help topic: " + ui.getExtensionObject().getExtensionID(), "Help",
                JOptionPane.INFORMATION_MESSAGE);
        return true;
    }

    public void doHelp(String id, String link) {
        JOptionPane.showMessageDialog(null, "Help for " + id + ": " + link, "Help", JOptionPane.INFORMATION_MESSAGE);
    }
}
