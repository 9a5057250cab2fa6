/*
 * Reports an invalid cast as a standard ClassCastException, so callers can catch it by that type,
 * and exposes its cause through getInnerException.
 */
package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.util.RuntimeTypeMarker;

@RuntimeTypeMarker
public class InvalidCastException2 extends ClassCastException
{
  /**
   * The default exception message
   */
  private static final String DEFAULT_MESSAGE = "Specified cast is not valid.";

  public InvalidCastException2()
  {
    super(DEFAULT_MESSAGE);
  }

  public InvalidCastException2(String message)
  {
    super(message);
  }

  public InvalidCastException2(String message, Throwable cause)
  {
    // ClassCastException has no message-and-cause constructor, so the cause is attached with
    // initCause right after construction.
    super(message);
    super.initCause(cause);
  }

  public Throwable getInnerException()
  {
    return getCause();
  }
}
