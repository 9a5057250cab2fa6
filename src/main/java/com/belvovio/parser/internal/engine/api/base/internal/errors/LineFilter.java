package com.belvovio.parser.internal.engine.api.base.internal.errors;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

/**
 * A MessageException subtype with no state of its own; constructors forward their arguments
 * unchanged.
 */
public class LineFilter extends MessageException {
	/**
	 * @param str
	 *            exception message
	 */
	public LineFilter(String str) {
		super(str);
	}

	/**
	 * @param str
	 *            exception message
	 * @param e
	 *            inner exception
	 */
	public LineFilter(String str, SystemException3 e) {
		super(str, e);
	}

}
