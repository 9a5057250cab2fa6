package com.belvovio.parser.options;

/**
 * Receives the errors that the parser reports.
 */
public interface ILogger {
    /**
     * Called once for each error the parser reports.
     */
    void error(String message, Exception exception);
}
