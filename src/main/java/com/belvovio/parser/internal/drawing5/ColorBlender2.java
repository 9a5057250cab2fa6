/*
 * Lightens or darkens a color by scaling its red, green and blue channels toward white or black.
 * The instance part carries no state, so copying does nothing and any two instances compare equal.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

class ColorBlender2 extends ObservableBase
{
	public ColorBlender2()
	{
	}

	// A negative factor darkens the color, a positive one moves it toward white.
	public static Color2 blendColor(Color2 color, float factor)
	{
		if (factor == 0)
		{
			return color;
		}
		// Masking with 255 reads each channel as an unsigned value from 0 to 255.
		float r = color.getRed() & 255;
		float g = color.getGreen() & 255;
		float b = color.getBlue() & 255;
		if (factor < 0)
		{
			// Example: factor -0.25 becomes 0.75, so red 200 scales to 150.
			factor = 1 + factor;
			r = r * factor;
			g = g * factor;
			b = b * factor;
		}
		else
		{
			// Each channel moves the given fraction of its distance to 255. For example, red 100
			// at factor 0.5 becomes 177.5 before integer conversion.
			r = ((255 - r) * factor) + r;
			g = ((255 - g) * factor) + g;
			b = ((255 - b) * factor) + b;
		}
		// Alpha passes through unchanged; only the three color channels are blended.
		return Color2.fromArgb(color.getAlpha() & 255, ObjectCasts.toInt32(r, 13), ObjectCasts.toInt32(g, 13), ObjectCasts.toInt32(b, 13));
	}

	public void copyTo(ColorBlender2 other)
	{
	}

	public ColorBlender2 copy()
	{
		ColorBlender2 other = new ColorBlender2();
		this.copyTo(other);
		return other;
	}

	@Override
	public Object clone()
	{
		return this.copy();
	}

	/**
	 * With no fields to compare, any two instances are equal.
	 */
	private boolean valueEquals(ColorBlender2 other)
	{
		return true;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj))
		{
			return false;
		}

		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}

		if (!(obj instanceof ColorBlender2))
		{
			return false;
		}

		return this.valueEquals((ColorBlender2)obj);
	}


	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object o)
	{
		copyTo((ColorBlender2)o);
	}


}
