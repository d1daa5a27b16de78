/*
 * Declares one no-argument callback, invokeHelp, with no return value.
 */
package com.obvezo.tm1.odata.ui.common;

public interface HelpListener {
	public void invokeHelp();		
}
