package com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp;

/// <summary>
/// Base class for exceptions, that reflects position in XML document.
/// </summary>
public class PositionedException extends BaseXmpException
{
    /// <summary>
    /// Initializes a new instance of the <see cref="T:PositionedException"/> class.
    /// </summary>
    /// <param name="message">The exception message or description.</param>
    public PositionedException(String message)
    {
        super(message);
    }
    
    /**
     * The inner exception is typed as RuntimeException here, which is narrower than the Throwable
     * the base class accepts.
     */
    public PositionedException(String message, RuntimeException innerException)
    {
        super(message, innerException);
    }
    
    /**
     * Line and column are set after the super call, and both stay 0 in the constructors that do
     * not take them.
     */
    public PositionedException(String message, RuntimeException innerException, int line, int column)
    {
        super(message, innerException);
    	setLine(line);
    	setColumn(column);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="T:PositionedException"/> class.
    /// </summary>
    /// <param name="message">The exception message or description.</param>
    /// <param name="line">Line in XML document</param>
    /// <param name="column">Column in XML document</param>
    public PositionedException(String message, int line, int column)
    {
    	super(message);
        setLine(line);
        setColumn(column);
    }

    /// <summary>
    /// Line in XML document.
    /// </summary>
    private int line;
    /**
     * Returns 0 when no position was given.
     */
    public final int getLine()
    {
        return this.line;
    }
    private void setLine(int value)
    {
        this.line = value;
    }

    /// <summary>
    /// Column in XML document.
    /// </summary>
    private int column;
    public final int getColumn()
    {
        return this.column;
    }
    private void setColumn(int value)
    {
        this.column = value;
    }

}
