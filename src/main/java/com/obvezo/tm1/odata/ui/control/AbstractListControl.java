/*
 * Base for property controls whose value is an ordered list of names, shown in a single-selection
 * JList inside a scroll pane. setControlValue turns each name into a TM1Object through the
 * subclass factory newObject. getControlValue reads the names back from the model in display
 * order. As an ItemMover it gives up its selected item through getTransferData and appends
 * incoming items through transferData. Both rebuild the list data and report a value change,
 * getTransferData only when it commits.
 */
package com.obvezo.tm1.odata.ui.control;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ItemMover;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.tm1.odata.ui.common.TM1Object;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public abstract class AbstractListControl extends AbstractPropertyControl implements ItemMover {
    private JScrollPane scrollPane;
    private JList list;

    @Override
    public JComponent getUIComponent() {
        return list;
    }

    protected JList getList() {
        return list;
    }

    @Override
    public void initControl(String propertyName, Properties properties, PropertyControlContext controlContext) {
        super.initControl(propertyName, properties, controlContext);
        list = new JList();
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new TM1ObjectRenderer(getResourceProvider()));

        scrollPane = new JScrollPane(list);
        scrollPane.setMinimumSize(new Dimension(100, 110));

        addComponent(scrollPane, 0, 0, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.LINE_START, zeroInsets);
    }


    @Override
    public Object getControlValue() {
        // Builds a new Vector on every call; every model element must be a TM1Object or the cast
        // fails.
        List<String> names = new Vector();
        ListModel model = list.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            TM1Object object = (TM1Object) model.getElementAt(i);
            String name = object.getName();
            names.add(name);
        }
        return names;
    }

    @Override
    public void setControlValue(Object value) {
        // Anything that is not a List, including null, empties the list; elements of a List are
        // used as Strings while they are iterated.
        if ((value == null) || !(value instanceof List)) {
            list.setListData(new Vector());
        } else {
            List<String> names = (List<String>) value;
            Vector dataList = new Vector();
            for (String name : names) {
                dataList.add(newObject(name));
            }
            list.setListData(dataList);
        }
    }

    protected abstract TM1Object newObject(String name);

    @Override
    public void disposeControl() {
    }

    public boolean isCopy() {
        return false;
    }

    public boolean hasSelection() {
        Object[] selected = list.getSelectedValues();
        // True when at least one item is selected.
        return selected != null && selected.length > 0 ? true : false;
    }

    public boolean canTransfer(List<Object> data) {
        return data != null && data.isEmpty() == false ? true : false;
    }

    @Override
    public List<Object> getTransferData(String operationId, boolean commit) {
        // The selection is captured before the list is rebuilt, so the removed item is still
        // returned.
        Object[] selected = list.getSelectedValues();
        if (commit) {
            // Only the index from getSelectedIndex, the lowest selected index, is dropped. With
            // single selection that is the one selected item. With nothing selected the index is
            // -1, so every item is kept.
            int idx = list.getSelectedIndex();
            Vector allData = new Vector();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (i != idx) {
                    allData.add(list.getModel().getElementAt(i));
                }
            }
            list.removeAll();
            list.setListData(allData);
            list.updateUI();

            notifyControlValueChanged();
        }
        return (new ArrayList(Arrays.asList(selected)));
    }

    @Override
    public void transferData(List<Object> data) {
        // Copies the current model and appends the incoming items after it, so the existing order
        // is kept. Example: a list [A, B] receiving [C] becomes [A, B, C], with C selected and
        // scrolled into view.
        Vector allData = new Vector();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            allData.add(list.getModel().getElementAt(i));
        }
        allData.addAll(data);
        list.removeAll();
        list.setListData(allData);
        // Expects non-empty data, which canTransfer checks; the first incoming item becomes the
        // selection.
        list.setSelectedValue(data.get(0), true);

        notifyControlValueChanged();
    }

    public JComponent getComponent() {
        return list;
    }
}
