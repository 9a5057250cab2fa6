package com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

/// <summary>
/// Exception, that is thrown by methods in cases of invalid arguments.
/// </summary>
public class ArgumentException2 extends SystemException3
{
    /// <summary>
    /// Initializes a new instance of the <see cref="T:ArgumentException2"/> class.
    /// </summary>
    /// <param name="message">The exception message or description.</param>
	public ArgumentException2(String message)
    {
		// Like InvalidStateException and ValidationException, this derives from SystemException3
		// directly and not from BaseXmpException, so handlers for BaseXmpException do not catch
		// it.
		super(message);
    }
    
	public ArgumentException2(String message, RuntimeException innerException)
    {
        super(message, innerException);
    }
}
