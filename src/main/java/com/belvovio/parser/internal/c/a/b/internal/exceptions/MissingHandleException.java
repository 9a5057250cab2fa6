package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * A named handle that does not exist; it extends ApplicationException2 rather than
 * SystemException2, so it does not get the HResult set there.
 */
public class MissingHandleException extends ApplicationException2
{
  /**
   * Creates an instance of the class.
   */
  public MissingHandleException()
  {
    super("No handle of the given name exists.");
  }

  /**
   * Creates an instance of the class.
   * @param message The message.
   */
  public MissingHandleException(final String message)
  {
    super(message);
  }

  /**
   * Creates an instance of the class.
   * @param message The message.
   * @param innerException The inner exception.
   */
  public MissingHandleException(final String message, final Throwable innerException)
  {
    super(message, innerException);
  } 
}
