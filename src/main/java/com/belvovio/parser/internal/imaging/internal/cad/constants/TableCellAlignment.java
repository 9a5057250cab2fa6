/*
 * Numbers nine cell alignments 1 to 9 in rows top to bottom and left to right, with the same
 * values and names as AttachmentPoint but registered as a separate type.
 */
package com.belvovio.parser.internal.imaging.internal.cad.constants;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

public final class TableCellAlignment extends EnumBase
{
    /**
     * Values start at 1; the column is (value − 1) % 3 and the row is (value − 1) / 3, e.g.
     * BottomCenter = 8 gives row 2, column 1.
     */
    public static final int TopLeft = 1;
    public static final int TopCenter = 2;
    public static final int TopRight = 3;

    public static final int MiddleLeft = 4;
    public static final int MiddleCenter = 5;
    public static final int MiddleRight = 6;

    public static final int BottomLeft = 7;
    public static final int BottomCenter = 8;
    public static final int BottomRight = 9;

    static
    {
        register(new TableCellAlignmentRegistrar());
    }

    private TableCellAlignment()
    {
    }

    private static final class TableCellAlignmentRegistrar extends EnumRegistration
    {
        public TableCellAlignmentRegistrar()
        {
            super(TableCellAlignment.class, Integer.class);
            addConstant("TopLeft", 1L);
            addConstant("TopCenter", 2L);
            addConstant("TopRight", 3L);
            addConstant("MiddleLeft", 4L);
            addConstant("MiddleCenter", 5L);
            addConstant("MiddleRight", 6L);
            addConstant("BottomLeft", 7L);
            addConstant("BottomCenter", 8L);
            addConstant("BottomRight", 9L);
        }
    }
}
