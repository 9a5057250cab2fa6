/*
 * Converts between number display scale names (hundreds up to trillions, plus percentage) and
 * integer codes held in a StringIndexTable. Both directions go through the same table, so the
 * codes are whatever its indexOf and nameAt assign.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class NumberScale {
    private static final StringIndexTable NAMES = new StringIndexTable(1,
            new String[] {
                    "hundreds",
                    "thousands",
                    "tenThousands",
                    "hundredThousands",
                    "millions",
                    "tenMillions",
                    "hundredMillions",
                    "billions",
                    "trillions",
                    "percentage"
            });

    public static int fromName(String name) {
        // A name not in the table gives 0 instead of failing, so a caller cannot tell it apart
        // from a name whose code is 0.
        return NAMES.contains(name) ? NAMES.indexOf(name) : 0;
    }
    
    public static String toName(int value) {
        return NAMES.nameAt(value);
    }
}
