package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.hatch;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTagReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Optional;

/// <summary>
/// The NumericState class. Numeric values.
/// </summary>
public class NumericState
{
    public NumericState()
    {
        doubleValues = new Optional<Double>();
        shortValues = new Optional<Short>();
        integerValues = new Optional<Integer>();
    }

    private Optional<Double> doubleValues;

    /// <summary>
    /// Gets the values. Type: <see cref="Double"/>.
    /// </summary>
    /// <value>
    /// The values collection.
    /// </value>
    public final Optional<Double> getDoubleValues()
    {
        // A copy is returned, so changing the result does not affect the stored value.
        return doubleValues.copy();
    }

    /// <summary>
    /// Sets the values. Type: <see cref="Double"/>.
    /// </summary>
    /// <value>
    /// The values collection.
    /// </value>
    public final void setDoubleValues(Optional<Double> value)
    {
        // The stored value is a copy of the argument, so later changes to the argument are not
        // picked up.
        doubleValues = value.copy();
    }

    private Optional<Short> shortValues;

    /// <summary>
    /// Gets the values. Type: <see cref="Short"/>.
    /// </summary>
    /// <value>
    /// The values collection.
    /// </value>
    public final Optional<Short> getShortValues()
    {
        return shortValues.copy();
    }

    /// <summary>
    /// Sets the values. Type: <see cref="Short"/>.
    /// </summary>
    /// <value>
    /// The values collection.
    /// </value>
    public final void setShortValues(Optional<Short> value)
    {
        shortValues = value.copy();
    }

    private Optional<Integer> integerValues;

    /// <summary>
    /// Gets the values. Type: <see cref="Integer"/>.
    /// </summary>
    /// <value>
    /// The values collection.
    /// </value>
    public final Optional<Integer> getIntegerValues()
    {
        return integerValues.copy();
    }

    /// <summary>
    /// Sets the values. Type: <see cref="Integer"/>.
    /// </summary>
    /// <value>
    /// The values collection.
    /// </value>
    public final void setIntegerValues(Optional<Integer> value)
    {
        integerValues = value.copy();
    }

    /// <summary>
    /// Reads the numeric values.
    /// </summary>
    /// <param name="tag">The current tag.</param>
    /// <param name="cursor">The reader.</param>
    public final DxfTag readNumericValues(DxfTag tag, DxfTagReader cursor)
    {
        if (tag.getCode() == 463)
        {
            setDoubleValues(new Optional<Double>(tag.getDoubleValue()));
            tag = cursor.readNext();
        }
        if (tag.getCode() == 63)
        {
            setShortValues(new Optional<Short>(tag.getShortValue()));
            tag = cursor.readNext();
        }

        if (tag.getCode() == 421)
        {
            setIntegerValues(new Optional<Integer>(tag.getIntValue()));
            tag = cursor.readNext();
        }
        return tag;
    }
}
