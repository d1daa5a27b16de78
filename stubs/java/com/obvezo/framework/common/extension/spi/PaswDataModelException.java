/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.common.extension.spi;

import com.obvezo.framework.common.PaswException;

public class PaswDataModelException extends PaswException {
    private static final long serialVersionUID = 1L;

    public PaswDataModelException(String message) {
        super(message);
    }
}
