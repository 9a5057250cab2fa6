package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

/**
 * Converts transform type names to integer codes and back through a shared table. Unknown names
 * parse to 0.
 */
public class TransformTypes
{
    private static final StringIndexTable names;

    public static int parseType(final String s) {
        return names.contains(s) ? names.indexOf(s) : 0;
    }

    public static String toName(final int n) {
        return TransformTypes.names.nameAt(n);
    }

    static {
        names = new StringIndexTable(1, new String[] { "translate", "scale", "rotate", "skewX", "skewY" });
    }
}
