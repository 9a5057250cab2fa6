package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * Represents an exception that is thrown when an operation has been canceled.
 */
public class OperationCanceledException2 extends SystemException2
{
  /** field for serialization. */
  private static final long serialVersionUID = 6497548777785827418L;

  /** Default exception message. */
  private static final String DEFAULT_MESSAGE = "The operation was canceled.";

  /** Creates the exception. */
  public OperationCanceledException2()
  {
      // Every constructor ends in SystemException2, so all of them carry the same HResult it sets;
      // only the message differs.
      super(DEFAULT_MESSAGE);
  }

  /** Creates the exception by the specified message.
   * @param message the message */
  public OperationCanceledException2(final String message)
  {
      super(message);
  }

  /** Creates the exception by the specified message and inner exception.
   * @param message the message
   * @param innerException the inner exception */
  public OperationCanceledException2(final String message, final Throwable innerException)
  {
      super(message, innerException);
  }
}
