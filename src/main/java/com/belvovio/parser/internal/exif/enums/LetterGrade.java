/*
 * Registers grades A, B and C as 1, 2 and 3 under this class with Integer values; the constant
 * names and the registered names are the same letters.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class LetterGrade extends EnumBase
{
    public static final int A = 1;
    public static final int B = 2;
    public static final int C = 3;

    static {
        EnumBase.register(new EnumEntry(LetterGrade.class, Integer.class) {
            {
                this.addValue("A", 1L);
                this.addValue("B", 2L);
                this.addValue("C", 3L);
            }
        });
    }

    private LetterGrade() {
    }
}
