/*
 * Mutable holder for two public ints, with a copy constructor that duplicates another pair's
 * values.
 */
package com.belvovio.parser.internal.shaded.imaging.engine.internal.primitives;

class IntPair {

    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public IntPair(IntPair i) {
        this.first = i.first;
        this.second = i.second;
    }
}
