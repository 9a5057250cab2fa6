/*
 * Converts between fifteen keywords and the codes 0 to 14. tryParse passes the token through
 * StringExtensions.toLowerCase, looks it up in the keyword table and writes the position to v[0].
 * keywordAt returns the name for a code. Both use the same order, so "none", last in both, is code
 * 14, and "decimal-leading-zero" is 4.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class ListStyleKeywords extends CssKeywordMapper
{
    /**
     * This order defines the codes: position n is the code tryParse stores and the index keywordAt
     * expects for the same name. A name added anywhere but the end renumbers every later entry,
     * and keywordAt's cases must be changed to match.
     */
    private static final NameTable keywords = new NameTable(
            "disc",
            "circle",
            "square",
            "decimal",
            "decimal-leading-zero",
            "lower-roman",
            "upper-roman",
            "lower-greek",
            "lower-latin",
            "upper-latin",
            "armenian",
            "georgian",
            "lower-alpha",
            "upper-alpha",
            "none");

    @Override
    public String keywordAt(int index)
    {
        switch (index)
        {
            case 0:
                return "disc";
            case 1:
                return "circle";
            case 2:
                return "square";
            case 3:
                return "decimal";
            case 4:
                return "decimal-leading-zero";
            case 5:
                return "lower-roman";
            case 6:
                return "upper-roman";
            case 7:
                return "lower-greek";
            case 8:
                return "lower-latin";
            case 9:
                return "upper-latin";
            case 10:
                return "armenian";
            case 11:
                return "georgian";
            case 12:
                return "lower-alpha";
            case 13:
                return "upper-alpha";
            case 14:
                return "none";
            default:
                // Indexes below 0 or above 14 throw ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] v)
    {
        // Only v[0] is written, so v needs at least one element.
        switch (keywords.indexOf(StringExtensions.toLowerCase(token)))
        {
            case 0:
                v[0] = 0;
                return true;
            case 1:
                v[0] = 1;
                return true;
            case 2:
                v[0] = 2;
                return true;
            case 3:
                v[0] = 3;
                return true;
            case 4:
                v[0] = 4;
                return true;
            case 5:
                v[0] = 5;
                return true;
            case 6:
                v[0] = 6;
                return true;
            case 7:
                v[0] = 7;
                return true;
            case 8:
                v[0] = 8;
                return true;
            case 9:
                v[0] = 9;
                return true;
            case 10:
                v[0] = 10;
                return true;
            case 11:
                v[0] = 11;
                return true;
            case 12:
                v[0] = 12;
                return true;
            case 13:
                v[0] = 13;
                return true;
            case 14:
                v[0] = 14;
                return true;
            default:
                // Any unmatched token lands here and throws ArgumentException, so this method
                // never reports false.
                throw new ArgumentException("token");
        }
    }
}
