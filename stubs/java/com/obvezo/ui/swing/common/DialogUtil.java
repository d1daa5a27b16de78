/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.ui.swing.common;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DialogUtil {
    /** Adds the component to a GridBag panel at column x, row y, spanning width by height cells. */
    public static void addUsingGBL(JPanel panel, JComponent component, GridBagConstraints gbc, int x, int y,
            int width, int height, int anchor, Insets insets) {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = width;
        gbc.gridheight = height;
        gbc.anchor = anchor;
        gbc.insets = insets;
        panel.add(component, gbc);
    }
}
