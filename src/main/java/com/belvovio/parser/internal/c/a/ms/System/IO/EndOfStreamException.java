package com.belvovio.parser.internal.c.a.ms.System.IO;

import com.belvovio.parser.exceptions.System.IO.IOException;

/**
 * Raised on reading past the end of a stream, as System.IO.EndOfStreamException.
 */
public class EndOfStreamException extends IOException
{
	/**
	 * A catch of the port's IOException also catches this exception.
	 */
	public EndOfStreamException(String message)
	{
		super(message);
	}
}
