/*
 * Base for fitting chart series to worksheet data ranges. Subclasses may override the two empty
 * hooks and use the helpers. Those helpers resize series and point collections, find where numeric
 * data starts, and feed each row's cell into its data point through a callback. Both count helpers
 * trim from the end first and then grow. Both search helpers throw when no numeric cell exists in
 * any range.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.Decimal;
import com.belvovio.parser.internal.drawing5.ms.System.DelegateBase;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

abstract class ChartSeriesAdjuster {
    /**
     * Does nothing by default; subclasses may override it.
     */
    void prepareSeriesData(List<ChartDataRange> list, IChartData iChartData) {
    }

    void applySeriesData(List<ChartDataRange> list, IChartData iChartData) {
    }

    /**
     * Callback that fillDataPoints calls once per row, passing that row's cell and the data point
     * at the same position.
     */
    abstract static class CellPointAction extends DelegateBase {
        public abstract void apply(IChartDataCell iChartDataCell, IChartDataPoint iChartDataPoint);
    }

    /**
     * Removes series from the end until at most i remain, then appends until exactly i. A new
     * series takes the chart's type when the collection is empty, else the type of the current
     * last series. Growing from empty needs the argument to be a ChartSeriesCollection, or the
     * cast fails. With i of 0 or less, every series is removed.
     */
    protected final void setSeriesCount(int i, IChartSeriesCollection iChartSeriesCollection) {
        while (iChartSeriesCollection.size() > i) {
            iChartSeriesCollection.removeAt(iChartSeriesCollection.size() - 1);
        }
        while (iChartSeriesCollection.size() < i) {
            if (iChartSeriesCollection.size() == 0) {
                iChartSeriesCollection.add(((ChartSeriesCollection) iChartSeriesCollection).getChart().getType());
            } else {
                iChartSeriesCollection.add(iChartSeriesCollection.get_Item(iChartSeriesCollection.size() - 1).getType());
            }
        }
    }

    /**
     * Uses the same trim-then-grow order as setSeriesCount; appended points are empty, and growing
     * needs the collection to be a ChartDataPointCollection.
     */
    protected final void setPointCount(int i, IChartSeries iChartSeries) {
        while (iChartSeries.getDataPoints().size() > i) {
            iChartSeries.getDataPoints().removeAt(iChartSeries.getDataPoints().size() - 1);
        }
        while (iChartSeries.getDataPoints().size() < i) {
            ((ChartDataPointCollection) iChartSeries.getDataPoints()).addEmptyDataPoint();
        }
    }

    /**
     * Only boxed Byte, Short, Integer, Long, Float, Double and Decimal values count, so a null
     * cell, a null value or a numeric string gives false.
     */
    protected static boolean isNumericCell(IChartDataCell iChartDataCell) {
        if (iChartDataCell == null) {
            return false;
        }
        Object value = iChartDataCell.getValue();
        if (value == null) {
            return false;
        }
        if (ObjectCasts.isInstanceOf(value, Byte.class) || ObjectCasts.isInstanceOf(value, Integer.class) || ObjectCasts.isInstanceOf(value, Short.class) || ObjectCasts.isInstanceOf(value, Long.class) || ObjectCasts.isInstanceOf(value, Decimal.class) || ObjectCasts.isInstanceOf(value, Double.class) || ObjectCasts.isInstanceOf(value, Float.class)) {
            return true;
        }
        return false;
    }

    /**
     * Walks ranges and their columns from last to first, and stops each column at its first
     * numeric row. It keeps the smallest such row across all ranges. Example: column A is first
     * numeric at row 3 and column B at row 1, so the result is 1. The found flag tells a real
     * result from the MAX_VALUE start.
     */
    protected final int findNumericRowStart(List<ChartDataRange> list, ChartDataWorkbook chartDataWorkbook) {
        boolean found = false;
        int minRow = Integer.MAX_VALUE;
        for (int size = list.size() - 1; size >= 0; size--) {
            for (int column = list.get_Item(size).getLastColumn(); column >= list.get_Item(size).getFirstColumn(); column--) {
                int row = list.get_Item(size).getFirstRow();
                while (row <= list.get_Item(size).getLastRow()) {
                    if (!isNumericCell(chartDataWorkbook.getCell(list.get_Item(size).getWorksheetIndex(), row, column))) {
                        row++;
                        continue;
                    }
                    if (!found) {
                        found = true;
                    }
                    if (row < minRow) {
                        minRow = row;
                    }
                    break;
                }
            }
        }
        if (found) {
            return minRow;
        }
        throw new InvalidOperationException("Numeric data not found");
    }

    /**
     * Only ranges starting left of the best column so far are scanned, since others cannot beat
     * it. Within each row, columns are scanned only up to the current minimum, and a hit lowers
     * that minimum for later rows. Example: row 0 is numeric first at column 2 and row 1 at column
     * 1, so the result is 1.
     */
    protected final int findNumericColumnStart(List<ChartDataRange> list, ChartDataWorkbook chartDataWorkbook) {
        int minColumn = Integer.MAX_VALUE;
        for (int i2 = 0; i2 < list.size(); i2++) {
            ChartDataRange chartDataRange = list.get_Item(i2);
            if (chartDataRange.getFirstColumn() < minColumn) {
                for (int row = chartDataRange.getFirstRow(); row <= chartDataRange.getLastRow(); row++) {
                    for (int column = chartDataRange.getFirstColumn(); column <= chartDataRange.getLastColumn() && column < minColumn; column++) {
                        if (isNumericCell(chartDataWorkbook.getCell(list.get_Item(i2).getWorksheetIndex(), row, column))) {
                            minColumn = column;
                            break;
                        }
                    }
                }
            }
        }
        // MAX_VALUE is kept as the marker for no numeric cell found.
        if (minColumn != Integer.MAX_VALUE) {
            return minColumn;
        }
        throw new InvalidOperationException("Numeric data not found");
    }

    protected final boolean fillDataPoints(ChartDataWorkbook chartDataWorkbook, IChartSeries iChartSeries, ChartDataRange chartDataRange, CellPointAction cellPointAction) {
        // A range with no rows leaves the series unchanged.
        if (chartDataRange.getRowCount() <= 0) {
            return false;
        }
        // Resizing first makes the point count equal the row count, so get_Item(i) is in range for
        // every row of the loop.
        setPointCount(chartDataRange.getRowCount(), iChartSeries);
        ChartDataPointCollection chartDataPointCollection = (ChartDataPointCollection) iChartSeries.getDataPoints();
        int i = 0;
        for (int row = chartDataRange.getFirstRow(); row <= chartDataRange.getLastRow(); row++) {
            // Only the range's first column is read; row firstRow plus i feeds point i.
            cellPointAction.apply(chartDataWorkbook.getCell(chartDataRange.getWorksheetIndex(), row, chartDataRange.getFirstColumn()), chartDataPointCollection.get_Item(i));
            i++;
        }
        return false;
    }
}
