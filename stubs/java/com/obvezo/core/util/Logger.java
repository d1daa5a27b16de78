/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.core.util;

/** The workbench's logger; hands on to log4j. */
public class Logger {
    private final org.apache.log4j.Logger delegate;

    private Logger(org.apache.log4j.Logger delegate) {
        this.delegate = delegate;
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(org.apache.log4j.Logger.getLogger(type));
    }

    public void error(String message, Throwable cause) {
        delegate.error(message, cause);
    }
}
