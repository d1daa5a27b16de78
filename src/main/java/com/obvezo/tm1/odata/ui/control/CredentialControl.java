/*
 * Holds a credential Structure as its value, without a visible component.
 */
package com.obvezo.tm1.odata.ui.control;

import com.obvezo.framework.common.core.Structure;
import com.obvezo.tm1.odata.common.PropertyHelper;

public class CredentialControl extends AbstractPropertyControl{
	private Structure propertyValue;
	private boolean bForceUpdate;

	@Override
	public Object getControlValue() {
		return propertyValue;
	}

	@Override
	public void setControlValue(Object value) {
		if(value!=null && value instanceof Structure) {
			// Replaces and notifies only if the Structure differs or setForceUpdate(true) was
			// called. The flag is cleared when used; null or non-Structure input is ignored and
			// leaves the flag set.
			if(!PropertyHelper.isIdenticalStructure(propertyValue,(Structure)value) || bForceUpdate) {
				bForceUpdate=false;
				propertyValue=(Structure)value;
				notifyControlValueChanged();
			}
		}
	}

	@Override
	public void disposeControl() {
	}

	public void setForceUpdate(boolean bValue) {
		bForceUpdate=bValue;
		
	}
}
