package com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp;

/// <summary>
/// Thrown if a problem occurs while parsing the XMP information.
/// </summary>
public class XmpParseException extends BaseXmpException
{
    /// <summary>
    /// Initializes a new instance of the <see cref="T:XmpParseException"/> class.
    /// </summary>
    /// <param name="message">The exception message or description.</param>
	public XmpParseException(String message)
    {
    	super(message);
    }
    
	/**
	 * The cause is kept as the inner exception of the base class.
	 */
	public XmpParseException(String message, RuntimeException innerException)
    {
        super(message, innerException);
    }
}
