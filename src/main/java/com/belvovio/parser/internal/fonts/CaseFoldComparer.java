/*
 * Singleton comparator that orders two String objects while ignoring letter case. It walks both
 * strings one character at a time, folds ASCII letters with a bit flip and passes other characters
 * through RenderContext2 case mapping. The first difference decides the result; otherwise the
 * shorter string sorts first.
 */
package com.belvovio.parser.internal.fonts;

import java.util.Comparator;

public class CaseFoldComparer implements Comparator
{
	public final static Comparator INSTANCE = new CaseFoldComparer();
	
	private CaseFoldComparer() { }

	@Override
	public final int compare(Object a, Object b) 
	{
		if (a == b)
		{
			return 0;
		}
		
		// A null argument sorts before any non-null string.
		if (a == null)
		{
			return -1;
		}
		
		if (b == null)
		{
			return 1;
		}
		
		int index1 = 0;
		int index2 = 0;
		String str1 = (String)a;
		String str2 = (String)b;
		
		int n = str1.length();
		int m = str2.length();
		
		while (true) 
		{
			if (index1 < n && index2 < m) 
			{
				int x = str1.charAt(index1);
				int y = str2.charAt(index2);
				
				// The OR is at most 0x7F only when both characters are ASCII; flipping bit 0x20
				// maps 'a' (0x61) to 'A' (0x41), so "abc" and "ABC" compare equal.
				if ((x | y) <= 0x7F)
				{
					if (x >= 'a' && x <= 'z') x ^= 0x20;
					if (y >= 'a' && y <= 'z') y ^= 0x20;
					if (x == y) 
					{
						// Equal ignoring ASCII case.
						index1++;
						index2++;
						continue;
					}
					return x - y;
				}
				else if (x == y) 
				{
					// Identical non-ASCII characters.
					index1++;
					index2++;
					continue;
				}

				// Differing non-ASCII characters are compared by their toUpper results, then by
				// their toLower results; the difference of the lowered values is returned.
				x =  RenderContext2.toUpper((char)(x));
				y =  RenderContext2.toUpper((char)(y));
				if (x != y) 
				{
					x =  RenderContext2.toLower((char)(x));
					y =  RenderContext2.toLower((char)(y));
					if (x != y) 
						return x - y;
				}
				index1++;
				index2++;
				continue;
			} else 
				// One of the strings ended.
				return n - m;
		}		
	}
}
