package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * A MemberAccessException for a method that cannot be reached; the no-argument form supplies a
 * fixed default text.
 */
public class MethodAccessException2 extends MemberAccessException
{
  /**
   * Creates an instance of the class.
   */
  public MethodAccessException2()
  {
    super("Cannot access method.");
  }

  /**
   * Creates an instance of the class.
   * @param message The message.
   */
  public MethodAccessException2(final String message)
  {
    super(message);
  }

  /**
   * Creates an instance of the class.
   * @param message The message.
   * @param innerException The inner exception.
   */
  public MethodAccessException2(final String message, final Throwable innerException)
  {
    super(message, innerException);
  } 
}
