/*
 * Graphics error type whose four constructors each pass message, cause, both or neither straight
 * to the drawing library's base exception.
 */
package com.belvovio.parser.internal.c.a.e.internal.errors;

public class GraphicsException extends com.belvovio.parser.internal.lib.drawing.core.system.exceptions.Exception
{
	public GraphicsException()
	{
		super();
	}

	public GraphicsException(String message)
	{
		super(message);
	}

	public GraphicsException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public GraphicsException(Throwable cause)
	{
		super(cause);
	}
}
