package com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp;

/// <summary>
/// Exception, that is thrown when an argument is null.
/// </summary>
public class NullArgumentException extends ArgumentException2
{
	/// <summary>
    /// Initializes a new instance of the <see cref="T:NullArgumentException"/> class.
    /// </summary>
    /// <param name="message">The exception message or description.</param>
	public NullArgumentException(String message)
    {
    	// A subclass of ArgumentException2, so it is caught wherever argument errors are.
    	super(message);
    }
    
	public NullArgumentException(String message, RuntimeException innerException)
    {
        super(message, innerException);
    }
}
