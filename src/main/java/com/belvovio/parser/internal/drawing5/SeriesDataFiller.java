/*
 * Spreads the columns of one or more selected worksheet ranges over the chart's series in a bubble
 * layout. The first column of the first range supplies X values shared by every series, and the
 * columns after it alternate between a series' Y values and its bubble sizes. Rows above the first
 * numeric row become header cells that name each series. The series count is set before any data
 * is written, and a toggle decides whether each column starts a new series or completes the
 * current one.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class SeriesDataFiller
  extends ChartSeriesAdjuster
{
  /**
   * Expects at least one range, since the first range is read without a check.
   */
  @Override
  void prepareSeriesData(final List<ChartDataRange> list, final IChartData data)
  {
    ChartDataWorkbook workbook = (ChartDataWorkbook)data.getChartDataWorkbook();
    ChartDataRange firstRange = list.get_Item(0);
    int columnCount = 0;
    for (int index = 0; index < list.size(); index++) {
      columnCount = columnCount + list.get_Item(index).getColumnCount();
    }
    // the first column holds the X values, the remaining columns come in pairs of Y values and bubble sizes
    int seriesCount = (columnCount - 1) % 2 == 0 ? (columnCount - 1) / 2 : (columnCount - 1) / 2 + 1;
    // Example: ranges with 6 columns in total give 5/2 rounded up, so 3 series. A single column
    // gives 0, which is raised to 1, and there is no X range, so that column becomes the Y values
    // of series 0.
    if (seriesCount == 0) {
      seriesCount = 1;
    }
    // Header rows run from the first range's first row to the first numeric row found across the
    // list; they are skipped in every value range and used as name cells.
    int headerRows = findNumericRowStart(list, workbook) - firstRange.getFirstRow();
    ChartDataRange xValuesRange = columnCount > 1 ? new ChartDataRange(firstRange.getWorksheetIndex(),
      firstRange.getFirstColumn(), firstRange.getFirstColumn(), firstRange.getFirstRow() + headerRows, firstRange.getLastRow())
      : null;
    setSeriesCount(seriesCount, data.getSeries());

    int seriesIndex = 0;
    boolean yValuesFilled = false;
    for (int rangeIndex = 0; rangeIndex < list.size(); rangeIndex++) {
      final ChartDataRange range = list.get_Item(rangeIndex);
      for (int column = range.getFirstColumn(); column <= range.getLastColumn(); column++) {
        // While an X range exists, any column equal to the first range's first column is skipped,
        // including columns in later ranges.
        if ((column != firstRange.getFirstColumn()) || (xValuesRange == null)) {
          // A single-element array lets the anonymous callbacks read the series chosen here.
          final ChartSeries[] currentSeries = new ChartSeries[1];
          currentSeries[0] = ((ChartSeries)data.getSeries().get_Item(seriesIndex));
          if (!yValuesFilled) {
            currentSeries[0].setName(new StringChartValue((ChartData)data, new DataSourceTypeHolder(), false));
            if (headerRows > 0) {
              for (int offset = 0; offset < headerRows; offset++) {
                currentSeries[0].getName().getAsCells().add(workbook.getCell(range.getWorksheetIndex(), range.getFirstRow() + offset, column));
              }
            }
          }
          final ChartDataRange valuesRange = new ChartDataRange(range.getWorksheetIndex(),
            column, column, range.getFirstRow() + headerRows, range.getLastRow());
          // With two columns or fewer there are no bubble-size columns, so the callback below
          // gives every Y point a literal bubble size of 1.
          if (columnCount <= 2) {
            currentSeries[0].getDataPoints().setDataSourceTypeForBubbleSizes(2);
          }
          if (!yValuesFilled) {
            fillDataPoints(workbook, currentSeries[0], valuesRange,
              new ChartSeriesAdjuster.CellPointAction() { @Override public void apply(IChartDataCell cell, IChartDataPoint point) {
                point.getYValue().setAsCell(cell);
                // Clears an existing X cell; it is set again from the X column right after this,
                // or stays empty when there is no X column.
                if (point.getXValue().getAsCell() != null) {
                  point.getXValue().setAsCell(null);
                }
                if (currentSeries[0].getDataPoints().getDataSourceTypeForBubbleSizes() == 2) {
                  point.getBubbleSize().setAsLiteralDouble(1.0D);
                }
              }});
            if (xValuesRange != null) {
              fillDataPoints(workbook, currentSeries[0], xValuesRange,
                new ChartSeriesAdjuster.CellPointAction() { @Override public void apply(IChartDataCell cell, IChartDataPoint point) {
                  point.getXValue().setAsCell(cell);
                }});
            }
            yValuesFilled = true;
          }
          else {
            fillDataPoints(workbook, data.getSeries().get_Item(seriesIndex), valuesRange,
              new ChartSeriesAdjuster.CellPointAction() { @Override public void apply(IChartDataCell cell, IChartDataPoint point) {
                point.getBubbleSize().setAsCell(cell);
              }});
            // A bubble-size column completes its series, so the next column starts the following
            // series. If the columns end after a Y column, that last series has Y values only,
            // which is why the series count rounds up.
            yValuesFilled = false;
            seriesIndex++;
          }
        }
      }
    }
  }
}
