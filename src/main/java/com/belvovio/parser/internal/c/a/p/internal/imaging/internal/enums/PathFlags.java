/*
 * Three shared constants wrap the values 0, 256 and 512, which are bits 8 and 9. equals compares
 * the wrapped int and hashCode returns it, so Flag256 hashes to 256.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.enums;

public final class PathFlags {
    public static final PathFlags Flag0 = new PathFlags(0);
    public static final PathFlags Flag256 = new PathFlags(256);
    public static final PathFlags Flag512 = new PathFlags(512);
    private int value;

    private PathFlags(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public int hashCode() {
        return this.value;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof PathFlags)) {
            return false;
        } else {
            return this.value == ((PathFlags) obj).value;
        }
    }
}
