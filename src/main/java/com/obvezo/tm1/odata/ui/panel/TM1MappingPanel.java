/*
 * Supplies the mapping panel's three managed buttons, chosen by element id, and builds each one
 * with the context received in initManagedPanel.
 */
package com.obvezo.tm1.odata.ui.panel;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.tm1.odata.ui.control.ManagedCreateButton;
import com.obvezo.tm1.odata.ui.control.ManagedMapButton;
import com.obvezo.tm1.odata.ui.control.ManagedSelectButton;

public class TM1MappingPanel implements ManagedPanel
{

	private ManagedPanelContext context;

	@Override
	public void initManagedPanel(String panelID, Properties properties, ManagedPanelContext ctx)
	{
		this.context = ctx;
	}

	@Override
	public ManagedUIElement createManagedUIElement(String id)
	{

		// initManagedPanel must run first, or the buttons are given a null context. Any other id
		// yields null.
		if (id.equals("selectButton")) {
			return new ManagedSelectButton(context);
		} else if (id.equals("mapButton")) {
			return new ManagedMapButton(context);
		} else if (id.equals("createButton")){
			return new ManagedCreateButton(context);
		}

		return null;
	}

	@Override
	public void disposeManagedPanel()
	{

	}

}
