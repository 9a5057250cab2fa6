/*
 * Wraps short arrays so they can serve as hash keys that compare by element content rather than by
 * identity.
 */
package com.belvovio.parser.internal.render.internal.page;

import java.util.Arrays;

/**
 * Wraps short arrays into keys that compare by content.
 */
public class ShortArrayKeys {

    public static ShortArrayKey of(short[] values) {
        return new ShortArrayKey(values);
    }

    public static class ShortArrayKey {

        private short[] values;
        private final int hash;

        public ShortArrayKey(short[] values) {
            this.values = values;
            // The hash is computed once and the array is not copied, so the array must not change
            // while the key is in use.
            this.hash = Arrays.hashCode(values);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ShortArrayKey that = (ShortArrayKey) o;

            return Arrays.equals(this.values, that.values);
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }
}
