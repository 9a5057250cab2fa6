package com.belvovio.parser.internal.c.a.e.internal.support;

import java.util.Comparator;

public class InvariantStringComparator implements Comparator
{
    public static final Comparator instance = new InvariantStringComparator();

    private InvariantStringComparator()
    {
    }

    @Override
    public final int compare(Object a, Object b)
    {
        // Null sorts before any string, and two nulls are equal.
        if (a == b)
            return 0;
        if (a == null)
            return -1;
        if (b == null)
            return 1;

        String sA = (String)a;
        String sB = (String)b;
        int sALen = sA.length();
        int sBLen = sB.length();

        int i = 0;
        int j = 0;

        while ((i < sALen) && (j < sBLen))
        {
            char c1 = sA.charAt(i);
            char c2 = sB.charAt(j);

            // Both chars are ASCII only when their OR is at most 0x7F.
            if ((c1 | c2) <= 0x7F)
            {
                // if two characters are less than 127 (us characters),
                // we make the standard ascii case-insensitive comparisons
                if (c1 >= 'a' && c1 <= 'z')
                    c1 = (char)(c1 ^ 0x20);
                // XOR with 0x20 turns a-z into A-Z, so ASCII letters compare case-insensitively by
                // uppercase code.
                if (c2 >= 'a' && c2 <= 'z')
                    c2 = (char)(c2 ^ 0x20);
                if (c1 != c2)
                    return (c1 - c2);
            }
            else if (c1 != c2)
            {
                // If characters are not equal, we try custom "alphabetic" comparison
                c1 = CultureCharMapper.mapCharToCulture(c1);
                // Chars that differ only in case become equal after uppercasing and are skipped.
                c2 = CultureCharMapper.mapCharToCulture(c2);
                if (c1 != c2)
                {
                    // If mapped characters are not equal, map them back
                    c1 = CultureCharMapper.mapCharFromCulture(c1);
                    // Lowering both again gives a second chance to match before ordering by code
                    // difference.
                    c2 = CultureCharMapper.mapCharFromCulture(c2);
                    if (c1 != c2)
                    {
                        // And compare the mapped-restored characters
                        // simply by subtracting
                        return (c1 - c2);
                    }
                }
            }
            i++;
            j++;
        }
        // When one string is a prefix of the other, the shorter one sorts first.
        return (sALen - sBLen);
    }
}
