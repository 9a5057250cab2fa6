package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tgawriter;

import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * Helper for comparing ObjectLists.
 */
public final class ListComparer {
    /**
     * Check whether sequence of one ObjectList is equal to the one passed in the first param.
     *
     * @param a One list.
     * @param b Another list.
     * @return true if both lists hold equal items in the same order.
     */
    public static <T> boolean sequenceEquals(ObjectList<T> a, ObjectList<T> b) {
        // The same reference, including both null, counts as equal; a single null does not.
        if (a == b) {
            return true;
        }

        if (a == null || b == null) {
            return false;
        }

        int aCount = a.size();
        if (aCount != b.size()) {
            return false;
        }

        for (int i = 0; i < aCount; i++) {
            // Items are compared with equals called on a's item, so a null item in a throws
            // NullPointerException.
            if (!a.get_Item(i).equals(b.get_Item(i))) {
                return false;
            }
        }

        return true;
    }

    private ListComparer() {
    }
}
