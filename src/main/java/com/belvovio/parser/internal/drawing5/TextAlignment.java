/*
 * Defines the paragraph alignment codes as int constants and registers each name and value with
 * the shared enum registry when the class loads.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.EnumBase;

public final class TextAlignment extends EnumBase {
    /**
     * This is the only negative value; the set alignments run from 0 to 5.
     */
    public final static int NotDefined = -1;
    public final static int Left = 0;
    public final static int Center = 1;
    public final static int Right = 2;
    public final static int Justify = 3;
    public final static int JustifyLow = 4;
    public final static int Distributed = 5;

    private TextAlignment() {
    }

    static {
        // Registered with Integer.class to match the int fields.
        register(new EnumBase.PlainEnumInfo(TextAlignment.class, Integer.class) {
            {
                addConstant("NotDefined", -1L);
                addConstant("Left", 0L);
                addConstant("Center", 1L);
                addConstant("Right", 2L);
                addConstant("Justify", 3L);
                addConstant("JustifyLow", 4L);
                addConstant("Distributed", 5L);
            }
        });
    }
}
