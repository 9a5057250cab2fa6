package com.belvovio.parser.internal.chart.layout;

/**
 * Stand-in for the spreadsheet engine's LoadFilter. The data filter value is kept; the stand-in
 * Workbook always loads the whole file through Apache POI and hands only cells with a value to a
 * LightCellsDataHandler.
 */
public class LoadFilter {
    private int loadDataFilterOptions;

    public void setLoadDataFilterOptions(int value) {
        loadDataFilterOptions = value;
    }
}
