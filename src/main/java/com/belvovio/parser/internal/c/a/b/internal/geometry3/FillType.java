package com.belvovio.parser.internal.c.a.b.internal.geometry3;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Specifies the type of fill for the brush of a graphics path. 
 */
public final class FillType extends EnumBase
{


	static
	{
		EnumBase.register(new EnumBase.EnumEntry(FillType.class, Integer.class)
		{
			{
				// The registered names and values must match the constants below.
				add("SolidColor", 0L);
				add("HatchFill", 1L);
				add("TextureFill", 2L);
				add("PathGradient", 3L);
				add("LinearGradient", 4L);
			}
		});
	}

		/**
		Specifies solid color.
		*/
		public static final int SOLID_COLOR = 0;

		/**
		Specifies hatch filling.
		*/
		public static final int HATCH_FILL = 1;

		/**
		Specifies texture filling.
		*/
		public static final int TEXTURE_FILL = 2;

		/**
		Specifies path gradient filling.
		*/
		public static final int PATH_GRADIENT = 3;

		/**
		Specifies linear gradient filling.
		*/
		public static final int LINEAR_GRADIENT = 4;
}
