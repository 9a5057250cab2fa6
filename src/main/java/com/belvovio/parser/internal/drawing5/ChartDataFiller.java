/*
 * Turns a list of worksheet ranges into chart series and categories. prepareSeriesData sizes the
 * chart's series collection and then binds each data row to one series, with name cells from the
 * leading label columns and point cells from the rest of the row. applySeriesData clears the
 * categories and rebuilds them from the first range, attaching outer label levels as grouping
 * items. Both methods take their boundaries from the inherited findNumericColumnStart and
 * findNumericRowStart. Only in the first range are the rows before that boundary skipped as
 * headers.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.Strings;

class ChartDataFiller extends ChartSeriesAdjuster {
    /**
     * Counts the series first and then fills them in the same row order, so the counting and
     * filling conditions must stay identical or get_Item(index) will run past the collection.
     */
    @Override
    void prepareSeriesData(List<ChartDataRange> segments, IChartData chartData) {
        ChartDataWorkbook workbook = (ChartDataWorkbook) chartData.getChartDataWorkbook();
        // Rows of the first range before this index are headers and get no series; every later
        // range contributes all of its rows.
        int labelRowIndex = this.findNumericColumnStart(segments, workbook);
        ChartDataRange categorySegment = segments.get_Item(0);
        // Columns from the first range's first column up to the numeric start hold series-name
        // labels; for example, a numeric start of 3 with first column 1 gives two name cells per
        // series.
        int labelColumnCount = this.findNumericRowStart(segments, workbook) - categorySegment.getFirstColumn();
        // For example, a first range ending at row 5 with labelRowIndex 1 yields 5 series before
        // any later ranges are added.
        int seriesCount = categorySegment.getLastRow() - labelRowIndex + 1;

        int index;
        ChartDataRange segment;
        for (index = 1; index < segments.size(); ++index) {
            segment = segments.get_Item(index);
            seriesCount += segment.getLastRow() - segment.getStartRow() + 1;
        }

        // The collection must be sized before the loop, which addresses series by a running index
        // rather than creating them.
        this.setSeriesCount(seriesCount, chartData.getSeries());
        index = 0;

        for (int j = 0; j < segments.size(); ++j) {
            segment = segments.get_Item(j);

            for (int i = segment.getStartRow(); i <= segment.getLastRow(); ++i) {
                // Mirrors the count above: in the first range (j == 0) only rows from
                // labelRowIndex on get a series.
                if (j > 0 || i >= labelRowIndex) {
                    final ChartSeries series = (ChartSeries) chartData.getSeries().get_Item(index);
                    // A fresh label value is set before the name cells are appended to it.
                    series.setLabelValue(new StringChartValue((ChartData) chartData, new DataSourceTypeHolder(), false));
                    if (labelColumnCount > 0) {
                        for (int column = 0; column < labelColumnCount; ++column) {
                            series.getName().getAsCells().add(workbook.getCell(segment.getSheet(), segment.getFirstColumn() + column, i));
                        }
                    }

                    // A one-row range that starts just after the label columns, so only value
                    // cells reach fillDataPoints.
                    ChartDataRange dataSegment = new ChartDataRange(segment.getSheet(), i, i, segment.getFirstColumn() + labelColumnCount, segment.getDepth());
                    this.fillDataPoints(workbook, series, dataSegment, new ChartSeriesAdjuster.CellPointAction() {
                        @Override
                        public void apply(IChartDataCell cell, IChartDataPoint dataPoint) {
                            // Size-based chart types take the cell as the point's size rather than
                            // its value.
                            if (ChartTypeCharacterizer.isSizeBased(series.getType())) {
                                dataPoint.getSizeValue().setAsCell(cell);
                            } else {
                                dataPoint.getValue().setAsCell(cell);
                            }

                        }
                    });
                    // Advances only for rows that received a series, keeping the index aligned
                    // with the count.
                    ++index;
                }
            }
        }

    }

    /**
     * Any previous categories are removed first, so a range with no label columns leaves the chart
     * with none.
     */
    @Override
    void applySeriesData(List<ChartDataRange> segments, IChartData chartData) {
        ChartDataWorkbook workbook = (ChartDataWorkbook) chartData.getChartDataWorkbook();
        ChartDataRange categorySegment = segments.get_Item(0);
        chartData.getCategories().clear();
        int labelRowIndex = this.findNumericColumnStart(segments, workbook);
        int labelColumnCount = labelRowIndex - categorySegment.getStartRow();
        if (labelColumnCount != 0) {
            // Remembers the last label written per outer level; a repeated label is not recorded
            // again, so consecutive equal labels form one group.
            String[] levelLabels = new String[labelColumnCount - 1];
            labelRowIndex = this.findNumericRowStart(segments, workbook);

            for (int i = labelRowIndex; i <= categorySegment.getDepth(); ++i) {
                // Runs from the innermost level outward, so the innermost cell is added as a
                // category before the outer levels attach grouping items to that newest category.
                for (int level = labelColumnCount - 1; level >= 0; --level) {
                    int currentColumnIndex = categorySegment.getStartRow() + level;
                    IChartDataCell cell = workbook.getCell(categorySegment.getSheet(), i, currentColumnIndex);
                    if (level == labelColumnCount - 1) {
                        chartData.getCategories().add(cell);
                    } else {
                        // Converts the column level to a grouping depth; with three label columns,
                        // level 0 becomes grouping level 2 and level 1 becomes 1.
                        int groupLevel = labelColumnCount - 1 - level;
                        // Null, empty or unchanged labels are skipped, so only the first row of a
                        // run of equal labels records the group.
                        if (cell.getValue() != null && !Strings.isNullOrEmpty(cell.getValue().toString()) && !Strings.areEqual(cell.getValue().toString(), levelLabels[level])) {
                            chartData.getCategories().get_Item(chartData.getCategories().size() - 1).getGroupingLevels().setGroupingItem(groupLevel, cell.getValue().toString());
                            levelLabels[level] = cell.getValue().toString();
                        }
                    }
                }
            }

        }
    }
}
