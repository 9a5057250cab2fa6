/*
 * Comparator for Long keys; create returns it typed as Comparator<Long>.
 */
package com.belvovio.parser.internal.mapi;

import java.util.Comparator;

class UnsignedLongComparer implements Comparator {
    public static Comparator<Long> create() {
        return new UnsignedLongComparer();
    }

    // Orders keys by bits 16..31 only.
    public final int compareHighWord(Long x, Long y) {
        // Example: 0x00050001 and 0x00050002 both give 0x5 and compare equal; the low 16 bits and
        // bits above 31 never affect the result.
        long high1 = (x & 0xFFFF0000L) >> 16;
        long high2 = (y & 0xFFFF0000L) >> 16;

        if (high1 > high2) {
            return 1;
        } else if (high1 < high2) {
            return -1;
        }

        return 0;
    }

    /**
     * Arguments that are not Long fail the cast, and a null fails when unboxed.
     */
    @Override
    public int compare(Object o1, Object o2) {
        return compareHighWord((Long) o1, (Long) o2);
    }
}
