/*
 * Managed panel that keeps its context and creates no UI elements: createManagedUIElement returns
 * null for the warning text id and for every other id, and disposal does nothing.
 */
package com.obvezo.tm1.odata.ui.panel;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;

public class TM1MessagePanel implements ManagedPanel
{
	private ManagedPanelContext context;
	private static final String WARNING_TEXT = "warningText";

	@Override
	public void initManagedPanel(String panelID, Properties properties, ManagedPanelContext ctx)
	{
		this.context = ctx;
		
	}

	@Override
	public ManagedUIElement createManagedUIElement(String id)
	{
		
		if(id.equals(WARNING_TEXT)){
			return null;
		}
		
		return null;
	}

	@Override
	public void disposeManagedPanel()
	{
		
	}

}
