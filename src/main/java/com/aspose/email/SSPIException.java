/*
 * Exception that carries an integer error code. Only the package-private (int, String) constructor
 * records the code, and the single-message constructor routes through it with 0. Every other
 * constructor leaves the code at 0.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.exceptions.v;

public class SSPIException extends AsposeException
{
	private int errorCode;

	public SSPIException(String message)
	{
		this(0, message);
	}

	public SSPIException(String format, Object... parameters)
	{
		super(r.a(format, parameters));
	}

	SSPIException(int errorCode, String message)
	{
		// A nonzero code is formatted together with the message text. Zero uses a second format
		// that takes the message alone.
		super(errorCode != 0
			? r.a(StringDecoder.decode(new byte[]{}), errorCode, message)
			: r.a(StringDecoder.decode(new byte[]{}), message));

		this.errorCode = errorCode;
	}

	public SSPIException()
	{
	}

	public SSPIException(String message, v innerException)
	{
		super(message, innerException);
	}

	public SSPIException(v innerException)
	{
		super(innerException);
	}

	public final int getErrorCode()
	{
		return errorCode;
	}
}
