/*
 * Byte-pattern search: contains slides matchesAt across every start index, and matchesAt compares
 * element by element after passing both bytes through ObjectCasts.toInt32. A separate helper looks
 * up an AsciiEncoding by name.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

public class ByteArrays
{
    /**
     * Returns false when the pattern is longer than the array; otherwise tests every index for a match.
     */
    public static boolean contains(byte[] array, byte[] pattern)
    {
        if (pattern.length > array.length)
        {
            return false;
        }

        // An empty pattern matches at index 0, so it is found in any non-empty array, but an empty
        // array runs no iterations and gives false.
        for (int i = 0; i < array.length; i++)
        {
            if (matchesAt(array, i, pattern))
            {
                return true;
            }
        }

        return false;
    }

    public static boolean matchesAt(byte[] array, int index, byte[] pattern)
    {
        // Rejecting a window that runs past the end keeps the loop below inside both arrays.
        if ((index + pattern.length) > array.length)
        {
            return false;
        }

        for (int i = index; i < (index + pattern.length); i++)
        {
            if (ObjectCasts.toInt32(array[i], 6) != ObjectCasts.toInt32(pattern[i - index], 6))
            {
                return false;
            }
        }

        return true;
    }

    public static AsciiEncoding fromString(String input)
    {
        return AsciiEncoding.getEncoding(input);
    }
}
