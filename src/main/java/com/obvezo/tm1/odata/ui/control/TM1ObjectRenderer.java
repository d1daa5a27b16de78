/*
 * Draws TM1Object values with their name and a type icon in both JTree and JList cells. Tree cells
 * reuse this label after DefaultTreeCellRenderer has styled it. When the object is mapped, the
 * label is wrapped in a new panel, followed by an arrow icon and the mapped field name. List cells
 * are produced by a wrapped ListCellRenderer and are only adjusted when it returns a JLabel. Both
 * paths choose the icon through getIcon, which maps the object's type to a resource key.
 */
package com.obvezo.tm1.odata.ui.control;

import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.tm1.odata.ui.common.TM1Object;
import com.obvezo.tm1.odata.ui.common.UIUtilities;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renderer of TM1 objects in trees and lists - when an object in the tree is
 * mapped, shows the mapped Field name after an arrow.
 */
public class TM1ObjectRenderer extends DefaultTreeCellRenderer implements
        ListCellRenderer {
    /**
     * Resource key of the arrow icon shown between a mapped object and its field name.
     */
    private static final String ARROWPATH = "mappingarrow";  //$NON-NLS-1$

    SwingResourceProvider resourceProvider;

    /**
     * Delegate for list cells; the one-argument constructor supplies a DefaultListCellRenderer.
     */
    ListCellRenderer listCellRenderer;

    public TM1ObjectRenderer(SwingResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
        listCellRenderer = new DefaultListCellRenderer();
    }

    public TM1ObjectRenderer(SwingResourceProvider resourceProvider,
            ListCellRenderer listCellRenderer) {
        this.resourceProvider = resourceProvider;
        this.listCellRenderer = listCellRenderer;

    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        // The super call sets selection colors and the default text and icon, which the lines
        // below then override for TM1Object nodes.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Every tree value must be a DefaultMutableTreeNode, or this cast throws
        // ClassCastException.
        if (((DefaultMutableTreeNode) value).getUserObject() instanceof TM1Object) {
            TM1Object tm1Object = (TM1Object) ((DefaultMutableTreeNode) value).getUserObject();
            setText(tm1Object.getName());
            ImageIcon icon = getIcon(resourceProvider, tm1Object.getType());
            // If no icon is found, the default leaf or folder icon set by the super call stays.
            if (icon != null) {
                setIcon(icon);
            }
            if (tm1Object.isMapped()) {
                // A new panel is built for each mapped row painted; the zero gaps keep the arrow
                // and field name flush against the name label.
                JPanel leftPanelList = new JPanel();
                leftPanelList.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
                leftPanelList.add(this);
                leftPanelList.add(new JLabel(UIUtilities.createIcon(resourceProvider, ARROWPATH)));
                leftPanelList.add(new JLabel(tm1Object.getMappedFieldName()));
                return leftPanelList;
            }
        }
        return this;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object object, int index, boolean isSelected, boolean cellHasFocus) {
        Component cell = listCellRenderer.getListCellRendererComponent(list, object, index, isSelected, cellHasFocus);
        // Other values, and delegates that return something other than a JLabel, pass through
        // unchanged.
        if (object != null && object instanceof TM1Object && cell instanceof JLabel) {
            JLabel label = (JLabel)cell;
            TM1Object tm1Object = (TM1Object)object;
            ImageIcon icon = getIcon(resourceProvider, tm1Object.getType());
            label.setText(tm1Object.getName());
            // Unlike the tree path, a null icon is set here too, which clears any icon the
            // delegate gave.
            label.setIcon(icon);
        }
        return cell;
    }

    /**
     * Get the icon associated with the type of TM1Object.
     *
     * @param provider resource provider the icon is loaded from
     * @param type type of the TM1Object
     * @return ImageIcon
     */
    private static ImageIcon getIcon(SwingResourceProvider provider, TM1Object.Type type) {
        String path = ""; //$NON-NLS-1$
        // The type must not be null, since a switch on a null enum throws NullPointerException;
        // types without a case keep the empty path.
        switch (type) {
        case CUBE:
            path = "tm1_cube"; //$NON-NLS-1$
            break;

        case VIEW:
            path = "tm1_view"; //$NON-NLS-1$
            break;

        case DIMENSION:
            path = "tm1_dimension"; //$NON-NLS-1$
            break;

        case ELEMENT:
            path = "tm1_element"; //$NON-NLS-1$
            break;

        case MEASURE_ELEMENT:
            path = "tm1_measure"; //$NON-NLS-1$
            break;
        case NEW_MEASURE_ELEMENT:
            path = "tm1_measure_new"; //$NON-NLS-1$
            break;

        default:
        }
        return UIUtilities.createIcon(provider, path);
    }
}
