package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;

/**
 * Specifies the unit of measure for the given data.
 */
public final class GraphicsUnit2 extends EnumBase {
	static {
		// Values are not contiguous: em is 32 and the rest are 0 through 6. Registration order
		// differs from the values, but each must match its constant.
		EnumBase.register(new EnumRegistration(GraphicsUnit2.class, Integer.class) {
			{
				addConstant("Display", 1L);
				addConstant("Document", 5L);
				addConstant("Em", 32L);
				addConstant("Inch", 4L);
				addConstant("Millimeter", 6L);
				addConstant("Pixel", 2L);
				addConstant("Point", 3L);
				addConstant("World", 0L);
			}
		});
	}

	/**
	 * Specifies the world coordinate system unit as the unit of measure.
	 */
	public static final int world = 0;

	/**
	 * Specifies the unit of measure of the display device. Typically pixels for
	 * video displays, and 1/100 inch for printers.
	 */
	public static final int display = 1;

	/**
	 * Specifies a device pixel as the unit of measure.
	 */
	public static final int pixel = 2;

	/**
	 * Specifies a printer's point (1/72 inch) as the unit of measure.
	 */
	public static final int point = 3;

	/**
	 * Specifies the inch as the unit of measure.
	 */
	public static final int inch = 4;

	/**
	 * Specifies the document unit (1/300 inch) as the unit of measure.
	 */
	public static final int document = 5;

	/**
	 * Specifies the millimeter as the unit of measure.
	 */	
	public static final int millimeter = 6;

	/**
	 * Specifies the nominal character height as the unit of measure
	 */
	public static final int em = 32;
}
