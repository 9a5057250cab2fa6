/*
 * Offers three shared constants wrapping the flag values 0, 4096 and 8192, which are bits 12 and
 * 13. Equality and hashing use only the wrapped int, so a map keyed by these treats equal values
 * as one key.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.enums;

public final class CompositeFlags {
    private int value;
    public static final CompositeFlags Flags0 = new CompositeFlags(0);
    public static final CompositeFlags Flags4096 = new CompositeFlags(4096);
    public static final CompositeFlags Flags8192 = new CompositeFlags(8192);

    private CompositeFlags(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public int hashCode() {
        return this.value;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof CompositeFlags)) {
            return false;
        } else {
            return this.value == ((CompositeFlags) obj).value;
        }
    }
}
