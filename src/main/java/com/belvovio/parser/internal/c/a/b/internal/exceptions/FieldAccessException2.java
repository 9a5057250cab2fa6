/*
 * Reports a denied field access as a MemberAccessException; the two-argument form accepts only a
 * SystemException3 as its inner exception, not any Throwable.
 */
package com.belvovio.parser.internal.c.a.b.internal.exceptions;

public class FieldAccessException2 extends MemberAccessException {

	public FieldAccessException2() {
		super("The caller does not have permission to access this field.");
	}

	public FieldAccessException2(String message) {
		super(message);
	}

	public FieldAccessException2(String message, SystemException3 innerException) {
		super(message, innerException);
	}

}
