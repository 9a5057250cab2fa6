/*
 * Converts marker symbol names to and from their index in a fixed name table, mapping auto to -1
 * before the table is consulted.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class MarkerSymbols2
{
    final static StringIndexTable SYMBOL_NAMES = new StringIndexTable(new String[] { "circle", "dash", "diamond", "dot", "none", "picture", "plus", "square", "star", "triangle", "x" });
    
    public static int parseSymbol(String value)
    {
        if ("auto".equals(value))
        {
            return -1;
        }
        
        // Any other string gets whatever indexOf returns for it.
        return SYMBOL_NAMES.indexOf(value);
    }
    
    public static String formatSymbol(int value)
    {
        return SYMBOL_NAMES.nameAt(value);
    }
}
