package com.belvovio.parser.internal.engine.api.base.internal.errors;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

/**
 * A MessageException subtype with no state of its own; both constructors only forward to
 * MessageException.
 */
public class InvalidMessageException extends MessageException {

	/**
	 * @param str
	 *            exception message
	 */
	public InvalidMessageException(String str) {
		super(str);
	}

	/**
	 * @param str
	 *            exception message
	 * @param e
	 *            inner exception
	 */
	public InvalidMessageException(String str, SystemException3 e) {
		super(str, e);
	}
}
