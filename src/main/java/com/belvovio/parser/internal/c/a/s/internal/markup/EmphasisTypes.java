package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

/**
 * Maps emphasis style names to integer codes and back. Names not in the table parse to 0, and the
 * reverse lookup goes through `nameAt`.
 */
public class EmphasisTypes
{
    private static final StringIndexTable styleNames;

    public static int parseStyle(final String s) {
        return EmphasisTypes.styleNames.contains(s) ? EmphasisTypes.styleNames.indexOf(s) : 0;
    }

    public static String toStyleName(final int n) {
        return EmphasisTypes.styleNames.nameAt(n);
    }

    static {
        styleNames = new StringIndexTable(1, new String[] { "none", "dot", "hyphen", "underscore", "middleDot" });
    }
}
