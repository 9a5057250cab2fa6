/*
 * Translates horizontal alignment names such as left or centerContinuous to integer codes and
 * back, using one StringIndexTable created in the static initializer.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class HorizontalAlignment2
{
    private static final StringIndexTable ALIGNMENTS;
    
    /**
     * Names missing from the table give 0 instead of an error.
     */
    public static int parse(final String name) {
        if (HorizontalAlignment2.ALIGNMENTS.contains(name)) {
            return HorizontalAlignment2.ALIGNMENTS.indexOf(name);
        }
        return 0;
    }
    
    public static String toName(final int index) {
        return HorizontalAlignment2.ALIGNMENTS.nameAt(index);
    }
    
    static {
        ALIGNMENTS = new StringIndexTable(1, new String[] { "general", "left", "center", "right", "fill", "justify", "centerContinuous", "distributed" });
    }
}
