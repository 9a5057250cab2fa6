/*
 * Holds one immutable double that the constructor confines to the range -51206400 to 51206400
 * inclusive, and hands out new instances of it through copy or cloneT.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;

public class BoundedValue implements IGenericCloneable
{
	private final double value;
	private static final double MIN_THRESHOLD = -51206400;
	private static final double MAX_THRESHOLD = 51206400;


	/**
	 * Initializes new instance of {@link BoundedValue}
	 * 
	 * @param value the value, between -51206400 and 51206400
	 */
	public BoundedValue(double value)
	{
		// Both bounds are inclusive: exactly 51206400 is kept, while 51206400.5 throws before the
		// field is set.
		if (value < MIN_THRESHOLD || value > MAX_THRESHOLD)
		{
			throw new ArgumentOutOfRangeException("value",
				"Value should be between -51206400 and 51206400.");
		}

		this.value = value;
	}

	
	public double getValue()
	{
		return this.value;
	}

	public BoundedValue copy()
	{
		// The copy goes back through the constructor, so it re-runs the range check on a value
		// that has already passed it.
		return new BoundedValue(this.value);
	}

    @Override
    public Object cloneT()
    {
        return copy();
    }

}
