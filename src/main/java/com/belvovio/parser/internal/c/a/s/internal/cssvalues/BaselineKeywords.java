/*
 * Converts between the twelve keywords in the table and the codes 0 to 11. keywordAt returns the
 * keyword for a code. tryParse passes the token through StringExtensions.toLowerCase, looks it up,
 * writes its table position to v[0] and returns true. Positions and codes are the same, so every
 * keyword round-trips: keywordAt(6) gives "central", and tryParse("central") finds it at position
 * 6 and stores 6.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class BaselineKeywords extends CssKeywordMapper
{
    /**
     * The order matters, because positions 0 to 11 are the codes and keywordAt's cases repeat the
     * same order. A new name must go at the same position in both.
     */
    private static final NameTable keywords = new NameTable(
            "baseline",
            "use-script",
            "before-edge",
            "text-before-edge",
            "after-edge",
            "text-after-edge",
            "central",
            "middle",
            "ideographic",
            "alphabetic",
            "hanging",
            "mathematical");

    @Override
    public String keywordAt(int index)
    {
        switch (index)
        {
            case 0:
                return "baseline";
            case 1:
                return "use-script";
            case 2:
                return "before-edge";
            case 3:
                return "text-before-edge";
            case 4:
                return "after-edge";
            case 5:
                return "text-after-edge";
            case 6:
                return "central";
            case 7:
                return "middle";
            case 8:
                return "ideographic";
            case 9:
                return "alphabetic";
            case 10:
                return "hanging";
            case 11:
                return "mathematical";
            default:
                // Codes below 0 or above 11 have no keyword and raise ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] v)
    {
        // The caller must supply v with at least one element. Only v[0] is written, and only on a
        // match.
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
            default:
                // Every lookup result outside 0 to 11 ends here, so an unknown token raises
                // ArgumentException. No path in this method returns false.
                throw new ArgumentException("token");
        }
    }
}
