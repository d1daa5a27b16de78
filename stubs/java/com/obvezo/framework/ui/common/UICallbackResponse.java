/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.ui.common;

import com.obvezo.core.property.DefaultProperties;

/** The workbench's answer to a UICallbackRequest. */
public class UICallbackResponse extends DefaultProperties {
}
