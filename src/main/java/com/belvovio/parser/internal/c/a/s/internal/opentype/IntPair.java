/*
 * Immutable pair of ints, first and second. Its package-private constructor means only code in
 * this package creates one.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class IntPair {

    IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
    
    private int first;

    public final int getFirst() {
        return first;
    }

    private int second;

    public final int getSecond() {
        return second;
    }
}
