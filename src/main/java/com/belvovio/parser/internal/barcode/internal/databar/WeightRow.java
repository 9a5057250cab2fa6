/*
 * Holder for one checksum weight row: a finder number, its parity and weights indexed by element
 * position.
 */
package com.belvovio.parser.internal.barcode.internal.databar;

class WeightRow {
    public int value;
    public boolean isEven;
    public int[] weights;

    public WeightRow(int value, boolean isEven, int[] weights) {
        this.value = value;
        this.isEven = isEven;
        this.weights = weights;
    }
}
