/*
 * Stores a chart data cell as its column, row and worksheet index rather than as an object, and
 * getCell2 fetches the cell again from the workbook of the nearest ChartData ancestor on every
 * read, after refreshing chartData.ky().
 */
package com.belvovio.parser.internal.drawing5;

class ChartDataCellHolder {
    private ChartData chartData;
    private int column;
    private int row;
    private int worksheetIndex;
    /**
     * Tells having no cell apart from a stored cell at worksheet 0, row 0, column 0; setCell(null)
     * clears only this flag and leaves the old coordinates in place.
     */
    private boolean hasCell = false;

    public ChartDataCellHolder(ParentContainer parent) {
        ChartData tempVar = UriHelper.findAncestor(ChartData.class, parent);
        this.chartData = (tempVar == null) ? null : tempVar;
    }

    public ChartDataCellHolder(IChartDataCell cell, ParentContainer parent) {
        ChartData tempVar = UriHelper.findAncestor(ChartData.class, parent);
        this.chartData = (tempVar == null) ? null : tempVar;

        if (cell == null) {
            hasCell = false;
        } else {
            column = cell.getColumn();
            row = cell.getRow();
            worksheetIndex = cell.getChartDataWorksheet().getIndex();

            hasCell = true;
        }

        this.chartData = (tempVar == null) ? null : tempVar;
    }

    public final IChartDataCell getCell2() {
        if (chartData != null) {
            chartData.ky().refresh();
        }

        // Null is returned when no ChartData ancestor was found or when no cell is stored.
        if ((chartData != null) && hasCell) {
            return chartData.getChartDataWorkbook().getCell(worksheetIndex, row, column);
        } else {
            return null;
        }
    }

    public final void setCell(IChartDataCell value) {
        if (value == null) {
            hasCell = false;
        } else {
            column = value.getColumn();
            row = value.getRow();
            worksheetIndex = value.getChartDataWorksheet().getIndex();

            hasCell = true;
        }
    }
}
