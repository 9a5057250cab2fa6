package com.belvovio.parser.internal.chart.layout;

/**
 * Stand-in for the spreadsheet engine's LightCellsDataHandler: receives the cells of a workbook while
 * it loads. The stand-in Workbook calls it sheet by sheet, row by row, for each cell that holds a value.
 */
public interface LightCellsDataHandler {
    boolean startSheet(Worksheet worksheet);

    boolean startRow(int rowIndex);

    boolean processRow(Row row);

    boolean startCell(int columnIndex);

    boolean processCell(Cell cell);
}
