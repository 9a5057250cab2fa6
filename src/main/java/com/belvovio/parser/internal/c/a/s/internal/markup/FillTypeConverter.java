package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

// <summary>
// Converts fill type names to and from values.
// </summary>
public class FillTypeConverter
{
    // <summary>
    // String names.
    // </summary>
    private static final StringIndexTable names = new StringIndexTable(
        1, // Start index.
        new String[] {
            "solid",
            "gradient",
            "gradientRadial",
            "tile",
            "pattern",
            "frame"});

    // <summary>
    // Parses the name.
    // </summary>
    // <param name="name">The name.</param>
    // <returns>Index of the name, or 0 if unknown.</returns>
    public static int parse(String name)
    {
        // Indexes start at 1, so 0 stands for an unknown name: "solid" gives 1 and "frame" gives
        // 6.
        return names.contains(name) ? names.indexOf(name) : 0;
    }
    
    // <summary>
    // To the name.
    // </summary>
    // <param name="value">The value.</param>
    // <returns>System.String.</returns>
    public static String toName(int value)
    {
        // Only 1 to 6 are valid names here; passing 0 from parse for an unknown name depends on
        // how nameAt handles it.
        return names.nameAt(value);
    }
}
