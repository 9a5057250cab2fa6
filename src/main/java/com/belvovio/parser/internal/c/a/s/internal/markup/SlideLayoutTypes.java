/*
 * Converts between slide layout names and small numeric codes through one shared StringIndexTable.
 * parse looks a name up and narrows the index to a byte, and format turns a byte back into its
 * name. The position of each name in the array is its code, so reordering or inserting entries
 * changes every code after that point.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

/**
 * Maps slide layout type names to their indexes and back.
 */
public class SlideLayoutTypes {
    /**
     * There are 36 names, so every position from 0 to 35 fits in a byte. For example, "cust" sits
     * at position 0, "blank" at 12 and "picTx" at 35.
     */
    final static StringIndexTable layoutNames = new StringIndexTable(-1, new String[]{
            "cust",
            "title",
            "tx",
            "twoColTx",
            "tbl",
            "txAndChart",
            "chartAndTx",
            "dgm",
            "chart",
            "txAndClipArt",
            "clipArtAndTx",
            "titleOnly",
            "blank",
            "txAndObj",
            "objAndTx",
            "objOnly",
            "obj",
            "txAndMedia",
            "mediaAndTx",
            "objOverTx",
            "txOverObj",
            "txAndTwoObj",
            "twoObjAndTx",
            "twoObjOverTx",
            "fourObj",
            "vertTx",
            "clipArtAndVertTx",
            "vertTitleAndTx",
            "vertTitleAndTxOverChart",
            "twoObj",
            "objAndTwoObj",
            "twoObjAndObj",
            "secHead",
            "twoTxTwoObj",
            "objTx",
            "picTx",
    });

    public static byte parse(String name) {
        // The index is cast to a byte without a range check, so the order of the array is the
        // contract between parse and format.
        return (byte) layoutNames.indexOf(name);
    }

    public static String format(byte value) {
        return layoutNames.nameAt(value);
    }
}
