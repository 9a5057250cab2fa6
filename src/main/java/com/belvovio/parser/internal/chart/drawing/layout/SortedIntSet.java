/*
 * Keeps distinct ints in ascending order in a growable array. Both add and contains binary-search
 * the first count entries. add shifts later entries up by one to make room, and doubles the
 * capacity from its starting 8 whenever the array is full.
 */
package com.belvovio.parser.internal.chart.drawing.layout;

import java.util.Arrays;

class SortedIntSet {
    /**
     * Only the first count entries are meaningful. The rest are unused padding.
     */
    private int[] values = new int[8];
    private int count;

    public SortedIntSet() {
    }

    public int size() {
        return count;
    }

    public int get(int index) {
        return this.values[index];
    }

    public boolean add(int value) {
        final int i = Arrays.binarySearch(this.values, 0, 0 + this.count, value);
        if (i > -1) {
            // duplicate
            return false;
        }

        // no duplicate
        final int index = -i - 1;
        if (index == this.count) {
            // insert at end
            if (this.values.length == this.count) {
                // expand
                final int newCount = this.count << 1;
                final int[] newValues = new int[newCount];
                System.arraycopy(this.values, 0, newValues, 0, this.count);
                this.values = newValues;
            }
        } else {
            if (this.values.length == this.count) {
                // expand
                final int newCount = this.count << 1;
                final int[] newValues = new int[newCount];
                if (index > 0) {
                    System.arraycopy(this.values, 0, newValues, 0, index);
                }

                // When the array grows, this copy leaves a one-slot gap at index, and the new
                // value is written into that gap below.
                System.arraycopy(this.values, index, newValues, index + 1, this.count - index);
                this.values = newValues;
            } else {
                System.arraycopy(this.values, index, this.values, index + 1, this.count - index);
            }
        }

        // put new element
        this.values[index] = value;
        this.count++;
        return true;
    }

    public boolean contains(int value) {
        if (this.count < 1) {
            return false;
        }

        return Arrays.binarySearch(this.values, 0, 0 + this.count, value) > -1;
    }

    public int[] toArray(boolean doNotCloneIfFits) {
        // When the array is exactly full, the internal array itself is returned, so writes to it
        // change the set. Otherwise the first count entries are copied out.
        if (doNotCloneIfFits && this.count == this.values.length) {
            return this.values;
        }

        final int[] result = new int[this.count];
        System.arraycopy(this.values, 0, result, 0, this.count);
        return result;
    }
}
