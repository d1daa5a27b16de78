/*
 * Edits one string property, the admin host name, through a single text field. initControl must
 * run first: it creates the field after the parent's setup and places it in the top-left grid
 * cell, stretching horizontally. Every other method reads that field, and disposeControl drops it.
 * Changes arriving through setControlValue notify only when the text really changes.
 */
package com.obvezo.tm1.odata.ui.control;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.tm1.odata.ui.common.UIUtilities;

import java.awt.GridBagConstraints;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class AdminHostControl extends AbstractStringControl {
	private static final Logger logger=Logger.getLogger(AdminHostControl.class);
	private final static String ADMIN_HOST_NAME_KEY="admin_host_name";

	private JTextField textAdminHostURL;

	@Override
	public JComponent getUIComponent() {
		return textAdminHostURL;
	}

	@Override
	public void disposeControl() {
		textAdminHostURL=null;
	}
	
	@Override
	public Object getControlValue() {
		return textAdminHostURL.getText();
	}

	@Override
	public void setControlValue(Object value) {
		// A null value clears the field, but it notifies only when there was text to clear, so
		// repeated nulls stay quiet.
		if(value==null) {
			if(textAdminHostURL.getText()!=null && !textAdminHostURL.getText().isEmpty()) {
				textAdminHostURL.setText("");
				notifyControlValueChanged();
			}
		}
		else if(value instanceof String){
			String strValue=(String)value;
			String oldValue=textAdminHostURL.getText();
			// Equal text is skipped, so setting "abc" twice notifies once.
			if(!strValue.equals(oldValue)) {
				textAdminHostURL.setText(strValue);
				notifyControlValueChanged();
			}
		}
		else logger.error("Invalid value type for property "+getPropertyName()+", "+value.getClass().getName());
	}
	
	@Override
	protected void setStringContent(String strValue) {
		textAdminHostURL.setText(strValue);
	}

	@Override
	public void initControl(String propertyName, Properties properties, PropertyControlContext controlContext) {
		super.initControl(propertyName, properties, controlContext);
		
		textAdminHostURL=UIUtilities.createTextField(getResourceProvider(),ADMIN_HOST_NAME_KEY);

		addComponent(textAdminHostURL,0,0,1,1,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.FIRST_LINE_START,zeroInsets);
	}
}
