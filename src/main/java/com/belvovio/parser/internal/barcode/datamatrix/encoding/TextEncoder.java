/*
 * Reuses C40Encoder's packing with latch 239 and case-swapped tables: lowercase letters are basic
 * values, so 'a' alone gives 14, while 'A' needs shift-3 and gives 2, 1.
 */
package com.belvovio.parser.internal.barcode.datamatrix.encoding;

public class TextEncoder
    extends C40Encoder {
    public TextEncoder() {
        super();
        this.latchCode = (char)239;
        this.unlatchCode = (char)254;
        this.shift1Code = 0;
        this.shift2Code = 1;
        this.shift3Code = 2;
        this.upperShiftCode = 30;

        this.basicSet = "*** 0123456789abcdefghijklmnopqrstuvwxyz";

        // Shift 2 Set Character Values
        this.shift2Set = "!\"#$%&'()*+,-./:;<=>?@[\\]^_";

        // Shift 3 Set Character Values
        this.shift3Set = "`ABCDEFGHIJKLMNOPQRSTUVWXYZ{|}~\u007f";
    }
}
