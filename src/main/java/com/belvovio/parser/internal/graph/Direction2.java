/*
 * Holds the int codes for horizontal, vertical, 45- and 135-degree and unknown directions, and
 * registers each under a display name with the EnumBase registry so that the codes 0 to 4 can be
 * named.
 */
package com.belvovio.parser.internal.graph;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Defines Direction2 specifying vertical, horizontal, angle 45 or angle 135.
 */
public final class Direction2 extends EnumBase
{
	static
	{
		register(new EnumEntry(Direction2.class, Integer.class)
		{
			{
				// The codes are widened to long for registration; as compile-time constants they
				// already hold their values when this static block runs.
				addConstant("Horizontal", (long) Direction2.HORIZONTAL);
				addConstant("Vertical", (long) Direction2.VERTICAL);
				addConstant("Angle45", (long) Direction2.ANGLE45);
				addConstant("Angle135", (long) Direction2.ANGLE135);
				addConstant("Unknown", (long) Direction2.UNKNOWN);
			}
		});
	}

	/**
	 * Vertical direction.
	 */
	public static final int VERTICAL = 1;

	/**
	 * Horizontal direction.
	 */
	public static final int HORIZONTAL = 0;

	/**
	 * Angle 45.
	 */
	public static final int ANGLE45 = 2;

	/**
	 * Angle 135.
	 */
	public static final int ANGLE135 = 3;

	/**
	 * Unknown direction.
	 */
	public static final int UNKNOWN = 4;

	private Direction2()
	{
	}

}
