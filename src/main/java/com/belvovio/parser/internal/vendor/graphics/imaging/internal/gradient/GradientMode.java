/*
 * Defines seven int constants, NONE = 0 through FAST = 6, and registers their display names with
 * the Enum base through a SimpleEnum subclass when the class is initialized. The private
 * constructor keeps other classes from creating instances.
 */
package com.belvovio.parser.internal.vendor.graphics.imaging.internal.gradient;

import com.belvovio.parser.internal.c.a.ms.System.Enum;

public final class GradientMode extends Enum
{
	public static final int NONE = 0;
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;
	public static final int GRADIENT = 3;
	public static final int LAST = 4;
	public static final int BEST = 5;
	public static final int FAST = 6;

	/**
	 * Initializes static fields
	 */
	static
	{
		register(new GradientModeValues());
	}

	private GradientMode()
	{
	}// constructor

	/**
	 * Maps the constant names to their values.
	 */
	private static final class GradientModeValues extends SimpleEnum
	{
		/**
		 * Pairs each display name with its constant, with Integer as the value type.
		 */
		GradientModeValues()
		{
			super(GradientMode.class, Integer.class);
			addConstant("None", GradientMode.NONE);
			addConstant("Horizontal", GradientMode.HORIZONTAL);
			addConstant("Vertical", GradientMode.VERTICAL);
			addConstant("Gradient", GradientMode.GRADIENT);
			addConstant("Last", GradientMode.LAST);
			addConstant("Best", GradientMode.BEST);
			addConstant("Fast", GradientMode.FAST);
		}// GradientModeValues()
	}// GradientModeValues
}
