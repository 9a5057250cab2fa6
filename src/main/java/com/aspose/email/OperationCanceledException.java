package com.aspose.email;

/**
 * The exception that is thrown when an operation is canceled.
 * 
 */
public class OperationCanceledException extends com.aspose.email.AsposeException
{
	/**
	 * Initializes a new instance of the {@link com.aspose.email.OperationCanceledException} class.
	 */
	public OperationCanceledException()
	{
		super("Operation has been canceled");
	}

	/**
	 * Initializes a new instance of the {@link com.aspose.email.OperationCanceledException} class with a specified error message.
	 * 
	 * @param message The message that describes the error.
	 */
	public OperationCanceledException(String message)
	{
		super(message);
	}

	/**
	 * Initializes a new instance of the {@link com.aspose.email.OperationCanceledException} class with a specified error message.
	 * 
	 * @param format Message text.
	 * @param parameters Message arguments.
	 */
	public OperationCanceledException(final String format, Object... parameters)
	{
		this(com.belvovio.parser.internal.c.a.e.i.b.r.a(format, parameters));
	}

	/**
	 * Initializes a new instance of the {@link com.aspose.email.OperationCanceledException} class with a specified error message and an innerException.
	 * 
	 * @param message Message string.
	 * @param innerException Inner exception.
	 */
	public OperationCanceledException(String message, com.belvovio.parser.internal.c.a.e.s.exceptions.v innerException)
	{
		super(message, innerException);
	}
}
