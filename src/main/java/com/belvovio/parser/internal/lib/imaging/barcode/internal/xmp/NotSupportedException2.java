package com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp;

/// <summary>
/// Thrown in case of attempt to use one of the schema's metadata properties
/// What have no corresponding properties in internal, managed XMP representation.
/// </summary>
public class NotSupportedException2 extends ArgumentException2
{
    /// <summary>
    /// Initializes a new instance of the <see cref="T:NotSupportedException2"/> class.
    /// </summary>
    /// <param name="message">The exception message or description.</param>
	public NotSupportedException2(String message)
    {
		// Extends ArgumentException2, so handlers for argument errors also catch this one.
		super(message);
    }
    
	public NotSupportedException2(String message, RuntimeException innerException)
    {
        super(message, innerException);
    }
}
