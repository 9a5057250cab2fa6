/*
 * Logs formatted messages: errors with an attached exception, and debug output.
 */
package com.belvovio.parser;

interface Logger2 {
    void error(Throwable exception, String format, Object... arguments);

    void debug(String format, Object... arguments);
}
