package com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

/// <summary>
/// Base exceptions class.
/// </summary>
public class BaseXmpException extends SystemException3
{
    /**
     * Creates new instance with specified message.
     *
     * @param message Exception message.
     */
    public BaseXmpException(String message)
    {
        super(message);
    }
    
    /**
     * Creates new instance with specified message and inner
     * exception.
     *
     * @param message Exception message.
     * @param innerException Inner exception.
     */
    public BaseXmpException(String message, Throwable innerException)
    {
        // This is the widest constructor, since it takes any Throwable as the cause.
        super(message, innerException);
    }
}
