/*
 * Holds a CMYK color as four 0..255 channels packed into one long, plus a flag that tells a built
 * color from the empty one. Cyan sits in bits 24 to 31, magenta in 16 to 23, yellow in 8 to 15 and
 * black in 0 to 7. fromParams checks each channel, packs them with makeCMYK and sets the flag,
 * while the public no-argument constructor leaves value 0 and the flag false. Equality, hashing
 * and cloning all use both fields, so fromParams(0, 0, 0, 0) does not equal getEmpty().
 */
package com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.ms.System.BooleanExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Int64Extensions;
import com.belvovio.parser.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.ms.System.SerializableAttribute;
import com.belvovio.parser.internal.c.a.ms.lang.Struct;

@SerializableAttribute
public class CMYKColor extends Struct<CMYKColor>
{
	private static final CMYKColor empty = new CMYKColor();
	private static final int COffset = 24;
	private static final int MOffset = 16;
	private static final int YOffset = 8;
	private static final int KOffset = 0;

	public static CMYKColor getEmpty()
	{
		return empty;
	}

	/**
	 * Returns a signed byte, so a channel above 127 reads as negative: cyan 200 comes back as -56
	 * and needs & 0xFF to give 200.
	 */
	public byte getC()
	{
		return (byte) ((this.value >> COffset) & 0xFF);
	}

	public byte getM()
	{
		return (byte) ((this.value >> MOffset) & 0xFF);
	}

	public byte getY()
	{
		return (byte) ((this.value >> YOffset) & 0xFF);
	}

	public byte getK()
	{
		return (byte) ((this.value >> KOffset) & 0xFF);
	}

	private boolean isNonEmptyColor;

	public boolean isEmpty()
	{
		return !isNonEmptyColor;
	}

	private long value;

	private CMYKColor(long value)
	{
		this.value = value;
		isNonEmptyColor = true;
	}

	public CMYKColor()
	{
	}

	public static CMYKColor fromParams(int cyan, int magenta, int yellow, int black)
	{
		checkByteRange(cyan, "cyan");
		checkByteRange(magenta, "magenta");
		checkByteRange(yellow, "yellow");
		checkByteRange(black, "black");

		return new CMYKColor(makeCMYK(cyan, magenta, yellow, black));
	}

	@Override
	public int hashCode()
	{
		return Int64Extensions.getHashCode(value) ^ BooleanExtensions.getHashCode(isNonEmptyColor);
	}

	private static void checkByteRange(int value, String name)
	{
		if (value >= 0 && value <= 255)
		{
			return;
		}

		throw new ArgumentOutOfRangeException(name);
	}

	private static long makeCMYK(int c, int m, int y, int k)
	{
		// Shifting cyan by 24 can set the int sign bit, so the widened long is masked with
		// 0xFFFFFFFFL. For example, cyan 200 alone packs to 3355443200 rather than to a negative
		// value.
		return (long) ((c << COffset) | (m << MOffset) | (y << YOffset) | (k << KOffset)) & 0xFFFFFFFFL;
	}

	public long toValue()
	{
		return value;
	}

	@Override
	public void CloneTo(CMYKColor that)
	{
		that.isNonEmptyColor = this.isNonEmptyColor;
		that.value = this.value;
	}

	@Override
	public CMYKColor Clone()
	{
		CMYKColor clone = new CMYKColor();
		this.CloneTo(clone);
		return clone;
	}

	@Override
	public Object clone()
	{
		return Clone();
	}

	private boolean EqualsByValue(CMYKColor that)
	{
		return that.isNonEmptyColor == this.isNonEmptyColor && that.value == this.value;
	}

	@Override
	public boolean equals(Object obj)
	{
		assert obj != null;

		if (ObjectExtensions.referenceEquals(null, obj))
		{
			return false;
		}

		if (ObjectExtensions.referenceEquals(this, obj))
		{
			return true;
		}

		if (!(obj instanceof CMYKColor))
		{
			return false;
		}

		return EqualsByValue((CMYKColor) obj);
	}

	/**
	 * obj1 must be non-null, since its equals method is called.
	 */
	public static boolean equals(CMYKColor obj1, CMYKColor obj2)
	{
		return obj1.equals(obj2);
	}
}
