package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.exceptions.v;

/**
 * Thrown when an operation is performed on a disposed object.
 * 
 * 
 */
public class ObjectDisposedException extends AsposeException
{

    /// Default constructor
    public ObjectDisposedException()
    {
        super("Object has been disposed.");
    }

    /// Constructor
    /// @param message
    public ObjectDisposedException(String message)
    {
        super(message);
    }

    /// Constructor
    /// @param message
    /// @param args
    public ObjectDisposedException(String message, Object... args)
    {
        this(r.a(message, args));
    }

    /// Constructor
    /// @param message
    /// @param innerException
    public ObjectDisposedException(String message, v innerException)
    {
        super(message, innerException);
    }
}
