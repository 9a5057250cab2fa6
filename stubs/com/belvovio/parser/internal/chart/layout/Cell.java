package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Stand-in for the spreadsheet engine's Cell over an Apache POI cell. A cell that the file does not
 * hold (no POI cell) has no value and the workbook's default style.
 */
public class Cell {
    private final Worksheet worksheet;
    private final int row;
    private final int column;
    private final org.apache.poi.ss.usermodel.Cell cell;

    Cell(Worksheet worksheet, int row, int column, org.apache.poi.ss.usermodel.Cell cell) {
        this.worksheet = worksheet;
        this.row = row;
        this.column = column;
        this.cell = cell;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    /**
     * String, Double, Boolean or DateTime (a date-formatted number); a formula gives its cached
     * result, an error its text (#DIV/0!), an empty cell null.
     */
    public Object getValue() {
        if (cell == null)
            return null;
        CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        switch (type) {
            case STRING:
                return cell.getStringCellValue();
            case NUMERIC:
                return DateUtil.isCellDateFormatted(cell) ? new DateTime(cell.getDateCellValue()) : (Object) cell.getNumericCellValue();
            case BOOLEAN:
                return cell.getBooleanCellValue();
            case ERROR:
                return FormulaError.forInt(cell.getErrorCellValue()).getString();
            default:
                return null;
        }
    }

    // The value as the cell's number format shows it.
    public String getStringValue() {
        return cell == null ? "" : worksheet.getWorkbook().getFormatter().formatCellValue(cell);
    }

    public boolean isMerged() {
        return mergedArea() != null;
    }

    public Range getMergedRange() {
        CellRangeAddress area = mergedArea();
        return area == null ? null : new Range(area);
    }

    // The formatting runs of a rich text string; null for any other cell.
    public FontSetting[] getCharacters() {
        if (cell == null || cell.getCellType() != CellType.STRING || cell.getRichStringCellValue().numFormattingRuns() == 0)
            return null;
        ArrayList<FontSetting> runs = FontSetting.runsOf(cell.getRichStringCellValue(), worksheet.getWorkbook().getBook(), getDisplayStyle().getFont());
        return runs.toArray(new FontSetting[0]);
    }

    public Style getDisplayStyle() {
        org.apache.poi.ss.usermodel.Workbook book = worksheet.getWorkbook().getBook();
        return new Style(Font.of(book.getFontAt(cell == null ? 0 : cell.getCellStyle().getFontIndex())));
    }

    private CellRangeAddress mergedArea() {
        for (CellRangeAddress area : worksheet.getCells().mergedRegions()) {
            if (area.isInRange(row, column))
                return area;
        }
        return null;
    }
}
