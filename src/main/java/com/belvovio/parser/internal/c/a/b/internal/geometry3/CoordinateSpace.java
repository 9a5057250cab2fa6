package com.belvovio.parser.internal.c.a.b.internal.geometry3;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Coordinate space constants.
 */
public final class CoordinateSpace extends EnumBase
{


	static
	{
		EnumBase.register(new EnumBase.EnumEntry(CoordinateSpace.class, Integer.class)
		{
			{
				// The registered names and values must match WORLD, PAGE and DEVICE.
				add("World", 0L);
				add("Page", 1L);
				add("Device", 2L);
			}
		});
	}

		/// <summary>
		/// Specifies the world coordinate system.
		/// </summary>
		public static final int WORLD = 0;

		/// <summary>
		/// Specifies the page coordinate system.
		/// </summary>
		public static final int PAGE = 1;

		/// <summary>
		/// Specifies the device coordinate system.
		/// </summary>
		public static final int DEVICE = 2;
}
