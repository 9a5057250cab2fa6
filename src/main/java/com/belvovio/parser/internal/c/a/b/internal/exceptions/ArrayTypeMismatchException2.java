package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * Raised when an element is accessed as a type the array does not allow; the default text says so
 * and the other constructors pass their message through unchanged.
 */
public class ArrayTypeMismatchException2 extends SystemException2
{
  /** Default exception message. */
  private static final String DEFAULT_MESSAGE = "Attempted to access an element as a type incompatible with the array.";

  /** Creates the exception. */
  public ArrayTypeMismatchException2()
  {
      super(DEFAULT_MESSAGE);
  }

  /** Creates the exception by the specified message.
   * @param message the message */
  public ArrayTypeMismatchException2(final String message)
  {
      super(message);
  }

  /** Creates the exception by the specified message and inner exception.
   * @param message the message
   * @param innerException the inner exception */
  public ArrayTypeMismatchException2(final String message, final Throwable innerException)
  {
      super(message, innerException);
  }
}
