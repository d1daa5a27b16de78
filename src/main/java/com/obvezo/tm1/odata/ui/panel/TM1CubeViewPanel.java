/*
 * Managed panel that only keeps the context passed at initialization: it creates no elements,
 * returns null for every id, and does nothing on dispose.
 */
package com.obvezo.tm1.odata.ui.panel;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;

public class TM1CubeViewPanel implements ManagedPanel
{

	private ManagedPanelContext context;

	@Override
	public void initManagedPanel(String panelID, Properties properties, ManagedPanelContext ctx)
	{
		this.context = ctx;

	}

	@Override
	public void disposeManagedPanel()
	{

	}

	@Override
	public ManagedUIElement createManagedUIElement(String elementID)
	{
		return null;
	}

}
