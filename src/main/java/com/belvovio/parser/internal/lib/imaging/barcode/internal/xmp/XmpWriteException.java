package com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp;

/// <summary>
/// Thrown if not possible to write the XMP information to a physical storage.
/// </summary>
public class XmpWriteException extends BaseXmpException
{
    /// <summary>
    /// Initializes a new instance of the <see cref="T:XmpWriteException"/> class.
    /// </summary>
    /// <param name="message">The exception message or description.</param>
	public XmpWriteException(String message)
    {
    	super(message);
    }
    
	/**
	 * The cause is passed on to BaseXmpException.
	 */
	public XmpWriteException(String message, RuntimeException innerException)
    {
        super(message, innerException);
    }
}
