/*
 * Static string helpers that turn comparison results into answers. The equality helpers test
 * StringUtils.compare for zero. compareCulture returns the ordering from the invariant culture's
 * compare info.
 */
package com.belvovio.parser.internal.fonts;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;

public class ByteTransform
{
	public static boolean regionEquals(String str1, int location1, String str2, int location2, int length)
	{
		// True only when the length characters starting at location1 in str1 and at location2 in
		// str2 compare as zero; any nonzero result means unequal.
		return StringUtils.compare(str1, location1, str2, location2, length) == 0;
	}
	
	public static boolean equalsIgnoreCase(String a, String b)
	{
		return StringUtils.compare(a, b, true) == 0;
	}
	
	// Compares the strings with the culture's comparer and the 0x20000000 option flag.
	public static int compareCulture(String strA, String strB)
	{
		return CultureInfo2.getInvariantCulture().getCompareInfo().compare(strA, strB, 0x20000000L);
	}
}
