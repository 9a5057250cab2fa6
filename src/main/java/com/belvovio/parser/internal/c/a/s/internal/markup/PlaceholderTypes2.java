/*
 * Converts placeholder type names to byte codes and back through a lookup table.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class PlaceholderTypes2 {
    /**
     * The table is package-private, so other classes in this package can read the same table.
     */
    static final StringIndexTable NAMES = new StringIndexTable(new String[]
            {
                    "title",
                    "body",
                    "ctrTitle",
                    "subTitle",
                    "dt",
                    "sldNum",
                    "ftr",
                    "hdr",
                    "obj",
                    "chart",
                    "tbl",
                    "clipArt",
                    "dgm",
                    "media",
                    "sldImg",
                    "pic"
            });

    public static byte parse(String value)
    {
        // No contains check guards this call, so whatever indexOf returns for any text, known or
        // not, is cast straight to byte.
        return (byte)NAMES.indexOf(value);
    }

    public static String format(byte value) {return NAMES.nameAt(value);}
}
