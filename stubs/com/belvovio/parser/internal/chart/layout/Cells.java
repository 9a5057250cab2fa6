package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Stand-in for the spreadsheet engine's Cells: the cells, rows, columns and merged areas of an
 * Apache POI sheet. "Data" cells hold a value; the max row and column also count cells with only a
 * style. Pixels are at 96 dpi.
 */
public class Cells {
    private final Worksheet worksheet;
    private final Sheet sheet;
    private List<CellRangeAddress> mergedRegions;
    private boolean measured;
    private int maxDataRow;
    private int maxDataColumn;
    private int maxRow;
    private int maxColumn;

    Cells(Worksheet worksheet) {
        this.worksheet = worksheet;
        this.sheet = worksheet.getSheet();
    }

    public Cell get(int row, int column) {
        org.apache.poi.ss.usermodel.Row poiRow = sheet.getRow(row);
        return new Cell(worksheet, row, column, poiRow == null ? null : poiRow.getCell(column));
    }

    public RowCollection getRows() {
        return new RowCollection(worksheet);
    }

    public ColumnCollection getColumns() {
        return new ColumnCollection(worksheet);
    }

    public ArrayList<CellArea> getMergedCells() {
        ArrayList<CellArea> result = new ArrayList<>();
        for (CellRangeAddress area : mergedRegions())
            result.add(new CellArea(area));
        return result;
    }

    public int getMaxDataRow() {
        measure();
        return maxDataRow;
    }

    public int getMaxDataColumn() {
        measure();
        return maxDataColumn;
    }

    public int getMaxRow() {
        measure();
        return maxRow;
    }

    public int getMaxColumn() {
        measure();
        return maxColumn;
    }

    public int getColumnWidthPixel(int column) {
        return Math.round(sheet.getColumnWidthInPixels(column));
    }

    public int getRowHeightPixel(int row) {
        return (int) Math.round(rowHeightPoints(row) * 96 / 72);
    }

    public double getColumnWidthInch(int column) {
        return sheet.getColumnWidthInPixels(column) / 96.0;
    }

    public double getRowHeightInch(int row) {
        return rowHeightPoints(row) / 72.0;
    }

    float rowHeightPoints(int row) {
        org.apache.poi.ss.usermodel.Row poiRow = sheet.getRow(row);
        return poiRow == null ? sheet.getDefaultRowHeightInPoints() : poiRow.getHeightInPoints();
    }

    List<CellRangeAddress> mergedRegions() {
        if (mergedRegions == null)
            mergedRegions = sheet.getMergedRegions();
        return mergedRegions;
    }

    private void measure() {
        if (measured)
            return;
        maxDataRow = maxDataColumn = maxRow = maxColumn = -1;
        for (org.apache.poi.ss.usermodel.Row row : sheet) {
            for (org.apache.poi.ss.usermodel.Cell cell : row) {
                maxRow = Math.max(maxRow, row.getRowNum());
                maxColumn = Math.max(maxColumn, cell.getColumnIndex());
                if (cell.getCellType() != CellType.BLANK) {
                    maxDataRow = Math.max(maxDataRow, row.getRowNum());
                    maxDataColumn = Math.max(maxDataColumn, cell.getColumnIndex());
                }
            }
        }
        measured = true;
    }
}
