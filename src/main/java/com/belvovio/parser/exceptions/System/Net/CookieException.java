/*
 * Format exception for cookie errors; each constructor only forwards its message and an
 * ExceptionBase cause to FormatException.
 */
package com.belvovio.parser.exceptions.System.Net;

import com.belvovio.parser.exceptions.System.FormatException;
import com.belvovio.parser.internal.ported.dotnet.ms.System.ExceptionBase;

public class CookieException extends FormatException {
	public CookieException () {
		super();
	}

	public CookieException (String msg) {
		super(msg);
	}

	public CookieException (String msg,  ExceptionBase innerException) {
		super(msg,innerException);
	}
	
}
