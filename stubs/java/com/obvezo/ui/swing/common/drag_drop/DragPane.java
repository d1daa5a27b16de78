/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.ui.swing.common.drag_drop;

import javax.swing.JComponent;

/** A glass pane that dragged items are drawn on. */
public class DragPane extends JComponent {
    private static final long serialVersionUID = 1L;
}
