/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.ui.swing.control;

import javax.swing.DefaultListModel;

/** The field names a FieldList shows. */
public class FieldListModel extends DefaultListModel<Object> {
    private static final long serialVersionUID = 1L;
}
