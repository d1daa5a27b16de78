package com.obvezo.tm1.odata.ui.control;

import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.tm1.odata.ui.common.UIUtilities;
import com.obvezo.tm1.odata.ui.dialog.SliceDialog;
import com.obvezo.tm1.odata.ui.panel.TM1LeafPanel;

import java.awt.event.ActionEvent;

public class ManagedSelectButton extends AbstractManagedButton {
	private static final String resKey = "selectButton";
	private static final String SLICE_DIALOG = "slice.dialog.LABEL";
	private TM1LeafPanel leafPanel = new TM1LeafPanel("", getSwingFeatureUI());
	/**
	 * Declared after leafPanel because the dialog is built around it.
	 */
	private SliceDialog dialog = UIUtilities.createSliceDialog(null, leafPanel, getResourceProvider(), SLICE_DIALOG);

	public ManagedSelectButton(ManagedPanelContext managedPanelContext) {
		super(managedPanelContext, resKey);

		// The dialog also listens to tree selection in leafPanel so it can respond when an element
		// is picked.
		dialog.setManagedPanelContext(managedPanelContext);

		// initialize event handles
		leafPanel.addTreeSelectionListener(dialog);
	}

    /**
     * The button should be enabled iff
     * the object is a dimension and the field is not mapped
     */
	@Override
	public boolean canEnable() {
		return isDimensionObject() && !isMapped();
	}

	@Override
	public void switchLabel() {
		/* Do nothing */
	}

	@Override
	protected void restoreLabel() {
		/* Do nothing */
	}

	/**
	 * Updates the element tree of the selected dimension
	 * and shows the dialog to let the user select the element.
	 *
	 * @param e event
	 */
	@Override
	protected void handleAction(ActionEvent e) {
		// update data
        String dimensionName = getLastSelectedTM1Object().getName();
		// The tree is rebuilt for the selected dimension, and the dialog opens with OK disabled.
		leafPanel.updateElementTree(dimensionName);
		dialog.setOkButtonDisabled();

		// show dialog
		dialog.setVisible(true);
		// isOK is read as soon as setVisible returns, which relies on the dialog blocking until it
		// is closed.
		if (dialog.isOK()) {
			// request the export UI peer to change data
			String elementName = leafPanel.getElementName();
			// An OK with no element name leaves the peer untouched.
			if (elementName != null && !elementName.isEmpty()) {
				getExportUIPeer().selectElement(elementName);
			}
		}
	}
}
