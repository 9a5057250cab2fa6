/*
 * Wraps a char array behind l0l for length, char-by-index, inclusive sub-range and string access;
 * the array is kept as passed, not copied.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.rendering;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ly;

public class CharArraySequence implements l0l
{
    private char[] chars;

    public CharArraySequence(char[] chars)
    {
        this.chars = chars;
    }

    @Override
    public int lu()
    {
        return chars.length;
    }

    @Override
    public char lt(int index)
    {
        return chars[index];
    }

    @Override
    public l0l lf(int start, int end)
    {
        // end index is inclusive
        char[] result = new char[end - start + 1];
        // Start 2 and end 4 give a 3-char result; end one below start gives an empty one.
        ly.lf(ly.lI(chars), start, ly.lI(result), 0, result.length);
        return new CharArraySequence(result);
    }

    @Override
    public String toString()
    {
        return l10l.lI(chars);
    }
}
