/*
 * Lets the user pick one dimension from a combo box of TM1Object entries, filled from the
 * retrieved cube dimensions JSON. The control value is the selected dimension's name.
 * setControlValue adds a missing name to the list before selecting it. When the list changes
 * outside reset refresh and initialisation, and the UI peer is the export peer, that peer is told
 * that the measure selection changed.
 */
package com.obvezo.tm1.odata.ui.control;

import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.tm1.odata.peer.TM1ExtensionObjectPeer;
import com.obvezo.tm1.odata.ui.common.TM1Object;
import com.obvezo.tm1.odata.ui.peer.TM1ExportUserInterfacePeer;
import com.obvezo.tm1.odata.ui.peer.TM1UserInterfacePeer;

import java.util.List;

import javax.swing.event.ListDataEvent;

public class DimensionChooserControl extends AbstractChooserControl {

	@Override
	public Object getControlValue() {
		return getSelectedDimension();
	}

	@Override
	public void setControlValue(Object value) {
		// Null is ignored without notification; non-String values are only logged.
		if(value!=null){
			if(value instanceof String){
				String dimensionName=(String)value;
				if(valueChanged(dimensionName)){
					setSelectedDimension(dimensionName);
					notifyControlValueChanged();
				}
			} else logger.error("Invalid value type.");
		}
	}
	
	/**
	 * Returns "" rather than null when nothing is selected, so the comparison in valueChanged
	 * never meets null.
	 */
	private String getSelectedDimension(){
		TM1Object selectedDimension=(TM1Object)getComboBox().getSelectedItem();
		if(selectedDimension!=null)
			return selectedDimension.getName();
		return "";
	}
	
	private void setSelectedDimension(String dimensionName){
		// A null or empty name leaves the selection untouched. A name not yet in the list is
		// appended as a new dimension entry before it is selected.
		if(dimensionName!=null && !dimensionName.isEmpty()){
			boolean bIncluded=false;
			for(int i=0;i<getComboBox().getItemCount();i++){
				TM1Object dimension=(TM1Object)getComboBox().getItemAt(i);
				if(dimensionName.equals(dimension.getName())) bIncluded=true;
			}
			if(!bIncluded) getComboBox().addItem(TM1Object.newObject(TM1Object.Type.DIMENSION,dimensionName));
			getComboBox().setSelectedItem(TM1Object.newObject(TM1Object.Type.DIMENSION,dimensionName));
		}
	}
	
	private boolean valueChanged(String newValue){
		return !getSelectedDimension().equals(newValue);
	}

	@Override
	protected void initContent() {
		String dimensions=(String)getSwingFeatureUI().getExtensionObject().getProperty("json_retrieved_cube_dimensions");
		setListContent(dimensions);
	}

	@Override
	public void setListContent(String strContent) {
		// The previous selection is saved before the items are rebuilt and is selected again
		// afterwards, so refreshing the list keeps the earlier choice.
		Object oldSelected=getComboBox().getSelectedItem();
		List<TM1Object> dimensionList=JsonHelper.toDimensionList(strContent);
		getComboBox().removeAllItems();
		for(TM1Object dimension: dimensionList)
			getComboBox().addItem(dimension);

		if(oldSelected!=null && oldSelected instanceof TM1Object)
			getComboBox().setSelectedItem(oldSelected);
	}
	
	@Override
	public void contentsChanged(ListDataEvent e) {
		super.contentsChanged(e);
		// The reset-refresh and init checks stop those phases from calling measureSelectChanged.
		// Only the export UI peer is notified; any other peer type is left alone.
		if(!getSwingFeatureUI().getControlManager().isInResetRefresh() && !inInit()){
			ExtensionObjectSwingUIPeer uiPeer=getSwingFeatureUI().getSwingUIPeer();
			if(uiPeer instanceof TM1ExportUserInterfacePeer){
				TM1ExportUserInterfacePeer exportUIPeer=(TM1ExportUserInterfacePeer)uiPeer;
				exportUIPeer.measureSelectChanged();
			}
		}
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		super.intervalAdded(e);
		if(!getSwingFeatureUI().getControlManager().isInResetRefresh() && !inInit()){
			ExtensionObjectSwingUIPeer  uiPeer=getSwingFeatureUI().getSwingUIPeer();
			if(uiPeer instanceof TM1ExportUserInterfacePeer){
				TM1ExportUserInterfacePeer exportUIPeer=(TM1ExportUserInterfacePeer)uiPeer;
				exportUIPeer.measureSelectChanged();
			}
		}
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		super.intervalRemoved(e);
		if(!getSwingFeatureUI().getControlManager().isInResetRefresh() && !inInit()){
			ExtensionObjectSwingUIPeer uiPeer=getSwingFeatureUI().getSwingUIPeer();
			if(uiPeer instanceof TM1ExportUserInterfacePeer){
				TM1ExportUserInterfacePeer exportUIPeer=(TM1ExportUserInterfacePeer)uiPeer;
				exportUIPeer.measureSelectChanged();
			}
		}
	}
	
	private TM1ExtensionObjectPeer getTM1ExtensionObjectPeer(){
		return ((TM1UserInterfacePeer)getSwingFeatureUI().getSwingUIPeer()).getTM1ExtensionObjectPeer();
	}
	
}
