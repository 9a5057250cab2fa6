package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

/**
 * Maps marker symbol names to integer codes and back through a shared table. Names not in the
 * table parse to 0, and `toSymbolName` returns whatever `nameAt` gives for the code.
 */
public class MarkerSymbols
{
    private static final StringIndexTable symbolNames;

    public static int parseSymbol(final String s) {
        return MarkerSymbols.symbolNames.contains(s) ? MarkerSymbols.symbolNames.indexOf(s) : 0;
    }

    public static String toSymbolName(final int n) {
        return MarkerSymbols.symbolNames.nameAt(n);
    }

    static {
        symbolNames = new StringIndexTable(1, new String[] { "square", "diamond", "arrow-down", "arrow-up", "arrow-right", "arrow-left", "bow-tie", "hourglass", "circle", "star", "x", "plus", "asterisk", "horizontal-bar", "vertical-bar" });
    }
}
