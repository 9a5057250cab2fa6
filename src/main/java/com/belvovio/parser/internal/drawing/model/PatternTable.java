/*
 * Shape2 that keeps a jagged int table and exposes its first five rows through fixed-index
 * accessors.
 */
package com.belvovio.parser.internal.drawing.model;

public class PatternTable extends Shape2 {
    /**
     * Starts null: setRows must supply an array of at least five rows before the row accessors are
     * used, or they throw NullPointerException or ArrayIndexOutOfBoundsException.
     */
    private int[][] rows;

    public final int[] getRow0() {
        return rows[0];
    }

    public final void setRow0(int[] value) {
        rows[0] = value;
    }

    public final int[] getRow1() {
        return rows[1];
    }

    public final void setRow1(int[] value) {
        rows[1] = value;
    }

    public final int[] getRow2() {
        return rows[2];
    }

    public final void setRow2(int[] value) {
        rows[2] = value;
    }

    public final int[] getRow3() {
        return rows[3];
    }

    public final void setRow3(int[] value) {
        rows[3] = value;
    }

    public final int[] getRow4() {
        return rows[4];
    }

    public final void setRow4(int[] value) {
        rows[4] = value;
    }

    public final int[][] getRows() {
        return rows;
    }

    public final void setRows(int[][] value) {
        rows = value;
    }
}
