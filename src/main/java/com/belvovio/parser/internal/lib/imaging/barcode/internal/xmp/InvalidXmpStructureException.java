package com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp;

/// <summary>
/// Thrown if the internal XMP representation is in invalid state.
/// </summary>
public class InvalidXmpStructureException extends BaseXmpException
{
	/**
	 * Package-private, so other classes in the package can compare against this message.
	 */
	static final String DEFAULT_MESSAGE = "Invalid XMP structure";
	
    /// <summary>
    /// Initializes a new instance of the <see cref="T:InvalidXmpStructureException"/> class.
    /// </summary>
	public InvalidXmpStructureException()
    {
    	// The no-argument form always uses DEFAULT_MESSAGE.
    	super(DEFAULT_MESSAGE);
    }
    
    /// <summary>
    /// Initializes a new instance of the <see cref="T:InvalidXmpStructureException"/> class.
    /// </summary>
    /// <param name="message">The exception message or description.</param>
	public InvalidXmpStructureException(String message)
    {
    	super(message);
    }
	
	public InvalidXmpStructureException(String message, RuntimeException innerException)
    {
        super(message, innerException);
    }
}
