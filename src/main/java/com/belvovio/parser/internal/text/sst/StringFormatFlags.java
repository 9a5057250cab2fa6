/*
 * Registers nine string-format flag names with EnumBase under Integer and mirrors the same values
 * as int constants, which must be kept in step with the registered longs. Each value is a distinct
 * single bit, so flags combine with bitwise OR. For example, noWrap | noClip gives 0x5000.
 * Registration order follows neither the numeric order nor the constants' order.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
public final class StringFormatFlags extends EnumBase
{
	static
	{
		EnumBase.register(new EnumDefinition(StringFormatFlags.class, Integer.class)
		{
			{
				add("DirectionRightToLeft", 0x00000001L);
				add("DirectionVertical", 0x00000002L);
				add("DisplayFormatControl", 0x00000020L);
				add("FitBlackBox", 0x00000004L);
				add("LineLimit", 0x00002000L);
				add("MeasureTrailingSpaces", 0x00000800L);
				add("NoClip", 0x00004000L);
				add("NoFontFallback", 0x00000400L);
				add("NoWrap", 0x00001000L);
			}
		});
	}
	
	public static final int directionRightToLeft = 0x0001;
	public static final int directionVertical = 0x0002;
	public static final int displayFormatControl = 0x0020;
	public static final int fitBlackBox = 0x0004;
	public static final int lineLimit = 0x2000;
	public static final int measureTrailingSpaces = 0x0800;
	public static final int noClip = 0x4000;
	public static final int noFontFallback = 0x0400;
	public static final int noWrap = 0x1000;
}
