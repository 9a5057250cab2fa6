package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.StringUtils;

@Marker
public final class SyntaxException extends SystemException2
{
  // region ##### Constructors

  public SyntaxException()
  {
  }

  /**
   * The line number is inserted as given, without checking its range.
   */
  public SyntaxException(int line)
  {
    super(StringUtils.format("Invalid syntax on line {0}.", line));
  }

  public SyntaxException(int line, String msg)
  {
    // msg is inserted verbatim, so a null or empty msg still leaves the " - " separator.
    super(StringUtils.format("Invalid syntax on line {0} - {1}.", line, msg));
  }

  public SyntaxException(String message)
  {
    super(message);
  }

  public SyntaxException(String message, SystemException3 innerException) 
  {
    super(message, innerException);
  }

  // endregion
}
