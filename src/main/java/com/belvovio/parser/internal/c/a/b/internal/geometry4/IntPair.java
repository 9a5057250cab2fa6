/*
 * Mutable pair of two ints, x and y, both set by the constructor.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry4;

public class IntPair {

    public int x = 0;
    public int y = 0;

    public IntPair(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
