package com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp;

/// <summary>
/// Exception, that is thrown when a value is out of range.
/// </summary>
public class OutOfRangeException extends ArgumentException2 
{
    /// <summary>
    /// Initializes a new instance of the <see cref="T:OutOfRangeException"/> class.
    /// </summary>
    /// <param name="message">The exception message or description.</param>
	public OutOfRangeException(String message)
    {
		// A subclass of ArgumentException2, so it is caught wherever argument errors are.
		super(message);
    }
    
	public OutOfRangeException(String message, RuntimeException innerException)
    {
        super(message, innerException);
    }
}
