package com.belvovio.parser.internal.imaging.codec2;

import com.belvovio.parser.internal.c.a.ms.System.Enum;

/**
 * Specifies measurement units to use with a metafile.
 */
public final class MetafileUnit extends Enum {
	/**
	 * Specifies the document unit as the unit of measure.
	 */
	public static final int DOCUMENT = 5;

	/**
	 * Specifies a GDI-compatible unit of measure.
	 */
	public static final int GDI_COMPATIBLE = 7;

	/**
	 * Specifies the inch as the unit of measure.
	 */
	public static final int INCH = 4;

	/**
	 * Specifies the millimeter as the unit of measure.
	 */
	public static final int MILLIMETER = 6;

	/**
	 * Specifies the device pixel as the unit of measure.
	 */
	public static final int PIXEL = 2;

	/**
	 * Specifies the printer's point (1/72 inch) as the unit of measure.
	 */
	public static final int POINT = 3;

	static {
		// Registers the constant names so that each value maps back to its name.
		Enum.register(new SimpleEnum(MetafileUnit.class, Integer.class) {
			{
				this.addConstant("Document", 5);
				this.addConstant("GdiCompatible", 7);
				this.addConstant("Inch", 4);
				this.addConstant("Millimeter", 6);
				this.addConstant("Pixel", 2);
				this.addConstant("Point", 3);
			}
		});
	}
}
