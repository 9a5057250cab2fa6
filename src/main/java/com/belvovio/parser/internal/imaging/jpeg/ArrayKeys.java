/*
 * Wraps short arrays so they can serve as hash keys compared by contents rather than identity. The
 * hash is computed once from the contents, and equals compares element by element, so two wrappers
 * of equal arrays match.
 */
package com.belvovio.parser.internal.imaging.jpeg;

import java.util.Arrays;

public class ArrayKeys {

    public static ShortArrayKey wrap(short[] array) {
        return new ShortArrayKey(array);
    }

    public static class ShortArrayKey {

        private short[] array;

        private final int hash;

        public ShortArrayKey(short[] array) {

            this.array = array;
            // The hash is cached here while equals reads the live array, so the array must not
            // change while the key is in a hash-based collection.
            this.hash = Arrays.hashCode(array);
        }

        @Override
        public boolean equals(Object o) {

            if (this == o) {
                return true;
            }

            // Exact class comparison, so a subclass instance never equals a plain ShortArrayKey
            // even with the same contents.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ShortArrayKey that = (ShortArrayKey) o;

            // Arrays.equals treats two null arrays as equal, consistent with Arrays.hashCode
            // giving 0 for null.
            return java.util.Arrays.equals(this.array, that.array);
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }
}
