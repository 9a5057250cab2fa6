/*
 * Turns a set of row-oriented chart data ranges into chart series, one per data row. When the
 * ranges hold more than one row in total, the first row of the first range becomes the source of X
 * values and is not made into a series. In each row, the columns before the column found by
 * findNumericRowStart give the series name, and the remaining columns give the Y values.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class ChartSeriesDataFiller extends ChartSeriesAdjuster {
    @Override
    void prepareSeriesData(List<ChartDataRange> dataRanges, final IChartData chartData) {
        ChartDataWorkbook workbook = (ChartDataWorkbook) chartData.getChartDataWorkbook();
        ChartDataRange baseDataRange = dataRanges.get_Item(0);
        int rowCount = 0;
        int headerRowCount = 0;
        for (int i = 0; i < dataRanges.size(); i++) {
            ChartDataRange countedRange = dataRanges.get_Item(i);
            rowCount += countedRange.rowCount();
            // Counts each range whose row span contains the first row of the first range. The
            // first range always counts itself, as long as its first row is not past its last row.
            if (countedRange.getFirstRow() <= baseDataRange.getFirstRow() && baseDataRange.getFirstRow() <= countedRange.getLastRow()) {
                headerRowCount++;
            }
        }
        // The header row is subtracted once for each range holding it, and only when there is more
        // than one row. For example, ranges of 3 and 2 rows where only the first holds it give 5
        // rows and 4 series.
        int adjustedRowCount = rowCount > 1 ? rowCount - headerRowCount : rowCount;
        int columnNumberForYValues = findNumericRowStart(dataRanges, workbook);
        // This is the number of leading name columns. For example, if the first range starts at
        // column 0 and Y values start at column 2, range is 2: columns 0 and 1 name each series,
        // and X and Y values start at column 2.
        int range = columnNumberForYValues - baseDataRange.getFirstColumn();
        // With a single row in total there is no header row, so xRange is null and no X values are
        // set.
        ChartDataRange xRange = rowCount > 1 ? new ChartDataRange(baseDataRange.getSheetName(), baseDataRange.getFirstRow(), baseDataRange.getFirstRow(), baseDataRange.getFirstColumn() + range, baseDataRange.getLastColumn()) : null;
        setSeriesCount(adjustedRowCount, chartData.getSeries());
        int currentSeries = 0;
        for (int d = 0; d < dataRanges.size(); d++) {
            ChartDataRange dataRange = dataRanges.get_Item(d);
            int currentRowNumber = dataRange.getFirstRow();
            while (currentRowNumber <= dataRange.getLastRow()) {
                // The header row is skipped in every range that contains it, which matches how
                // headerRowCount was counted. Each other row fills the next series in order of
                // currentSeries.
                if (!(currentRowNumber == baseDataRange.getFirstRow() && xRange != null)) {
                    final ChartSeries series = (ChartSeries) chartData.getSeries().get_Item(currentSeries);
                    series.setName(new StringChartValue((ChartData) chartData, new DataSourceTypeHolder(), false));
                    if (range > 0) {
                        for (int i2 = 0; i2 < range; i2++) {
                            series.getName().getAsCells().add(workbook.getCell(dataRange.getSheetName(), dataRange.getFirstColumn() + i2, currentRowNumber));
                        }
                    }
                    // Y values use the same column offset, measured from this range's own first
                    // column.
                    ChartDataRange yRange = new ChartDataRange(dataRange.getSheetName(), currentRowNumber, currentRowNumber, dataRange.getFirstColumn() + range, dataRange.getLastColumn());
                    if (xRange != null) {
                        fillDataPoints(workbook, series, xRange, new CellPointAction() {
                            @Override
                            public void apply(IChartDataCell cell, IChartDataPoint point) {
                                point.getXValue().setAsCell(cell);
                            }
                        });
                    }
                    fillDataPoints(workbook, series, yRange, new CellPointAction() {
                        @Override
                        public void apply(IChartDataCell cell, IChartDataPoint point) {
                            point.getYValue().setAsCell(cell);
                        }
                    });
                    currentSeries++;
                }
                currentRowNumber++;
            }
        }
    }
}
