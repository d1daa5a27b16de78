/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.ui.swing.control;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** A panel laid out with GridBag constraints given cell by cell. */
public class DefaultControlPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public DefaultControlPanel(String id) {
        super(new GridBagLayout());
        setName(id);
    }

    public void addComponent(JComponent component, int row, int col, int width, int height, double weightX,
            double weightY, int fill, int anchor, Insets insets) {
        add(component, new GridBagConstraints(col, row, width, height, weightX, weightY, anchor, fill, insets, 0, 0));
    }

    public Insets getDefaultInsets() {
        return new Insets(2, 4, 2, 4);
    }
}
