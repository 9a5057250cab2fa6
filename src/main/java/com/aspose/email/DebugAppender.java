package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.g.a_2;

/**
 * This class formats log messages and passes them to the debug output.
 */
public class DebugAppender extends Appender
{

	/**
	 * Default constructor.
	 */
	public DebugAppender()
    {
		setFormatter(new DebugFormatter());
    }

	/**
	 * Appends new log entry.
	 */
	@Override
	public void append(LogEntry entry)
    {
        a_2.b(getFormatter().format(entry));
    }
}
