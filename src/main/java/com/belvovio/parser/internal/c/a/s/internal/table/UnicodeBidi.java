/*
 * Defines the three unicode-bidi keyword constants, each built from the name and code at the same
 * index in the parallel arrays, and maps a code back to its constant.
 */
package com.belvovio.parser.internal.c.a.s.internal.table;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class UnicodeBidi extends KeywordValue {
    private static final String[] NAMES = new String[]{"normal", "embed", "bidi-override"};
    private static final int[] CODES = new int[]{97, 38, 15};
    public static final UnicodeBidi NORMAL = new UnicodeBidi(0);
    public static final UnicodeBidi EMBED = new UnicodeBidi(1);
    public static final UnicodeBidi BIDI_OVERRIDE = new UnicodeBidi(2);
    private static final UnicodeBidi[] VALUES = new UnicodeBidi[]{NORMAL, EMBED, BIDI_OVERRIDE};

    private UnicodeBidi(int _value) {
        super(NAMES[_value], CODES[_value]);
    }

    /**
     * Linear search by code: fromValue(38) returns EMBED, while a code with no constant, such as
     * 0, throws ArgumentException naming the value.
     */
    public static UnicodeBidi fromValue(int _value) {
        int i = 0;
        while (i < VALUES.length) {
            if (VALUES[i].getValue() != _value) {
                i++;
            } else {
                return VALUES[i];
            }
        }
        throw new ArgumentException(StringHelper.concat(new String[]{"Illegal unicode-bidi: ", Int32.toString(_value)}));
    }

    public String toString() {
        return getName();
    }
}
