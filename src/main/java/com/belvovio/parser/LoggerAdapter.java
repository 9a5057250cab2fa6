/*
 * Passes an error message and exception to the wrapped logger, and silently drops them when no
 * logger was given.
 */
package com.belvovio.parser;

import com.belvovio.parser.options.ILogger;

final class LoggerAdapter {

    private final ILogger logger;

    public LoggerAdapter(ILogger logger) {
        this.logger = logger;
    }

    public final void logError(String message, Exception ex) {
        if (logger != null) {
            logger.error(message, ex);
        }
    }
}
