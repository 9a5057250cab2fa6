package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * Raised for an invalid custom attribute binary format; it is an InvalidItemFormatException, so
 * handlers of that type also catch it.
 */
public class CustomAttributeFormatException extends InvalidItemFormatException
{
  /**
   * Creates an instance of the class.
   */
  public CustomAttributeFormatException()
  {
    super("Binary format of the specified custom attribute was invalid.");
  }

  /**
   * Creates an instance of the class.
   * @param message The message.
   */
  public CustomAttributeFormatException(final String message)
  {
    super(message);
  }

  /**
   * Creates an instance of the class.
   * @param message The message.
   * @param innerException The inner exception.
   */
  public CustomAttributeFormatException(final String message, final Throwable innerException)
  {
    super(message, innerException);
  } 
}
