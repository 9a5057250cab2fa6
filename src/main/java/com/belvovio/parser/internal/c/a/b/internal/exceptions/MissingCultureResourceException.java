package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.Marker;

/**
 * Signals missing culture resources. XmlException2.formatMessage catches exactly this type and
 * falls back to an "UNKNOWN(...)" text.
 */
@Marker
public class MissingCultureResourceException extends SystemException2
{
  /**
   * Creates an instance of the class.
   */
  public MissingCultureResourceException()
  {
    super("The assembly does not contain the resources for the required culture.");
  }

  /**
   * Creates an instance of the class.
   * @param message The message.
   */
  public MissingCultureResourceException(final String message)
  {
    super(message);
  }

  /**
   * Creates an instance of the class.
   * @param message The message.
   * @param innerException The inner exception.
   */
  public MissingCultureResourceException(final String message, final SystemException3 innerException)
  {
    super(message, innerException);
  } 
}
