/*
 * Converts shadow preset names to integer codes and back through one StringIndexTable, with parse
 * using indexOf and format using nameAt.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ShadowPresetMap {
    /**
     * Names are in string order, not numeric order, so "shdw10" follows "shdw1" and "shdw2" is the
     * twelfth entry. Codes follow array position, not the digits in the name.
     */
    private static final StringIndexTable shadowNames = new StringIndexTable(
            new String[]{
                    "shdw1",
                    "shdw10",
                    "shdw11",
                    "shdw12",
                    "shdw13",
                    "shdw14",
                    "shdw15",
                    "shdw16",
                    "shdw17",
                    "shdw18",
                    "shdw19",
                    "shdw2",
                    "shdw20",
                    "shdw3",
                    "shdw4",
                    "shdw5",
                    "shdw6",
                    "shdw7",
                    "shdw8",
                    "shdw9"
            }
    );

    public static int parse(String name) {
        return shadowNames.indexOf(name);
    }

    public static String format(int value) {
        return shadowNames.nameAt(value);
    }
}
