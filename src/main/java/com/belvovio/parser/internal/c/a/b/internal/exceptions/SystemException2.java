/*
 * Base for system-level errors. Each constructor passes its message or cause to SystemException3
 * and then sets the same fixed HResult, which subclasses may overwrite after their own super call.
 */
package com.belvovio.parser.internal.c.a.b.internal.exceptions;

public class SystemException2 extends SystemException3
{
  public SystemException2()
  {
    super("System error.");

    super.setHResult(-2146233087);
  }

  public SystemException2(String message)
  {
    super(message);

    super.setHResult(-2146233087);
  }

  public SystemException2(String message, Throwable cause)
  {
    super(message, cause);

    super.setHResult(-2146233087);
  }

  public SystemException2(Throwable cause)
  {
    super(cause);

    super.setHResult(-2146233087);
  }
}
