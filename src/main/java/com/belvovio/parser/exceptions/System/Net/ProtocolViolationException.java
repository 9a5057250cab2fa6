package com.belvovio.parser.exceptions.System.Net;

import com.belvovio.parser.internal.c.a.ms.System.InvalidOperationException;

/**
 * An invalid-operation error raised for a protocol violation.
 */
public class ProtocolViolationException extends InvalidOperationException {
	public ProtocolViolationException () {
		super ();
	}

	public ProtocolViolationException (String message) {
		super (message);
	}
}
