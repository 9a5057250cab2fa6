/*
 * Exception for codec failures; its constructors pass an optional message and cause on to the base
 * exception class.
 */
package com.belvovio.parser.internal.mapi;

class CodecException extends AsposeException
{
	private static final long serialVersionUID = 1L;

	CodecException()
	{
	}

	public CodecException(String message)
	{
		super(message);
	}

	public CodecException(String message, Throwable exception)
	{
		super(message, exception);
	}
}
