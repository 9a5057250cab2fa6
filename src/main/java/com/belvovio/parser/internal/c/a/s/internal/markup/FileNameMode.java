/*
 * Maps file name mode strings to integer codes and back through one shared lookup table.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

// File name modes and their indices.
public class FileNameMode {
    private static final StringIndexTable NAMES =
            new StringIndexTable(
                    1, (new String[]
                    {
                            "full",
                            "path",
                            "name",
                            "name-and-extension"}));

    /**
     * Text the table does not contain falls back to 0 rather than failing, so parse("bogus")
     * yields 0, while a known name gets the table's index for it.
     */
    public static int parse(String value)	{
        return NAMES.contains(value) ? NAMES.indexOf(value) : 0;
    }

    public static String format(int value) { return NAMES.nameAt(value); }
}
