package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.hatch;

/**
 * Flags and the pattern count for one pattern data set. The polylines it holds are stored in the
 * inherited items list.
 */
public class HatchData extends AsciiString
{
    private boolean solidFill;
    private boolean associative;
    /**
     * The number of polylines the reader was told to expect. The number actually added always
     * matches it, because the reading loop runs exactly this many times.
     */
    private int patternCount;

    /// <summary>
    /// Gets a value indicating whether the hatch fill is a solid fill.
    /// </summary>
    /// <value>
    /// The solid fill flag.
    /// </value>
    public final boolean getSolidFill()
    {
        return solidFill;
    }

    /// <summary>
    /// Sets a value indicating whether the hatch fill is a solid fill.
    /// </summary>
    /// <value>
    /// The solid fill flag.
    /// </value>
    public final void setSolidFill(boolean value)
    {
        solidFill = value;
    }

    /// <summary>
    /// Gets a value indicating whether the hatch fill is a associative.
    /// </summary>
    /// <value>
    /// The associative flag.
    /// </value>
    public final boolean getAssociative()
    {
        return associative;
    }

    /// <summary>
    /// Sets a value indicating whether the hatch fill is a associative.
    /// </summary>
    /// <value>
    /// The associative flag.
    /// </value>
    public final void setAssociative(boolean value)
    {
        associative = value;
    }

    /// <summary>
    /// Gets the count of pattern definition data.
    /// </summary>
    /// <value>
    /// The pattern count.
    /// </value>
    public final int getPatternCount()
    {
        return patternCount;
    }

    /// <summary>
    /// Sets the count of pattern definition data.
    /// </summary>
    /// <value>
    /// The pattern count.
    /// </value>
    public final void setPatternCount(int value)
    {
        patternCount = value;
    }
}
