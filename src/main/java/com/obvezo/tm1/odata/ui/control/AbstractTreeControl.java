/*
 * Base for string-valued property controls shown as a single-selection JTree in a scroll pane,
 * using the TM1Object renderer. Focus given to the scroll pane is passed on to the tree. A tree
 * that gains focus with nothing selected selects its first row, so keyboard use has a starting
 * point. As an ItemMover it reports whether anything is selected and accepts any non-empty
 * transfer, but transferData does nothing here.
 */
package com.obvezo.tm1.odata.ui.control;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ItemMover;
import com.obvezo.framework.ui.swing.PropertyControlContext;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeSelectionModel;

public abstract class AbstractTreeControl extends AbstractStringControl implements ItemMover {

    protected JTree tree;
    private JScrollPane scrollPane;


    @Override
    public void initControl(String propertyName, Properties properties, PropertyControlContext controlContext) {
        super.initControl(propertyName, properties, controlContext);
        tree = new JTree();
        tree.setCellRenderer(new TM1ObjectRenderer(getResourceProvider()));
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Clears the content through the subclass hook only after the tree exists, so the hook may
        // use the tree.
        setStringContent("");
        tree.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                if(tree.isSelectionEmpty()) {
                    // Row 0 is the first visible row of the tree.
                    tree.addSelectionRow(0);
                }
            }

            public void focusLost(FocusEvent e) {
            }
        });

        scrollPane = new JScrollPane(tree);
        scrollPane.setMinimumSize(new Dimension(100, 150));
        scrollPane.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                tree.grabFocus();
            }

            public void focusLost(FocusEvent e) {
            }
        });

        // Placed at row 1 of the layout panel, below anything a subclass puts in row 0.
        addComponent(scrollPane, 1, 0, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.LINE_START, zeroInsets);
    }


    @Override
    public void disposeControl() {
    }

    public boolean isCopy() {
        return false;
    }

    public boolean hasSelection() {
        return tree.getSelectionCount() > 0;
    }

    public boolean canTransfer(List<Object> data) {
        if (data != null && !data.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public void transferData(List<Object> data) {
    }

    @Override
    public JComponent getComponent() {
        return tree;
    }

    @Override
    public JComponent getUIComponent() {
        // The scroll pane is the UI component, while getComponent returns the tree itself for item
        // moving.
        return scrollPane;
    }

    protected JTree getTree() {
        return tree;
    }
}
