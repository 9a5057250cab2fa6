package com.aspose.email;

import com.belvovio.parser.internal.compat.platform.runtime.system.exceptions.ApplicationException;

/** 
 Logging base exception. Use to log exception-related and general-purpose messages.
 */
public class LoggingException extends ApplicationException 
{
    public LoggingException()
    {
        super();
    }
    public LoggingException(String message)
    {
        super(message);
    }
    public LoggingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
