/*
 * Maps the eighteen underline style names to integer codes and back through one StringIndexTable,
 * built with a first argument of 1.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class UnderlineStyle
{
    private static final StringIndexTable styleNames = new StringIndexTable(
            1,
            new String[]{
            "single",
            "words",
            "double",
            "thick",
            "dotted",
            "dottedHeavy",
            "dash",
            "dashedHeavy",
            "dashLong",
            "dashLongHeavy",
            "dotDash",
            "dashDotHeavy",
            "dotDotDash",
            "dashDotDotHeavy",
            "wave",
            "wavyHeavy",
            "wavyDouble",
            "none"});


    public static int parseStyle(String value)
    {
        // Checking contains first means indexOf runs only for listed names; null-free unknown
        // strings, such as "zigzag", yield 0.
        return styleNames.contains(value) ? styleNames.indexOf(value) : 0;
    }

    public static String styleName(int index)
    {
        // Uses the same codes that parseStyle returns, so a listed name survives the round trip
        // through both methods.
        return styleNames.nameAt(index);
    }
}
