/*
 * Maps the 28 table style element type names to int codes through a StringIndexTable, with parse
 * sending unknown names to 0 and format asking the table for a code's name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class TableStyleValues
{
    /**
     * The order of this array fixes the code of each name, so inserting or reordering entries
     * changes the codes stored for existing values.
     */
    private static final StringIndexTable values = new StringIndexTable(1,
            new String[]
                    {
                            "wholeTable",
                            "headerRow",
                            "totalRow",
                            "firstColumn",
                            "lastColumn",
                            "firstRowStripe",
                            "secondRowStripe",
                            "firstColumnStripe",
                            "secondColumnStripe",
                            "firstHeaderCell",
                            "lastHeaderCell",
                            "firstTotalCell",
                            "lastTotalCell",
                            "firstSubtotalColumn",
                            "secondSubtotalColumn",
                            "thirdSubtotalColumn",
                            "firstSubtotalRow",
                            "secondSubtotalRow",
                            "thirdSubtotalRow",
                            "blankRow",
                            "firstColumnSubheading",
                            "secondColumnSubheading",
                            "thirdColumnSubheading",
                            "firstRowSubheading",
                            "secondRowSubheading",
                            "thirdRowSubheading",
                            "pageFieldLabels",
                            "pageFieldValues"
                    }
    );


    public static int parse(String value)
    {
        // A name not in the table gives 0, so parse never passes a lookup failure on to the
        // caller.
        return values.contains(value) ? values.indexOf(value) : 0;
    }

    public static String format(int value)
    {
        // format relies on getName alone, so the range of codes it accepts is whatever
        // StringIndexTable allows.
        return values.getName(value);
    }
}
