package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;

/**
 * May carry a class and member name; when the class name is set, getMessage reports the member
 * instead of the stored message.
 */
public class MissingMemberException extends MemberAccessException
{
  /** The class name. */
  protected String className;

  /** The member name. */
  protected String memberName;

  /** Serialized data. */
  protected byte[] serializedData;

  /**
   * Creates an instance of the class.
   */
  public MissingMemberException()
  {
    super("Attempted to access a missing member.");
  }

  /**
   * Creates an instance of the class.
   * @param message The message.
   */
  public MissingMemberException(final String message)
  {
    super(message);
  }

  /**
   * Creates an instance of the class.
   * @param message The message.
   * @param innerException The inner exception.
   */
  public MissingMemberException(final String message, final Throwable innerException)
  {
    super(message, innerException);
  }
  
  /**
   * Creates an instance of the class.
   * @param className the class name
   * @param memberName the member name
   */
  public MissingMemberException(final String className, final String memberName)
  {
    // No message is passed up, so the base message stays at its default; getMessage ignores it
    // once className is set.
    this.className = className;
    this.memberName = memberName;
  }

  /**
   * Returns the error message and the class and member names, if these names are
   * available.
   * @return the message that explains why the exception occurred.
   */
  @Override
  public String getMessage()
  {
    // A null class name means the plain message constructors were used.
    if (className == null)
    {
      // Basic class without member name set
      return super.getMessage();
    }

    // With the class name set but the member name null, the argument array is empty and the {0}
    // placeholder has nothing to fill.
    return StringUtils.format(
      CultureInfo2.getCurrentCulture(), 
      "Member '{0}' not found.", 
        className != null && memberName != null ? new Object[] { className + '.' + memberName } : new Object[] {});
  }
}
