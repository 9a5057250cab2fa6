package com.belvovio.parser.internal.imaging.codec2;

import com.belvovio.parser.internal.c.a.ms.System.Enum;

/**
 * Specifies the type of the metafile.
 */
public final class MetafileType extends Enum {
	/**
	 * Not a Windows metafile.
	 */
	public static final int INVALID = 0;

	/**
	 * Windows metafile (WMF).
	 */
	public static final int WMF = 1;

	/**
	 * Windows metafile that contains a placeable metafile header.
	 */
	public static final int WMF_PLACEABLE = 2;

	/**
	 * Enhanced metafile (EMF).
	 */
	public static final int EMF = 3;

	/**
	 * Enhanced metafile that contains only GDI+ records.
	 */
	public static final int EMF_PLUS_ONLY = 4;

	/**
	 * Enhanced metafile that contains both Windows GDI records and GDI+ records.
	 */
	public static final int EMF_PLUS_DUAL = 5;

	static {
		// Registers the names so type values map back to names. isWmf, isEmf and related methods
		// test these same numbers.
		Enum.register(new SimpleEnum(MetafileType.class, Integer.class) {
			{
				this.addConstant("Invalid", 0);
				this.addConstant("Wmf", 1);
				this.addConstant("WmfPlaceable", 2);
				this.addConstant("Emf", 3);
				this.addConstant("EmfPlusOnly", 4);
				this.addConstant("EmfPlusDual", 5);
			}
		});
	}
}
