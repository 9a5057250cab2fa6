/*
 * Base exception for InvalidMessageException, LineFilter and SegmentMode; the constructors forward
 * the message and an optional SystemException3 or Throwable cause unchanged.
 */
package com.belvovio.parser.internal.engine.api.base.internal.errors;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class MessageException extends SystemException3 {

	public MessageException(String s) {
		super(s);
	}

	public MessageException(String s, SystemException3 t) {
		super(s, t);
	}

	public MessageException(String s, Throwable t) {
		super(s, t);
	}
}
