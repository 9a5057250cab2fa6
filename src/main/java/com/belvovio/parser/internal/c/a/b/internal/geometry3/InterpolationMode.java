package com.belvovio.parser.internal.c.a.b.internal.geometry3;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Interpolation mode constants.
 */
public final class InterpolationMode extends EnumBase
{


	/**
	 * The registered names and values must match the int constants below; Invalid is -1.
	 */
	static
	{
		EnumBase.register(new EnumBase.EnumEntry(InterpolationMode.class, Integer.class)
		{
			{
				add("Bicubic", 4L);
				add("Bilinear", 3L);
				add("Default", 0L);
				add("High", 2L);
				add("HighQualityBicubic", 7L);
				add("HighQualityBilinear", 6L);
				add("Invalid", -1L);
				add("Low", 1L);
				add("NearestNeighbor", 5L);
			}
		});
	}

		/**
		Specifies bicubic interpolation.
		*/
		public static final int BICUBIC = 4;

		/**
		Specifies bilinear interpolation.
		*/
		public static final int BILINEAR = 3;

		/**
		Specifies default mode.
		*/
		public static final int DEFAULT = 0;

		/**
		Specifies high quality interpolation.
		*/
		public static final int HIGH = 2;

		/**
		Specifies high quality bicubic interpolation.
		*/
		public static final int HIGH_QUALITY_BICUBIC = 7;

		/**
		Specifies high quality bilinear interpolation.
		*/
		public static final int HIGH_QUALITY_BILINEAR = 6;

		/**
		Specifies value invalid.
		*/
		public static final int INVALID = -1;

		/**
		Specifies low quality interpolation.
		*/
		public static final int LOW = 1;

		/**
		Specifies nearest-neighbor interpolation.
		*/
		public static final int NEAREST_NEIGHBOR = 5;
}
