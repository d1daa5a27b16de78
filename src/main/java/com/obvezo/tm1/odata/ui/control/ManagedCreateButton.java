package com.obvezo.tm1.odata.ui.control;

import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.tm1.odata.ui.common.UIUtilities;
import com.obvezo.tm1.odata.ui.dialog.CreateDialog;
import com.obvezo.tm1.odata.ui.panel.TM1CreatePanel;

import java.awt.event.ActionEvent;

public class ManagedCreateButton extends AbstractManagedButton {
	private String createString = getResourceProvider().getLabel(resKey);
	private String deleteString = getResourceProvider().getLabel(delKey);
	/**
	 * Field order matters because dialog is built around createPanel. Both initializers run after
	 * the super constructor returns and before the constructor body.
	 */
	private TM1CreatePanel createPanel = new TM1CreatePanel("", getSwingFeatureUI());
	private CreateDialog dialog = UIUtilities.createCreateDialog(null, createPanel, getResourceProvider(), CREATE_DIALOG);
	private static final String resKey = "createButton";
	private static final String delKey = "deleteButton";
	private static final String CREATE_DIALOG = "create.dialog.LABEL";
	public ManagedCreateButton(ManagedPanelContext managedPanelContext) {
		super(managedPanelContext, resKey);
		dialog.setManagedPanelContext(managedPanelContext);
	}

    /**
     * The button should be enable iff
     * the storage is numeric and the object is a measure dimension OR
     * the field is mapped and the element is manually created
     */
	@Override
	public boolean canEnable() {
		// && binds tighter than ||, so this reads as (numeric and measure dimension) or (mapped
		// and created measure).
		return (isStorageNumeric() && isMeasureDimensionObject() ||
                isMapped() && isCreatedMeasure());
	}

	@Override
	public void switchLabel() {
		this.button.setText(deleteString);

		this.setAccessKey(delKey);
	}

	@Override
	protected void restoreLabel() {
		this.button.setText(createString);

		this.setAccessKey(resKey);
	}

	/**
	 * Creates a new element or removes the created one
	 * @param e event
	 */
	@Override
	protected void handleAction(ActionEvent e) {
		// The current label text selects create or delete, so switchLabel and restoreLabel must
		// keep the text and access key in step.
		if (button.getText().equals(createString)) {
			dialog.setVisible(true);
			if (dialog.isOK()) {
				String fieldName = getSelectedFieldName();
				String newElementName = createPanel.getCreatedName();
				// request the export UI peer to change data
				getExportUIPeer().createNewElement(fieldName, newElementName);
			}
		} else {
			getExportUIPeer().removeElement();
			
			// After removal the label goes back to create and the button is disabled.
			restoreLabel();
			button.setEnabled(false);
		}
	}
}
