/*
 * Wraps a single int as an immutable font value with value-based equality. Two instances are equal
 * when their ints match, the hash is derived from the int, and the text form uses the invariant
 * culture. ZERO is a shared instance holding 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;

public class FontValue extends com.belvovio.parser.internal.c.a.s.internal.opentype.FontValue2 {
    public static final FontValue ZERO = new FontValue(0);

    private final int value;

    public final int getValue() {
        return value;
    }

    public FontValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return Int32.toString(value, InvariantCulture.get());
    }

    @Override
    public boolean equals(Object o) {
        // When the cast yields null the result is false; otherwise only the ints are compared.
        com.belvovio.parser.internal.c.a.s.internal.opentype.FontValue other = ObjectCasts.tryCast(o, com.belvovio.parser.internal.c.a.s.internal.opentype.FontValue.class);
        return other != null ? this.value == other.value : false;
    }

    @Override
    public int hashCode() {
        return Int32.getHashCode(this.value);
    }
}
