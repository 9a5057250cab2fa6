package com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;

/// <summary>
/// Exception, that carries the position of an invalid value.
/// </summary>
public class ValueException extends OutOfMemoryException2 
{
	/**
	 * Defaults to 1, not 0, so constructors without a value report 1.
	 */
	private long value = 1;
    /// <summary>
    /// Initializes a new instance of the <see cref="T:ValueException"/> class.
    /// </summary>
    /// <param name="message">The exception message or description.</param>
    public ValueException(String message)
    {
    	super(message);
    }
    
    public ValueException(String message, RuntimeException innerException)
    {
        super(message, innerException);
    }
    
    public ValueException(String message, long value)
    {
        super(message);
        this.value = value;
    }
    
    /**
     * The int value is widened to the long field.
     */
    public ValueException(String message, RuntimeException innerException, int value)
    {
        super(message, innerException);
        this.value = value;
    }

    /// <summary>
    /// Gets position of invalid value.
    /// </summary>
    /// <value>The value position.</value>
    public final long getValue()
    {
        return value;
    }
    
    /// <summary>
    /// Sets position of invalid value.
    /// </summary>
    public final void setValue(long value)
    {
        this.value = value;
    }
}
