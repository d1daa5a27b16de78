/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.ui.swing.control;

import javax.swing.JList;

/** A list of field names. */
public class FieldList extends JList<Object> {
    private static final long serialVersionUID = 1L;

    public FieldList() {
        super(new FieldListModel());
    }

    public FieldListModel getFieldListModel() {
        return (FieldListModel) getModel();
    }
}
