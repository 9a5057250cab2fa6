/*
 * Integer codes for the element kinds that StructuredHandler dispatches on, with the same names
 * and values registered through s.e.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.ms.System.s;

public final class StructuredElementType extends s
{
    public static final int Document = 0;
    public static final int Page = 1;
    public static final int Slide = 2;
    public static final int Paragraph = 3;
    public static final int Hyperlink = 4;
    public static final int List = 5;
    public static final int ListItem = 6;
    /**
     * Table, TableRow and TableCell are the only kinds dispatchTableStart accepts; Text has no
     * start case there and throws.
     */
    public static final int Table = 7;
    public static final int TableRow = 8;
    public static final int TableCell = 9;
    public static final int Text = 10;
    public static final int Group = 11;
    public static final int Section = 12;
    public static final int LineBreak = 13;
    
    /**
     * Each name and number passed to addConstant must match the field of the same name; for
     * example, Slide is 2 in both places.
     */
    static
    {
        register(new s.e(StructuredElementType.class, Integer.class)
        {
            {
                addConstant("Document", 0L);
                addConstant("Page", 1L);
                addConstant("Slide", 2L);
                addConstant("Paragraph", 3L);
                addConstant("Hyperlink", 4L);
                addConstant("List", 5L);
                addConstant("ListItem", 6L);
                addConstant("Table", 7L);
                addConstant("TableRow", 8L);
                addConstant("TableCell", 9L);
                addConstant("Text", 10L);
                addConstant("Group", 11L);
                addConstant("Section", 12L);
                addConstant("LineBreak", 13L);
            }
        });
    }

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private StructuredElementType()
    {
    }
}
