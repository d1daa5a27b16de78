/*
 * Makes each list entry a dimension-typed TM1Object built from its name.
 */
package com.obvezo.tm1.odata.ui.control;

import com.obvezo.tm1.odata.ui.common.TM1Object;

public class DimensionListControl extends AbstractListControl {
	
	@Override
	protected TM1Object newObject(String name) {
			return TM1Object.newObject(TM1Object.Type.DIMENSION,name);
	}
}
