/*
 * Wraps a caller-supplied jagged string array without copying it, so setRow and outside changes to
 * the array show through. getCell returns each cell after ShapeFormulas.stripQuestionMark.
 * getCharAt indexes into that processed text. A null array is rejected with ArgumentNullException.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;

class StringMatrix {

    private final String[][] cells;

    public StringMatrix(String[][] data) {
        if (data == null) {
            throw new ArgumentNullException("coordinates");
        }
        cells = data;
    }

    public final String[] getRow(int index) {
        return cells[index];
    }

    public final void setRow(int index, String[] value) {
        cells[index] = value;
    }

    public final String getCell(int row, int col) {
        String cell = cells[row][col];
        return ShapeFormulas.stripQuestionMark(cell);
    }

    public final char getCharAt(int row, int col, int index) {
        String s = getCell(row, col);
        return s.charAt(index);
    }
}
