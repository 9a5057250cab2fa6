/*
 * Holds a pen dash setting: a flags word, a dash offset and an optional array of dash lengths. The
 * three create factories choose the base flags: 0 with no style, the dash style's value, or 7 when
 * an explicit dash array is given. The private constructor then ORs the values of the optional
 * fill mode and text flags into that base.
 */
package com.belvovio.parser.internal.c.a.i.internal.graphics2;

import com.belvovio.parser.internal.c.a.i.internal.flags.FillMode;
import com.belvovio.parser.internal.c.a.i.internal.flags.StrokeCap;
import com.belvovio.parser.internal.c.a.i.internal.flags.TextFlags;

public final class DashPattern implements Cloneable {
	int flags;
	int offset;
	int[] dashArray;

	/**
	 * A null fillMode or textFlags simply leaves its bits out of the flags.
	 */
	private DashPattern(int flags, int offset, FillMode fillMode, TextFlags textFlags, int[] dashArray) {
		super();
		this.flags = flags;
		if (fillMode != null) {
			this.flags |= fillMode.getValue();
		}
		if (textFlags != null) {
			this.flags |= textFlags.getValue();
		}
		this.offset = offset;
		this.dashArray = dashArray;
	}

	public static DashPattern create(int dashOffset, FillMode fillMode, TextFlags textFlags) {
		return new DashPattern(0, dashOffset, fillMode, textFlags, null);
	}

	public static DashPattern create(int dashOffset, StrokeCap dashStyle, FillMode fillMode, TextFlags textFlags) {
		if (dashStyle == null) { 
			throw new IllegalArgumentException("DashStyle can't be null");
		}
		
		return new DashPattern(dashStyle.getValue(), dashOffset, fillMode, textFlags, null);
	}

	/**
	 * Null or empty arrays are rejected, so a pattern built here always has a non-empty
	 * getDashArray result. The array is stored as given, so later changes by the caller show
	 * through.
	 */
	public static DashPattern create(int dashOffset, int[] dashArray, FillMode fillMode, TextFlags textFlags) {
		if(dashArray == null) { 
			throw new IllegalArgumentException("dashArray can't be null");
		}
		
		if(dashArray.length == 0) {
			throw new IllegalArgumentException("dashArray can't be empty");
		}
		
		return new DashPattern(7, dashOffset, fillMode, textFlags, dashArray);
	}

	public int getFlags() {
		return this.flags;
	}

	public int getOffset() {
		return this.offset;
	}

	public int[] getDashArray() {
		return this.dashArray;
	}
}
