/*
 * Converts margin-type names to integer codes and back through one static name table built once
 * when the class loads. Parsing and formatting share that table, so a code from parseMarginType
 * formats back to the name it came from.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class MarginTypeMap {
    private static final StringIndexTable marginTypeNames;

    static {
        String[] array;
        array = new String[8];
        array[0] = "margin";
        array[1] = "page";
        array[2] = "column";
        array[3] = "character";
        array[4] = "leftMargin";
        array[5] = "rightMargin";
        array[6] = "insideMargin";
        array[7] = "outsideMargin";
        marginTypeNames = new StringIndexTable(1, array);
        }

    /**
     * A name missing from the table yields 0 rather than the table's own lookup result, so unknown
     * input never fails here.
     */
    public static int parseMarginType(String source) {
        return marginTypeNames.contains(source) ? marginTypeNames.indexOf(source)
                : 0;
    }

    public static String formatMarginType(int value) {
        return marginTypeNames.nameAt(value);
    }
}
