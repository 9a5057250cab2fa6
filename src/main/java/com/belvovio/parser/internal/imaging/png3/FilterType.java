package com.belvovio.parser.internal.imaging.png3;

/**
 * Codes 0 to 4 are the PNG row filters, and Adaptive (5) is outside that range. Value 3 is
 * registered under the name "Avg", not the field name Average.
 */
public final class FilterType extends com.belvovio.parser.internal.shaded.vendor.imaging.system.Enum {
	static {
		com.belvovio.parser.internal.shaded.vendor.imaging.system.Enum.register(new
			com.belvovio.parser.internal.shaded.vendor.imaging.system.Enum.SimpleEnum(FilterType.class, Integer.class) {
				{
					addConstant("None", (long)0L);
					addConstant("Sub", (long)1L);
					addConstant("Up", (long)2L);
					addConstant("Avg", (long)3L);
					addConstant("Paeth", (long)4L);
					addConstant("Adaptive", (long)5L);
				}
			});
	}
	private FilterType() {
	
	}
	/**
	 * No filter is being used.
	 */
	public static final int None = 0;

	/**
	 * Use filter sub.
	 */
	public static final int Sub = 1;

	/**
	 * Use filter up.
	 */
	public static final int Up = 2;

	/**
	 * Use filter avg.
	 */
	public static final int Average = 3;

	/**
	 * Use filter paeth.
	 */
	public static final int Paeth = 4;

	/**
	 * Use adaptive filter
	 */
	public static final int Adaptive = 5;

}
