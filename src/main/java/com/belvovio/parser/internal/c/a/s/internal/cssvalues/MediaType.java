/*
 * Converts media type keywords to codes 1 to 10 and back, leaving 0 as the code for no match.
 * tryParse adds one to the table position, and getKeyword matches that offset by starting its
 * cases at 1. Unlike the other mappers here, an unknown keyword makes tryParse return false, and
 * parse in the base class then raises the exception.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/**
 * CssKeywordMapper for MediaType
 */

public class MediaType  extends CssKeywordMapper
{
    /**
     * Alphabetical list where code equals position plus one; for example, "print" at position 4 is
     * code 5.
     */
    private static final NameTable keywords = new NameTable("all", "braille", "embossed", "handheld", "print", "projection", "screen", "speech", "tty", "tv");
	
	@Override
	public String getKeyword(int index)
    {
        // There is no case 0: code 0 stands for no match and raises ArgumentException like any
        // out-of-range code.
        switch (index)
        {
            case 1:
                return "all";
            case 2:
                return "braille";
            case 3:
                return "embossed";
            case 4:
                return "handheld";
            case 5:
                return "print";
            case 6:
                return "projection";
            case 7:
                return "screen";
            case 8:
                return "speech";
            case 9:
                return "tty";
            case 10:
                return "tv";
        }
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, int[] result)
    {
        // Example: "all" at position 0 yields 1, and getKeyword(1) returns "all".
        switch (keywords.indexOf(StringHelper.normalize(value)))
        {
            case 0:
                result[0] = 1;
                return true;
            case 1:
                result[0] = 2;
                return true;
            case 2:
                result[0] = 3;
                return true;
            case 3:
                result[0] = 4;
                return true;
            case 4:
                result[0] = 5;
                return true;
            case 5:
                result[0] = 6;
                return true;
            case 6:
                result[0] = 7;
                return true;
            case 7:
                result[0] = 8;
                return true;
            case 8:
                result[0] = 9;
                return true;
            case 9:
                result[0] = 10;
                return true;
        }
        // Sets the output slot to 0 before reporting failure, so result[0] holds the no-match code
        // whatever it held before.
        result[0] = 0;
        return false;
    }
}
