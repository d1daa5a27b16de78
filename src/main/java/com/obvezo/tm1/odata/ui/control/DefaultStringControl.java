/*
 * Routes a retrieved JSON string, by its property name, to peer controls: the server list, the
 * dimension chooser and the field-to-cube mapping. Property names it does not know are ignored.
 */
package com.obvezo.tm1.odata.ui.control;

public class DefaultStringControl extends AbstractStringControl {
	
	@Override
	protected void setStringContent(String strValue) {
		if(getPropertyName().equals("json_retrieved_servers")){
			ServerChooserControl serverChooserControl=(ServerChooserControl)getPropertyControl(getPeerConst("server_name"));
			serverChooserControl.setListContent(strValue);
		}
		
		else if(getPropertyName().equals("json_retrieved_cube_dimensions")){
			DimensionChooserControl dimensionChooserControl=(DimensionChooserControl)getPropertyControl(getPeerConst("selected_measure_dimension"));
			dimensionChooserControl.setListContent(strValue);

			// The mapping needs the cube name along with the dimensions. During a reset refresh
			// the name is read from the stored extension-object property instead of the live cube
			// control value.
			String cubeName=null;
			if(getSwingFeatureUI().getControlManager().isInResetRefresh()){
				cubeName=(String)getSwingFeatureUI().getExtensionObject().getProperty(getPeerConst("selected_cube"));
			}
			else {
				cubeName=(String)getSwingFeatureUI().getControlValue(getPeerConst("selected_cube"));
			}

			FieldsToCubeControl mappingControl=(FieldsToCubeControl)getPropertyControl(getPeerConst("fields_to_cube"));
			mappingControl.setDimensionsContent(cubeName, strValue);
		}
		else if(getPropertyName().equals("json_retrieved_measure_elements")){
			// Same choice as for the cube name: the stored property during a reset refresh, the
			// live control value otherwise.
			String measureName=null;
			if(getSwingFeatureUI().getControlManager().isInResetRefresh()){
				measureName=(String)getSwingFeatureUI().getExtensionObject().getProperty(getPeerConst("selected_measure_dimension"));
			}
			else {
				measureName=(String)getSwingFeatureUI().getControlValue(getPeerConst("selected_measure_dimension"));
			}

			FieldsToCubeControl mappingControl=(FieldsToCubeControl)getPropertyControl(getPeerConst("fields_to_cube"));
			mappingControl.setMeasureElementsContent(measureName, strValue);
		}
	}

	@Override
	public void disposeControl() {
	}
}
