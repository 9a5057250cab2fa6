/*
 * Holds one bounded numeric shape setting and copies it into a new instance; the constructor goes
 * through the range-checked setter, so no instance can hold an out-of-range value.
 */
package com.belvovio.parser.internal.drawing5.internal.geometry3;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;

public final class AdjustSetting extends ShapeSettings {
	private double privateValue;

	public final double getValue()
	
	{
		return privateValue;
	}

	public final void setValue(double value)
	
	{
		// Accepts 25000 through 400000 inclusive; 24999 or 400001 throws before the field changes.
		if (value < 25000 || value > 400000) {
            throw new ArgumentOutOfRangeException("value");
        }

		this.privateValue = value;
	}

	public AdjustSetting(double value) {
		setValue(value);
	}

	@Override
	public ShapeSettings copy() {
		return new AdjustSetting(this.privateValue);
	}

	@Override
	public Object cloneT() {
		return copy();
	}
}
