package com.belvovio.parser.internal.c.a.b.internal.geometry3;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Rendering quality constants.
 */
public final class RenderQuality extends EnumBase
{




	/**
	 * The registered names and values must match the constants below.
	 */
	static
	{
		EnumBase.register(new EnumBase.EnumEntry(RenderQuality.class, Integer.class)
		{
			{
				add("AssumeLinear", 4L);
				add("Default", 0L);
				add("GammaCorrected", 3L);
				add("HighQuality", 2L);
				add("HighSpeed", 1L);
				add("Invalid", -1L);
			}
		});
	}

		/**
		Specifies rendering that assumes linear color values.
		*/
		public static final int ASSUME_LINEAR = 4;

		/**
		Specifies default rendering.
		*/
		public static final int DEFAULT = 0;

		/**
		Specifies gamma corrected rendering.
		*/
		public static final int GAMMA_CORRECTED = 3;

		/**
		Specifies high quality rendering.
		*/
		public static final int HIGH_QUALITY = 2;

		/**
		Specifies high speed rendering.
		*/
		public static final int HIGH_SPEED = 1;

		/**
		Specifies value invalid.
		*/
		public static final int INVALID = -1;
}
