package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * Default message is just the class-style name "ApplicationException". It extends SystemException3
 * directly, so no HResult is set in this class.
 */
public class ApplicationException2 extends SystemException3
{
  /** Default exception message. */
  private static final String DEFAULT_MESSAGE = "ApplicationException";

  /** Creates the exception. */
  public ApplicationException2()
  {
      super(DEFAULT_MESSAGE);
  }

  /** Creates the exception by the specified message.
   * @param message the message */
  public ApplicationException2(final String message)
  {
      super(message);
  }

  /** Creates the exception by the specified message and inner exception.
   * @param message the message
   * @param innerException the inner exception */
  public ApplicationException2(final String message, final Throwable innerException)
  {
      super(message, innerException);
  }
}
