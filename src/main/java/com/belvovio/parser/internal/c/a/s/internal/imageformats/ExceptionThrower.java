/*
 * Throws InvalidOperationException with a message and, in the second overload, an inner cause;
 * neither method ever returns normally.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.c.a.ms.System.InvalidOperationException;

class ExceptionThrower {

	public void fail(String message) {
		throw new InvalidOperationException(message);
	}

	public void fail(String message, Exception innerException) {
		throw new InvalidOperationException(message, innerException);
	}

}
