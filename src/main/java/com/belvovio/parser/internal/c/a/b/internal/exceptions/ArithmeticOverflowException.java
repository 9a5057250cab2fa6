package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * Subclass of ArithmeticOverflowException2 that only supplies a default overflow message; the
 * other constructors pass the message and inner exception through.
 */
public class ArithmeticOverflowException extends ArithmeticOverflowException2
{
  /** Default exception message. */
  private static final String DEFAULT_MESSAGE = "Arithmetic operation resulted in an overflow.";

  /** Creates the exception. */
  public ArithmeticOverflowException()
  {
      super(DEFAULT_MESSAGE);
  }

  /** Creates the exception by the specified message.
   * @param message the message */
  public ArithmeticOverflowException(final String message)
  {
      super(message);
  }

  /** Creates the exception by the specified message and inner exception.
   * @param message the message
   * @param innerException the inner exception */
  public ArithmeticOverflowException(final String message, final Throwable innerException)
  {
      super(message, innerException);
  }
}
