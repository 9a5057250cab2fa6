/*
 * Holds a two-dimensional int array, write-only, whose rows may differ in length.
 */
package com.belvovio.parser.internal.document.model;

public class IntMatrix extends AbstractRecordBase {
    private int[][] matrix;

    public final void setMatrix(int[][] value) {
        this.matrix = value;
    }
}
