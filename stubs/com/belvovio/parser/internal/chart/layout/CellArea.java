package com.belvovio.parser.internal.chart.layout;

/**
 * Stand-in for the spreadsheet engine's CellArea: a block of cells, both ends inclusive.
 */
public class CellArea {
    public int StartRow;
    public int EndRow;
    public int StartColumn;
    public int EndColumn;

    CellArea(org.apache.poi.ss.util.CellRangeAddressBase range) {
        StartRow = range.getFirstRow();
        EndRow = range.getLastRow();
        StartColumn = range.getFirstColumn();
        EndColumn = range.getLastColumn();
    }
}
