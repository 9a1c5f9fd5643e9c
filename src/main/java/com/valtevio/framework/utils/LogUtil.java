/*
 * Thin wrappers over commons-logging and String.format.
 */
package com.valtevio.framework.utils;

import org.apache.commons.logging.Log;

public class LogUtil {

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    public static void traceError(Log log, Throwable e) {
        // The exception message becomes the log text, and it may be null.
        log.error(e.getMessage(), e);
    }

    public static void traceError(Log log, Throwable e, String message) {
        log.error(message, e);
    }
}
