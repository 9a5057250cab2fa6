/*
 * Maps fill-type names to integer codes and back through one shared StringIndexTable, so
 * parseFillType and fillTypeName look up the same list of names.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

/**
 * An enumeration type for types of fill properties
 */
public class FillTypes2
{
    private static final StringIndexTable fillTypeNames = new StringIndexTable(
        1,
        new String[]{"gradientCenter", "solid", "pattern", "tile", "frame", "gradientUnscaled", "gradientRadial",
        "gradient", "background"});


    /**
     * A name that is not in the table gives 0 rather than an indexOf result.
     */
    public static int parseFillType(String name)
    {
        return fillTypeNames.contains(name) ? fillTypeNames.indexOf(name) : 0;
    }


    public static String fillTypeName(int index)
    {
        return fillTypeNames.nameAt(index);
    }
}
