/*
 * Formats each log entry with the DebugFormatter set in the constructor and passes the resulting
 * text to b.J.a.
 */
package com.aspose.email;

public class ConsoleAppender extends Appender {

    public ConsoleAppender() {
        setFormatter(new DebugFormatter());
    }

    @Override public void append(LogEntry entry) {
        com.belvovio.parser.internal.c.a.e.i.b.J
            .a(getFormatter().format(entry));
    }
}
