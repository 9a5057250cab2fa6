/*
 * Registers Perspective as 0 and Bilinear as 1 with EnumBase under Integer, and mirrors both
 * values as public int constants.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry3;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class TransformMode extends EnumBase
{



	static
	{
		EnumBase.register(new EnumBase.EnumEntry(TransformMode.class, Integer.class)
		{
			{
				add("Perspective", 0L);
				add("Bilinear", 1L);
			}
		});
	}

		/**
		Specifies perspective transformation.
		*/
		public static final int PERSPECTIVE = 0;

		/**
		Specifies bilinear transformation.
		*/
		public static final int BILINEAR = 1;
}
