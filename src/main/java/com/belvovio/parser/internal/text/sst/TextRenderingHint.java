/*
 * Registers three rendering-hint names through EnumEntry and mirrors them as int constants with
 * the consecutive values 0 to 2, which must match the registered values.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class TextRenderingHint extends EnumBase
{
	static
	{
		EnumBase.register(new EnumEntry(TextRenderingHint.class, Integer.class)
		{
			{
				add("NotThin", 0x00000000L);
				add("Thin", 0x00000001L);
				add("ThinAntiAlias", 0x00000002L);
			}
		});
	}
	
	public static final int notThin = 0x0000;
	public static final int thin = 0x0001;
	public static final int thinAntiAlias = 0x0002;
}
