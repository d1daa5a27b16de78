package com.obvezo.tm1.odata.ui.control;

import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.tm1.odata.ui.peer.TM1ExportUserInterfacePeer;

import java.awt.event.ActionEvent;

public class ManagedMapButton extends AbstractManagedButton {
	private String mapString = getResourceProvider().getLabel(resKey);
	private String unmapString = getResourceProvider().getLabel(unmapKey);
	private static final String resKey = "mapButton";
	private static final String unmapKey = "unmapButton";
	private static final String MAP_LABEL = " (M)";
	private static final String SLICE_LABEL = " (S)";

	public ManagedMapButton(ManagedPanelContext managedPanelContext) {
		super(managedPanelContext, resKey);
	}

    /**
     * The button should be enabled iff the field is mapped and
     * the object is a dimension or a measure element OR
     * the storage is string and the object is a dimension OR
     * the storage is numeric and the object is a measure element.
     */
	@Override
	public boolean canEnable() {
		// Grouping: (mapped and (dimension or measure element)) or (string storage and dimension)
		// or (numeric storage and measure element).
		return (isMapped() && (isDimensionObject() || isMeasureElementObject()) ||
                isStorageString() && isDimensionObject()||
                isStorageNumeric() && isMeasureElementObject());
	}

	@Override
	public void switchLabel() {
		this.button.setText(unmapString);

		this.setAccessKey(unmapKey);
	}

	@Override
	protected void restoreLabel() {
		this.button.setText(mapString);

		this.setAccessKey(resKey);
	}

	/**
	 * Map or unmap the field to the selected tree item
	 * @param e where the event comes from
	 */
	@Override
	protected void handleAction(ActionEvent e) {
		// The peer must be a TM1ExportUserInterfacePeer, or this cast throws ClassCastException.
		TM1ExportUserInterfacePeer exportUIPeer = (TM1ExportUserInterfacePeer) getSwingFeatureUI().getSwingUIPeer();
		// The label text decides between map and unmap. Mapping leaves the label unchanged here,
		// while unmapping restores the map label after the peer call.
		if (button.getText().equals(mapString)) {
			exportUIPeer.mapField();
		} else {
			exportUIPeer.unmapField();
			restoreLabel();
		}
	}
}
