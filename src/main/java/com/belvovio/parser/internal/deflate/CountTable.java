/*
 * Holds run statistics as two counts and a 2×2 table; EntropyCalculator fills both arrays in place
 * through the getters and then prices them.
 */
package com.belvovio.parser.internal.deflate;

public class CountTable {
    private int[] counts = new int[2];
    private int[][] table = new int[2][2];

    CountTable() {
    }

    int[] getCounts() {
        return counts;
    }

    void setCounts(int[] value) {
        counts = value;
    }

    int[][] getTable() {
        return table;
    }

    void setTable(int[][] value) {
        table = value;
    }
}
