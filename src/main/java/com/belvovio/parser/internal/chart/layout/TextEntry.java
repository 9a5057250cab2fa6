/*
 * Holder pairing a row and column index with a text value.
 */
package com.belvovio.parser.internal.chart.layout;

/*package*/ class TextEntry {
    int rowIndex;
    int columnIndex;
    String text;
}
