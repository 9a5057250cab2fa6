package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;

public class MissingMethodException extends MissingMemberException
{
  /**
   * Creates an instance of the class.
   */
  public MissingMethodException()
  {
    super("Attempted to access a missing method.");
  }

  /**
   * Creates an instance of the class.
   * @param message The message.
   */
  public MissingMethodException(final String message)
  {
    super(message);
  }

  /**
   * Creates an instance of the class.
   * @param message The message.
   * @param innerException The inner exception.
   */
  public MissingMethodException(final String message, final Throwable innerException)
  {
    super(message, innerException);
  }

  /**
   * Creates an instance of the class.
   * @param className the class name
   * @param memberName the member name
   */
  public MissingMethodException(final String className, final String memberName)
  {
    this.className = className;
    this.memberName = memberName;
  }

  /**
   * Returns the error message and the class and method name, if these names are
   * available.
   * @return the message that explains why the exception occurred.
   */
  @Override
  public String getMessage()
  {
    if (className == null)
    {
      // basic class without method name set
      return super.getMessage();
    }

    return StringUtils.format(
      CultureInfo2.getCurrentCulture(), 
      "Method '{0}' not found.", 
        className != null && memberName != null ? new Object[] { className + '.' + memberName } : new Object[] {});
  }
}
