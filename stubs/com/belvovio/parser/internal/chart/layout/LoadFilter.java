package com.belvovio.parser.internal.chart.layout;

/**
 * Stand-in for the spreadsheet engine's LoadFilter. The data filter value set here goes no further:
 * the stand-in Workbook always loads the whole file through Apache POI and hands only cells with a
 * value to a LightCellsDataHandler.
 */
public class LoadFilter {
    public void setLoadDataFilterOptions(int value) {
    }
}
