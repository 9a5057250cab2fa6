/*
 * Maps the display keywords to integer codes and back. The lookup table and the codes share one
 * order for the first 21 entries, 0 to 20. The table then ends grid, inline-grid, none, while the
 * codes end none 21, grid 22, inline-grid 23, so tryParse remaps the last three table positions.
 * getKeyword holds the inverse mapping, so a keyword that is parsed and then written back comes
 * out unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/**
 * CssKeywordMapper for Display
 */

public class Display extends CssKeywordMapper
{
    /**
     * Positions 0 to 20 equal their codes but positions 21 to 23 do not, so inserting or
     * reordering entries here requires matching changes in both switches below.
     */
    private static final NameTable keywords = new NameTable(
            "inline",
            "block",
            "list-item",
            "inline-block",
            "run-in",
            "compact",
            "table",
            "inline-table",
            "table-row-group",
            "table-header-group",
            "table-footer-group",
            "table-row",
            "table-column-group",
            "table-column",
            "table-cell",
            "table-caption",
            "ruby",
            "ruby-base",
            "ruby-text",
            "ruby-base-group",
            "ruby-text-group",
            "grid",
            "inline-grid",
            "none"
				);

	@Override
	public String getKeyword(int index)
    {
        // Codes 0 to 23 are accepted; each returns the keyword that tryParse maps to that same
        // code.
        switch (index)
        {
            case 0:
                return "inline";
            case 1:
                return "block";
            case 2:
                return "list-item";
            case 3:
                return "inline-block";
            case 4:
                return "run-in";
            case 5:
                return "compact";
            case 6:
                return "table";
            case 7:
                return "inline-table";
            case 8:
                return "table-row-group";
            case 9:
                return "table-header-group";
            case 10:
                return "table-footer-group";
            case 11:
                return "table-row";
            case 12:
                return "table-column-group";
            case 13:
                return "table-column";
            case 14:
                return "table-cell";
            case 15:
                return "table-caption";
            case 16:
                return "ruby";
            case 17:
                return "ruby-base";
            case 18:
                return "ruby-text";
            case 19:
                return "ruby-base-group";
            case 20:
                return "ruby-text-group";
            // Code 21 is none even though none is the last table entry; grid and inline-grid
            // follow at 22 and 23.
            case 21:
                return "none";
            case 22:
                return "grid";
            case 23:
                return "inline-grid";
        }
        // Codes outside 0 to 23 raise ArgumentException.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, int[] result)
    {
        // Positions 0 to 20 pass through unchanged; for example, "table-cell" at position 14
        // yields code 14.
        switch (keywords.indexOf(StringHelper.normalize(value)))
        {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 2;
                return true;
            case 3:
                result[0] = 3;
                return true;
            case 4:
                result[0] = 4;
                return true;
            case 5:
                result[0] = 5;
                return true;
            case 6:
                result[0] = 6;
                return true;
            case 7:
                result[0] = 7;
                return true;
            case 8:
                result[0] = 8;
                return true;
            case 9:
                result[0] = 9;
                return true;
            case 10:
                result[0] = 10;
                return true;
            case 11:
                result[0] = 11;
                return true;
            case 12:
                result[0] = 12;
                return true;
            case 13:
                result[0] = 13;
                return true;
            case 14:
                result[0] = 14;
                return true;
            case 15:
                result[0] = 15;
                return true;
            case 16:
                result[0] = 16;
                return true;
            case 17:
                result[0] = 17;
                return true;
            case 18:
                result[0] = 18;
                return true;
            case 19:
                result[0] = 19;
                return true;
            case 20:
                result[0] = 20;
                return true;
            // "grid" is table position 21 but code 22, shifted to leave code 21 for none.
            case 21:
                result[0] = 22;
                return true;
            // "inline-grid" at position 22 becomes code 23.
            case 22:
                result[0] = 23;
                return true;
            // "none", the last table entry at position 23, becomes code 21, which getKeyword(21)
            // maps back to "none".
            case 23:
                result[0] = 21;
                return true;
        }
        // Unmatched text raises ArgumentException with "token" as its argument, unlike the "value"
        // that getKeyword uses.
        throw new ArgumentException("token");
    }

}
