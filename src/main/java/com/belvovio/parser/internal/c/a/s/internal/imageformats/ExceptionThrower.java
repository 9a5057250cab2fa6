package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.c.a.ms.System.InvalidOperationException;

/**
 * Routes failures into InvalidOperationException; neither method returns normally.
 */
class ExceptionThrower {

	public void fail(String s) {
		throw new InvalidOperationException(s);
	}

	/**
	 * Keeps the underlying exception as the cause.
	 */
	public void fail(String s, Exception innerException) {
		throw new InvalidOperationException(s, innerException);
	}

}
