/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.ui.common;

/** Anything a node dialog shows. */
public interface UIElement {
}
