package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2;

/**
 * List of log appenders.
 */
public class AppenderCollection extends a_2<IAppender> {

	/**
	 * Adds the specified log appender.
	 * 
	 * @param value The log appender.
	 * @return The index of the appender added.
	 */
	public final int addAppender(IAppender value) {
		get_Items().addItem(value);

		return get_Items().indexOfItem(value);
	}

	/**
	 * Adds the range of appenders.
	 * 
	 * @param value The appenders.
	 */
	public final void addRange(Iterable<IAppender> value) {

		if (value != null) {

			for (IAppender a : value) {
				get_Items().addItem(a);
			}
		}
	}
}
