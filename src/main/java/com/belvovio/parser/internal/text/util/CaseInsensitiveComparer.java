/*
 * Orders strings without regard to case, putting null before any non-null value. Callers use the
 * shared INSTANCE because the constructor is private, and non-String arguments fail on the cast.
 */
package com.belvovio.parser.internal.text.util;

import java.util.Comparator;

/**
 * Case-insensitive comparer for string keys.
 */
public class CaseInsensitiveComparer implements Comparator
{
    public final static Comparator INSTANCE = new CaseInsensitiveComparer();
    private CaseInsensitiveComparer(){}

    @Override
    public final int compare(Object value1, Object value2)
    {
        if (value1 == value2) 
		{
            return 0;
        }
        if (value1 == null) 
		{
            return -1;
        }
        if (value2 == null) 
		{
            return 1;
        }
        
		String str1 = (String)value1;
        String str2 = (String)value2;
        int len1 = str1.length();
        int len2 = str2.length();
        int i1 = 0;
        int i2 = 0;
        while (i1 < len1 && i2 < len2) 
		{
            int c1 = str1.charAt(i1);
            int c2 = str2.charAt(i2);
            // Fast path when both chars are ASCII: XOR with 0x20 turns a lowercase letter into
            // uppercase, so 'a' against 'B' compares 65 with 66 and returns -1.
            if (((c1 | c2) <= 0x7F)) 
			{
                if (c1 >= 'a' && c1 <= 'z') 
				{
                    c1 ^= 'a' - 'A';
                }
                if  (c2 >= 'a' && c2 <= 'z') 
				{
                    c2 ^= 'a' - 'A';
                }
                if (c1 != c2) 
				{
                    return c1 - c2;
                }
            } 
			else if (c1 != c2) 
			{
                // Chars that differ outside ASCII are compared after converting to upper case and
                // then to lower case.
                c1 = CharCase.toUpper((char)c1);
                c2 = CharCase.toUpper((char)c2);
                if (c1 != c2) 
				{
                    c1 = CharCase.toLower((char)c1);
                    c2 = CharCase.toLower((char)c2);
                    if (c1 != c2) 
					{
                        return c1 - c2;
                    }
                }
            }
            i1++;
            i2++;
        }
        // Equal prefixes are ordered by length, so "ab" sorts before "ABC".
        return len1 - len2;
    }
}
