/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.common;

public class PaswException extends Exception {
    private static final long serialVersionUID = 1L;

    public PaswException(String message) {
        super(message);
    }
}
