/*
 * Bundles a font, a line spacing and a line width with a character-to-short index map and a table
 * of line-break flags for codes below 0xff. The constructor flags code 0, carriage return and line
 * feed, and nextNonBreak scans the table forward for the next unflagged code.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;

class TextLayout
{
    private Font font;
    private int lineSpacing;
    private int lineWidth;
    
    private final Dictionary2<Character, Short> charIndex = new Dictionary2<Character, Short>();
    private final int[] lineBreaks = new int[0x00ff];

    TextLayout(Font font, int lineSpacing, int lineWidth)
    {
        setFont(font);
        setLineSpacing(lineSpacing);
        setLineWidth(lineWidth);

        lineBreaks[0] = 1;
        lineBreaks[0x000d] = 1;
        lineBreaks[0x000a] = 1;
    }

    Font getFont()
    {
        return font;
    }

    private void setFont(Font font)
    {
        this.font = font;
    }

    int getLineSpacing()
    {
        return lineSpacing;
    }

    private void setLineSpacing(int lineSpacing)
    {
        this.lineSpacing = lineSpacing;
    }

    int getLineWidth()
    {
        return lineWidth;
    }

    private void setLineWidth(int lineWidth)
    {
        this.lineWidth = lineWidth;
    }

    Dictionary2<Character, Short> getCharIndex()
    {
        return charIndex;
    }

    int[] getLineBreaks()
    {
        return lineBreaks;
    }

    short nextNonBreak(short code)
    {

        // increment code point
        for (short i = (short)(code + 1); i < 0x00ff; i++)
        {
            if (lineBreaks[i] == 0)
                return i;
        }

        // no more characters
        return 0x00fe;
    }

}
