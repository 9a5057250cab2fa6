/*
 * Describes a stroke that can only be built through three static factories. The factories validate
 * their arguments and combine a dash code with optional path and composite flag bits into one
 * flags int by bitwise OR. The width argument is stored in style, which getStyle returns.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.enums.DashStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.enums.CompositeFlags;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.enums.PathFlags;

public final class StrokeStyle implements Cloneable
{
	int flags;
	int style;
	int[] dashes;

	/**
	 * A null pathFlags or compositeFlags adds no bits, so flags then holds only the dash code.
	 */
	private StrokeStyle(int flags, int style,
			PathFlags pathFlags, CompositeFlags compositeFlags,
			int[] dashes)
	{
		this.flags = flags;

		if (pathFlags != null) this.flags |= pathFlags.getValue();
		if (compositeFlags != null) this.flags |= compositeFlags.getValue();

		this.style = style;
		this.dashes = dashes;
	}


	/**
	 * Builds a plain stroke with dash code 0 and no dash array.
	 */
	public static StrokeStyle of(int width, PathFlags pathFlags, CompositeFlags compositeFlags)
	{
		return new StrokeStyle(0, width, pathFlags, compositeFlags, null);
	}

	/**
	 * The DashStyle value becomes the base of flags.
	 */
	public static StrokeStyle ofDashStyle(int width, DashStyle dashStyle,
			PathFlags pathFlags, CompositeFlags compositeFlags)
	{
		if (dashStyle == null)
		    throw new IllegalArgumentException("DashStyle can't be null");

		return new StrokeStyle(dashStyle.getValue(), width, pathFlags, compositeFlags, null);
	}

	/**
	 * Rejects a null or empty array; the given array object itself is stored as dashes, so later
	 * changes to it are seen through getDashes.
	 */
	public static StrokeStyle ofDashArray(int width, int[] dashArray,
			PathFlags pathFlags, CompositeFlags compositeFlags)
	{
		if (dashArray == null)
			throw new IllegalArgumentException("dashArray can't be null");

		if (dashArray.length == 0)
			throw new IllegalArgumentException("dashArray can't be empty");

		// 7 marks a custom dash pattern
		return new StrokeStyle(7, width, pathFlags, compositeFlags, dashArray);
	}


	public int getFlags()
	{
		return this.flags;
	}

	public int getStyle()
	{
		return style;
	}


	public int[] getDashes()
	{
		return dashes;
	}
}
