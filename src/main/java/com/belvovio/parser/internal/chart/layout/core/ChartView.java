/*
 * Lays out chart series in plot pixels and draws them onto a Canvas, returning one Object[] label
 * tuple per labelled point. layoutSeriesLabels stacks the series of two type codes in a plot
 * group, then draws the polyline, drop lines, high-low lines, up/down bars and markers.
 * layoutPointLabels sizes percent-stacked columns, clips them to the bounds and draws them, or
 * hands the whole job to layoutBarSeries when the category axis type is 2. Both methods pick
 * primary or secondary axes from the plot order and map a value to a pixel height as value / (axis
 * max - axis min) * bounds height, measured from the y of the zero line.
 */
package com.belvovio.parser.internal.chart.layout.core;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.chart.layout.core.shape.geometry.Graphics2;
import com.belvovio.parser.internal.chart.layout.core.shape.geometry.ValueConverter;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.core.shape.geometry.util.ListHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static layout methods, and nothing is kept between calls.
 */
final class ChartView
{
    /**
     * Lays out the stacked points of the series' axis group, draws the lines, markers and
     * bars that belong to them and returns the labels of the visible points of the series.
     */
    private static ArrayList layoutSeriesLabels(
            Canvas canvas,
            ChartSeries series,
            Bounds bounds,
            float plotLeft) throws Exception
    {
        // Each entry is {seriesId, category index, pixel point, category axis}, added only for
        // this series' own non-empty points that fall inside the value axis scale.
        ArrayList outLabels = new ArrayList<>();

        ChartContext ichart = series.getChart();
        // Only series whose type is one of these two codes take part, and the same array is used
        // both to list them and to find a series' position among them, so stacking order and list
        // order agree.
        int[] seriesTypes = new int[] { 38, 41 };

        int seriesPlotOrder = series.getPlotOrder();
        Pages pages = ichart.getSeries();

        // Gap width as a fraction, for example 150 becomes 1.5; it is used only to narrow the
        // up/down bars.
        float singleWidthPart = (float) series.getGapWidth() / 100f;

        CellSide axisX;
        CellSide axisY;
        ArrayList strX;

        // Plot order 1 uses the primary axes and categories, and any other value uses the
        // secondary ones.
        if (seriesPlotOrder == 1)
        {
            axisX = ichart.getCategoryAxis();
            axisY = ichart.getValueAxis();
            strX = PointFilter.filter(ichart.getSeries().getCategories(), series.getChart().getCategoryOptions());
        }
        else
        {
            axisX = ichart.getSecondaryCategoryAxis();
            axisY = ichart.getSecondaryValueAxis();
            strX = PointFilter.filter(ichart.getSeries().getSecondaryCategories(), series.getChart().getCategoryOptions());
        }

        // Y of axis line
        float yValAxis;
        // The y of the zero value, for example Y 10, height 200, min -50 and max 50 give 10 + 50 /
        // 100 * 200 = 110; on a reversed axis the same distance is taken up from the bottom.
        if (!axisY.isReversed())
            yValAxis = bounds.getY() + (float) axisY.getMaximum() / (float) (axisY.getMaximum() - axisY.getMinimum()) * bounds.getHeight();
        else
            yValAxis = bounds.getBottom() - (float) axisY.getMaximum() / (float) (axisY.getMaximum() - axisY.getMinimum()) * bounds.getHeight();

        double minYScale = axisY.getMinimum();
        double maxYScale = axisY.getMaximum();
        boolean hasPolyline = series.hasDropLines();
        BorderStyle2 fillborderPolyline = series.getDropLinesBorder();
        BorderStyle2 fillborderErrorBar = series.getHighLowLinesBorder();
        LabelStyle2 fillStyleInside = series.getUpBarsStyle();
        LabelStyle2 fillStyleUnside = series.getDownBarsStyle();

        // Every stacked series is read at these same category indices, so the lists built below
        // line up by index.
        int countPoints = strX.size();
        int overlap = axisX.getBaseUnit();

        int xValueMin = (int) axisX.getMinimum();
        int xValueMax = (int) axisX.getMaximum();

        int countColumns = 0;
        // When points sit on the tick marks, the counted categories are the intervals, kept at
        // least 1 to avoid dividing by zero; between tick marks one more slot is needed so each
        // category gets its own cell.
        if (!axisX.isCrossBetween() && !ichart.isBetweenCategories())
        {
            countColumns = StackIndex.countCategories(overlap, xValueMax, xValueMin, series.getChart().getCategoryOptions());
            if (countColumns == 0) countColumns = 1;
        } else
        {
            countColumns = StackIndex.countCategories(overlap, xValueMax, xValueMin, series.getChart().getCategoryOptions()) + 1;
        }

        // Pixel width of one category, for example width 300 over 6 columns gives 50.
        double step = (double) bounds.getWidth() / countColumns;

        float centerX = 0f;
        // Overwritten for every non-null point, so after the loops it holds the value of the last
        // point laid out, and that value sets the up/down bar width.
        float sizeTotal = 0f;
        ArrayList resLabels = new ArrayList<>();

        // Gets exactly one entry per category for this series, null for missing or empty points,
        // so drawMarkers can match markers to category indices.
        ArrayList markerPoints = new ArrayList<>();

        // Series are listed in stacking order; a series' position here is the number of series
        // stacked beneath it.
        List listSeries = pages.getSeriesByTypes(seriesPlotOrder, seriesTypes);

        for (int icolumn = 0; icolumn < listSeries.size(); icolumn++)
        {
            ChartSeries serie = (ChartSeries) listSeries.get(icolumn);

            // In single-series layout only the series itself is processed.
            if (ichart.isSingleSeriesLayout() && !serie.equals(series))
                continue;

            // Other series are laid out only when up/down bars or high-low lines need their
            // points; their lines and labels are never drawn here.
            if (!series.hasUpDownBars() && !series.hasHighLowLines())
                if (!serie.equals(series))
                    continue;

            // Number of series below this one in the stack, which bounds the summing loops further
            // down.
            int indexSeries = pages.indexOfByTypes(serie, seriesPlotOrder, seriesTypes);

            int seriesId = serie.getId();

            ArrayList listPoints = new ArrayList<>();
            // Takes the category index i next to each null entry added to listPoints, at the same
            // position, keeping the two lists parallel for drawPolyline.
            PointIndexList listIndexNotNull = new PointIndexList();

            for (int i = 0; i < countPoints; i++)
            {
                ShapeContext iPoint = serie.getPoints().getPoint(i);

                // A missing point still takes a slot: at the front on a reversed axis, otherwise
                // at the end, so the polyline can break there.
                if (iPoint == null)
                {
                    if (axisX.isReversed())
                    {
                        listPoints.add(0, null);
                        listIndexNotNull.insert(0, i);
                    } else
                    {
                        ListHelper.add(listPoints, null);
                        listIndexNotNull.add(i);
                    }

                    if (serie.equals(series))
                        ListHelper.add(markerPoints, null);

                    continue;
                }

                PointF2 point = null;

                // Turns the category text into a number, then into a category index that respects
                // the chart's category options.
                int indexPointByOrder = StackIndex.toCategoryIndex(overlap,
                        Graphics2.toNumber(ValueConverter.toValue(strX.get(i))), series.getChart().getCategoryOptions());

                // Offset from the axis start is the number of categories between the axis minimum
                // and this index times the step.
                float leftPointByOrder = (float) (step * StackIndex.countCategories(overlap, indexPointByOrder, xValueMin,
                        series.getChart().getCategoryOptions()));

                // Aligns the index to the major unit and counts the categories between the two,
                // giving the width in steps of one category group.
                int colCount = StackIndex.alignToMajorUnit(axisX.getBaseUnit(),
                        axisX.getMajorUnitScale(), (int) axisX.getMajorUnit(), indexPointByOrder, series.getChart().getCategoryOptions());
                colCount = StackIndex.countCategories(overlap, colCount, indexPointByOrder, series.getChart().getCategoryOptions());

                sizeTotal = (float) (step * colCount);

                // Between tick marks the point moves half a step to the middle of its cell.
                if (axisX.isCrossBetween() || ichart.isBetweenCategories())
                    leftPointByOrder += (float) (step / 2.0);

                // On a reversed axis the offset is measured from the right edge, for example X 0,
                // width 300 and offset 75 give 225.
                if (axisX.isReversed())
                    centerX = bounds.getX() + bounds.getWidth() - leftPointByOrder;
                else
                    centerX = bounds.getX() + leftPointByOrder;


                double cellDataDbl = iPoint.getValue();
                double leftDataDbl = cellDataDbl;

                // Both branches add the value at index i of every series stacked below, skipping
                // series with no point there, so leftDataDbl is the running stack total.
                if (cellDataDbl >= 0)
                {

                    for (int j = 0; j < indexSeries; j++)
                    {
                        ChartSeries serie2 = (ChartSeries) listSeries.get(j);
                        ShapeContext iColumnCell = serie2.getPoints().getPoint(i);
                        if (iColumnCell == null) continue;

                        leftDataDbl += iColumnCell.getValue();
                    }
                }
                else
                {
                    for (int j = 0; j < indexSeries; j++)
                    {
                        ChartSeries serie2 = (ChartSeries) listSeries.get(j);
                        ShapeContext iColumnCell = serie2.getPoints().getPoint(i);
                        if (iColumnCell == null) continue;

                        leftDataDbl += iColumnCell.getValue();
                    }
                }

                // Pixel height of the stack total, for example a total of 30 on a range of 100 and
                // a height of 200 gives 60.
                float dataLayoutHeight = (float) ((Math.abs(leftDataDbl)) /
                        ((double) (axisY.getMaximum() - axisY.getMinimum())) *
                        bounds.getHeight());

                float height = 0f;

                SeriesValues SeriesValues = series.getErrorBars();
                // The error bar anchor starts on the zero line and is moved to the stacked height
                // below; display type 2 creates no anchor and draws no bars.
                if (SeriesValues != null && SeriesValues.getDisplayType() != 2)
                {
                    point = new PointF2(centerX, yValAxis);
                }

                double lowerValData = 0;
                double upperValData = 0;
                float lowerValLayout = 0;
                float upperValLayout = 0;

                // Calculate height
                float centerY;
                // Pixel y grows downward, so on a normal axis positive totals rise above the zero
                // line and negative ones fall below it, and a reversed axis swaps the two.
                if (!axisY.isReversed())
                {
                    if (leftDataDbl < 0)
                        centerY = yValAxis + dataLayoutHeight;
                    else
                        centerY = yValAxis - dataLayoutHeight;
                }
                else
                {
                    if (leftDataDbl < 0)
                        centerY = yValAxis - dataLayoutHeight;
                    else
                        centerY = yValAxis + dataLayoutHeight;
                }

                // Error bar sizes are taken only for non-empty points.
                if (SeriesValues != null && SeriesValues.getDisplayType() != 2 && !iPoint.isEmpty())
                {
                    int error_values_mode = SeriesValues.getValueType();
                    switch (error_values_mode)
                    {
                        // Type 0 reads per-point minus and plus values, using 0 when the list is
                        // shorter than the point index.
                        case 0:
                        {
                            lowerValData = SeriesValues.getMinusValues().size() > i
                                    ? SeriesValues.toDouble(SeriesValues.getMinusValues().get(i))
                                    : 0;

                            upperValData = SeriesValues.getPlusValues().size() > i
                                    ? SeriesValues.toDouble(SeriesValues.getPlusValues().get(i))
                                    : 0;
                        }
                        break;
                        // Type 1 uses one fixed value for both directions.
                        case 1:
                        {
                            lowerValData = SeriesValues.getValue();
                            upperValData = lowerValData;
                        }
                        break;
                        // Type 2 is a percentage of the point's own value, for example 10 percent
                        // of 50 gives 5.
                        case 2:
                        {
                            lowerValData = SeriesValues.getValue() * cellDataDbl / 100;
                            upperValData = lowerValData;
                        }
                        break;
                    }

                    // Data amounts are converted with the same scale as the stack height, for
                    // example 5 on a range of 100 and a height of 200 gives 10 pixels.
                    lowerValLayout = (float) (lowerValData) / ((float) (axisY.getMaximum() - axisY.getMinimum())) * bounds.getHeight();
                    upperValLayout = (float) (upperValData) / ((float) (axisY.getMaximum() - axisY.getMinimum())) * bounds.getHeight();

                    // Moves the anchor to the same y as the stacked point, following the same sign
                    // and reversal rules as centerY.
                    if (!axisY.isReversed())
                    {
                        if (leftDataDbl < 0)
                            point.setY(point.getY() + dataLayoutHeight);
                        else
                            point.setY(point.getY() - dataLayoutHeight);
                    }
                    else
                    {
                        if (leftDataDbl < 0)
                            point.setY(point.getY() - dataLayoutHeight);
                        else
                            point.setY(point.getY() + dataLayoutHeight);
                    }
                }

                // Only this series registers its error bars, even though the other stacked series
                // compute theirs too.
                if (SeriesValues != null && SeriesValues.getDisplayType() != 2 && serie.equals(series) && !iPoint.isEmpty())
                    SeriesValues.addBar(point, lowerValLayout, upperValLayout);

                PointF2 pointLayout = new PointF2(centerX, centerY);

                // The point goes into listPoints and listIndexNotNull together with the axis
                // reversal flag.
                ExtentCalculator.addPoint(pointLayout, listPoints, listIndexNotNull, i, axisX.isReversed());

                if (serie.equals(series))
                {
                    // Drop line runs vertically from the point to the y given by plotLeft, drawn
                    // even for empty points.
                    if (hasPolyline)
                        FontFactory.drawLine(canvas, centerX, centerY, centerX, plotLeft, fillborderPolyline);

                    // Empty points keep a null marker slot so markers stay aligned with
                    // categories.
                    if (!iPoint.isEmpty())
                        ListHelper.add(markerPoints, pointLayout);
                    else
                        ListHelper.add(markerPoints, null);

                    if (iPoint.isEmpty())
                        continue;

                    // Points outside the value axis scale get no label, although their marker and
                    // polyline vertex remain.
                    if (!ChartView.isPointVisible(iPoint, maxYScale, minYScale))
                        continue;

                    ListHelper.add(outLabels, (Object) new Object[] { seriesId, i, pointLayout, axisX});
                }
            }

            // Polyline
            if (serie.equals(series))
            {
                // A new pen is made from the line format for each polyline and disposed right
                // after drawing.
                Pen2 gpPen = FontFactory.createPen(serie.getLineFormat());
                ChartView.drawPolyline(canvas, serie, listPoints, listIndexNotNull, gpPen, bounds);
                gpPen.dispose();
            }

            // One point list per processed series, in processing order; the bar pass below pairs
            // entry i with listSeries.get(i).
            ListHelper.add(resLabels, (Object) listPoints);
        }

        /*Lines and bars between the stacked points of each category*/
        for (int j = 0; j < countPoints; j++) {

            // The first flag is set by the first usable point and the second by the second one, so
            // high-low lines need at least two stacked points in the category.
            boolean hasErrorBar_maxOfMax = false;
            boolean hasErrorBar_maxOfMin = false;

            float poststackingMax = 0;
            float poststackingMin = 0;

            float xPos = 0;

            // Set only by the series at index 0 and by the last series in listSeries, which the
            // up/down bar spans.
            boolean hasErrorBar_height_first = false;
            boolean hasErrorBar_height_last = false;

            float bar_top_y = 0;
            float bar_bottom_y = 0;

            for (int i = 0; i < resLabels.size(); i++) {
                ArrayList listPoints = (ArrayList) resLabels.get(i);

                ChartSeries iSeries = (ChartSeries) listSeries.get(i);
                ShapeContext iPoint = iSeries.getPoints().getPoint(j);
                // Hidden points and points whose text is empty do not count toward lines or bars.
                if (iPoint != null && (iPoint.isHidden() || iPoint.isEmptyText()))
                    continue;

                if (listPoints.size() <= j || listPoints.get(j) == null)
                    continue;

                PointF2 point = (PointF2) listPoints.get(j);

                xPos = point.getX();

                // Tracks the largest and smallest pixel y, for example ys 120, 80 and 150 give max
                // 120, then min 80, then max 150.
                if (!hasErrorBar_maxOfMax) {
                    hasErrorBar_maxOfMax = true;
                    poststackingMax = point.getY();
                } else if (!hasErrorBar_maxOfMin) {
                    if (poststackingMax < point.getY()) {
                        poststackingMin = poststackingMax;
                        poststackingMax = point.getY();
                        hasErrorBar_maxOfMin = true;
                    } else {
                        poststackingMin = point.getY();
                        hasErrorBar_maxOfMin = true;
                    }
                } else {
                    if (poststackingMax < point.getY())
                        poststackingMax = point.getY();

                    if (poststackingMin > point.getY())
                        poststackingMin = point.getY();
                }

                // Up/down bars span the point of the first and of the last stacked series.
                if (i == 0) {
                    hasErrorBar_height_first = true;
                    bar_top_y = point.getY();
                } else if (i == listSeries.size() - 1) {
                    hasErrorBar_height_last = true;
                    bar_bottom_y = point.getY();
                }

            }

            /*Draw line between the highest and the lowest point*/
            if (series.hasHighLowLines() && hasErrorBar_maxOfMax && hasErrorBar_maxOfMin) {

                // One-element arrays let clampToBounds hand back the clipped coordinates.
                float[] paramX = new float[]{xPos};
                float[] paramTop = new float[]{poststackingMax};

                paramX[0] = xPos;

                float[] paramBot = new float[]{poststackingMin};

                // Clips the vertical segment to the bounds on the value axis position; the result
                // says whether any part of it remains.
                boolean interscet = clampToBounds(axisY.getPosition(),
                        bounds,
                        paramX, paramTop, paramX, paramBot);

                float paramX_layo_float = paramX[0];
                float paramTop_layo_float = paramTop[0];
                xPos = paramX[0];
                float paramBot_layo_float = paramBot[0];

                // The line is drawn only when part of it lies within the bounds.
                if (interscet)
                    FontFactory.drawLine(
                            canvas,
                            xPos,
                            paramTop_layo_float,
                            xPos,
                            paramBot_layo_float,
                            fillborderErrorBar);
            }

            if (series.hasUpDownBars()) {
                if (hasErrorBar_height_first && hasErrorBar_height_last) {
                    // Bar width is the group width shrunk by the gap, for example 40 / (1 + 1.5) =
                    // 16, truncated to whole pixels.
                    int width_column = (int)(sizeTotal / (1 + singleWidthPart));
                    RectangleF2 FillRect = new RectangleF2();

                    // When the first series' point is higher on screen or level, the bar uses the
                    // down-bar style and spans downward from it; otherwise the up-bar style spans
                    // from the last series' point.
                    if (bar_top_y <= bar_bottom_y) {
                        FillRect.setWidth(width_column);
                        FillRect.setHeight(bar_bottom_y - bar_top_y);

                        FillRect.setX(xPos - FillRect.getWidth() / 2f);
                        FillRect.setY(bar_top_y);
                        ChartView.drawLabelBox(canvas, fillStyleUnside,  FillRect);

                    } else {
                        FillRect.setWidth(width_column);
                        FillRect.setHeight(bar_top_y - bar_bottom_y);

                        FillRect.setX(xPos - FillRect.getWidth() / 2f);
                        FillRect.setY(bar_bottom_y);
                        ChartView.drawLabelBox(canvas, fillStyleInside,  FillRect);
                    }
                }
            }
        }

        // Markers are drawn last, after the polyline, drop lines, high-low lines and bars.
        ChartView.drawMarkers(canvas,series, markerPoints, bounds);

        return outLabels;
    }

    /**
     * Lays out the columns of a percent-stacked series and returns their labels.
     *
     * @param canvas      graphics context
     * @param series      the series
     * @param bounds      plot bounds
     * @param xStart      number of categories used when the axis maximum is not fixed
     * @return ArrayList of {seriesId, point index, rectangle, axis, upper label} arrays
     */
    static ArrayList layoutPointLabels(
            Canvas canvas,
            ChartSeries series,
            Bounds bounds,
            int xStart) throws Exception
    {
        // Each returned entry is {seriesId, point index, clipped rectangle, category axis,
        // upper-label flag}.
        ChartContext ichart = series.getChart();

        int seriesPlotOrder = series.getPlotOrder();
        Pages pages = ichart.getSeries();

        // Type code used to count, list and locate the stacked column series of this plot group.
        int num_all = 16;

        int seriesCount = pages.getCount();


        CellSide axisX;
        CellSide axisY;
        int num = 0;

        if (seriesPlotOrder == 1)
        {
            axisX = ichart.getCategoryAxis();
            axisY = ichart.getValueAxis();
            // Number of column series of that type in the group; it divides each category cell
            // between them.
            num = pages.countByType(1, num_all);
        } else
        {
            axisX = ichart.getSecondaryCategoryAxis();
            axisY = ichart.getSecondaryValueAxis();
            num = pages.countByType(2, num_all);
        }

        // Category axes of type 2 are laid out by layoutBarSeries instead.
        if (axisX.getAxisType() == 2)
            return ChartView.layoutBarSeries(canvas,series,bounds);


        float yValAxis;
        if (!axisY.isReversed())
            yValAxis = bounds.getY() + (float) axisY.getMaximum() / (float) (axisY.getMaximum() - axisY.getMinimum()) * bounds.getHeight();
        else
            yValAxis = bounds.getBottom() - (float) axisY.getMaximum() / (float) (axisY.getMaximum() - axisY.getMinimum()) * bounds.getHeight();

        // Overlap and gap width as fractions, for example 100 becomes 1.
        float singleWidthPart = (float) series.getOverlap() / 100f;
        float singleOffsetPart = (float) series.getGapWidth() / 100f;

        ArrayList outLabels = new ArrayList<>();

        // With a fixed axis maximum the maximum sets the category count, otherwise xStart does.
        int countPoints = axisX.fixedMaximum ? (int) axisX.getMaximum() : xStart;

        int countColumns = 0;
        // On tick marks N categories span N - 1 intervals, kept at least 1; between tick marks
        // each category gets a full cell.
        if (!axisX.isCrossBetween() && !ichart.isBetweenCategories())
        {
            countColumns = countPoints - 1;
            if (countColumns == 0) countColumns = 1;
        } else countColumns = countPoints;

        double step = (double) bounds.getWidth() / countColumns;

        float leftPointByOrder = 0f;
        float leftBoundsCategory = 0f;

        List listSeries = pages.getSeriesByType(seriesPlotOrder, num_all);

        // A series not found among the columns of its group gets no labels.
        int indexSeries = pages.indexOfByType(series, seriesPlotOrder, num_all);
        if (indexSeries == -1) return outLabels;


        int seriesId = series.getId();

        PointCollection listColumns = series.getPoints();

        // Passed in and back out through applyLabelStubs after every column.
        ArrayList marks = new ArrayList<>();

        // Positions come from the point index i; null points are skipped without producing a
        // column.
        for (int i = 0; i < listColumns.getCount(); i++)
        {
            ShapeContext iColumn = listColumns.getPoint(i);
            if (iColumn == null)
                continue;

            // Column width, for example step 100, 3 series, overlap 0 and gap 1.5 give 100 / (3 -
            // 0 + 1.5) = 22.2; overlap 1 gives 100 / (3 - 2 + 1.5) = 40.
            float stepOverlap = (float) step / ((float) num - ((float) num - 1) * singleWidthPart + singleOffsetPart);

            float stepColumn = (float) step * (float) i;

            // Left edge is the cell start plus half the gap plus one non-overlapping width per
            // series before this one, for example i 2, step 100, width 22.2, gap 1.5 and series
            // index 1 give 200 + 16.7 + 22.2 = 238.9.
            float x = stepColumn + stepOverlap * singleOffsetPart / 2f;

            x += indexSeries * (stepOverlap - stepOverlap * singleWidthPart);

            if (!axisX.isCrossBetween() && !ichart.isBetweenCategories())
            {
                // On tick marks the cell is centered on the tick, so it shifts back half a step.
                x -= (float) (step / 2.0);
            }

            float centerX;
            // The reversed position is mirrored and reduced by the column width so that x stays
            // the left edge.
            if (axisX.isReversed())
                centerX = bounds.getX() + bounds.getWidth() - x - stepOverlap;
            else
                centerX = bounds.getX() + x;

            // Holds this column's rectangle and flag only when the series has label stubs; it is
            // rebuilt for each column.
            ArrayList stub = new ArrayList<>();

            float dataLayoutHeight = 0f;

            double cellDataDbl = iColumn.getValue();
            double leftDataDbl = cellDataDbl;
            double percentEndDataDbl = 0f;
            boolean isEmptyColumn = false;


            // A positive value stacks on the positive values below it and a negative one on the
            // zero or negative values below it, so the two sides grow apart from the zero line.
            if (cellDataDbl >= 0)
            {
                for (int j = 0; j < indexSeries; j++)
                {
                    ChartSeries serie2 = (ChartSeries) listSeries.get(j);
                    ShapeContext iColumnCell = serie2.getPoints().getPoint(i);
                    if (iColumnCell == null) continue;

                    double innerDataDbl = iColumnCell.getValue();

                    if (innerDataDbl > 0)
                        leftDataDbl += innerDataDbl;
                }
            }
            else
            {
                for (int j = 0; j < indexSeries; j++)
                {
                    ChartSeries serie2 = (ChartSeries) listSeries.get(j);
                    ShapeContext iColumnCell = serie2.getPoints().getPoint(i);
                    if (iColumnCell == null) continue;

                    double innerDataDbl = iColumnCell.getValue();

                    if (innerDataDbl <= 0)
                        leftDataDbl += innerDataDbl;
                }
            }

            // Sum of absolute values of every series in the category, the 100 percent reference.
            for (int j = 0; j < listSeries.size(); j++)
            {
                ChartSeries serie2 = (ChartSeries) listSeries.get(j);
                ShapeContext iColumnCell = serie2.getPoints().getPoint(i);
                if (iColumnCell == null) continue;

                percentEndDataDbl += Math.abs(iColumnCell.getValue());
            }

            // A category whose values are all zero has no percentage and draws nothing.
            if (percentEndDataDbl == 0)
                continue;

            if (percentEndDataDbl == 0)
                continue;

            // This column's share in pixels, for example 20 of a total 80 is 25, which on a range
            // of 100 and a height of 200 gives 50.
            dataLayoutHeight = (float) (Math.abs(cellDataDbl) * 100 / percentEndDataDbl /
                    ((double) (axisY.getMaximum() - axisY.getMinimum())) * bounds.getHeight());

            // Pixel height of the stack up to and including this column, for example 40 below plus
            // 20 own is 75 percent, giving 150.
            float height_0 = (float) (Math.abs(leftDataDbl) * 100 / percentEndDataDbl /
                    ((double) (axisY.getMaximum() - axisY.getMinimum())) * bounds.getHeight());

            float height = 0f;

            // A zero-height column is still labelled but is not drawn.
            if (dataLayoutHeight == 0)
                isEmptyColumn = true;


            double lowerValData = 0;
            double upperValData = 0;
            float lowerValLayout = 0;
            float upperValLayout = 0;

            SeriesValues SeriesValues = series.getErrorBars();

            if (SeriesValues != null && SeriesValues.getDisplayType() != 2) {
                // The anchor is centered horizontally on the column and starts on the zero line.
                PointF2 valueLineCenter = new PointF2(centerX + stepOverlap / 2f, yValAxis);

                if (SeriesValues != null) {
                    int error_values_mode = SeriesValues.getValueType();
                    switch (error_values_mode) {
                        case 0: {
                            lowerValData = SeriesValues.getMinusValues().size() > i
                                    ? SeriesValues.toDouble(SeriesValues.getMinusValues().get(i))
                                    : 0;

                            upperValData = SeriesValues.getPlusValues().size() > i
                                    ? SeriesValues.toDouble(SeriesValues.getPlusValues().get(i))
                                    : 0;
                        }
                        break;
                        case 1: {
                            lowerValData = SeriesValues.getValue();
                            upperValData = lowerValData;
                        }
                        break;
                        case 2: {
                            lowerValData = SeriesValues.getValue() * cellDataDbl / 100;
                            upperValData = lowerValData;
                        }
                        break;
                    }

                    // The upper value becomes a percentage of the category total here; the lower
                    // one is converted the same way on the next line.
                    upperValData = upperValData * 100 / percentEndDataDbl;

                    lowerValLayout = (float) (lowerValData * 100 / percentEndDataDbl) / ((float) (axisY.getMaximum() - axisY.getMinimum())) * bounds.getHeight();
                    upperValLayout = (float) (upperValData) / ((float) (axisY.getMaximum() - axisY.getMinimum())) * bounds.getHeight();

                    // Moves the anchor to the far end of the stack, up for positive values on a
                    // normal axis and mirrored otherwise.
                    if (!axisY.isReversed()) {
                        if (cellDataDbl > 0)
                            valueLineCenter.setY(valueLineCenter.getY() - height_0);
                        else
                            valueLineCenter.setY(valueLineCenter.getY() + height_0);
                    } else {
                        if (cellDataDbl > 0)
                            valueLineCenter.setY(valueLineCenter.getY() + height_0);
                        else
                            valueLineCenter.setY(valueLineCenter.getY() - height_0);
                    }
                }

                // Every column of this series with shown error bars registers one bar.
                SeriesValues.addBar(valueLineCenter,
                        lowerValLayout, upperValLayout);
            }

            // Calculate height
            float centerY;
            // centerY is the rectangle's top: for a positive value on a normal axis it is the
            // stack top, for example 110 - 150 = -40, and for a negative one it is the stack end
            // minus the column's own height.
            if (!axisY.isReversed()) {
                if (cellDataDbl < 0)
                    centerY = yValAxis + height_0 - dataLayoutHeight;
                else
                    centerY = yValAxis - height_0;
            } else {
                if (cellDataDbl < 0)
                    centerY = yValAxis - height_0;
                else
                    centerY = yValAxis + height_0 - dataLayoutHeight;
            }

            // The column is one pixel taller than its share without an outline and exactly its
            // share with one.
            float offsetColumn = 0f;
            if (iColumn.getLineContext().isVisible())
                offsetColumn = -1f;

            RectangleF2 FillRect = new RectangleF2(centerX, centerY, stepOverlap, dataLayoutHeight + 1f + offsetColumn);
            // Unclipped copy, used to choose the label side.
            RectangleF2 FillRect_srs = new RectangleF2(FillRect.getX(), FillRect.getY(),
                    FillRect.getWidth(), FillRect.getHeight());

            // Top of bounds
            if (FillRect.getY() < bounds.getY()) {
                // Trims the part above the plot and moves the top down to the bounds.
                float dataLayoutHeight_sideOver = bounds.getY() - FillRect.getY();
                FillRect.setHeight(FillRect.getHeight() - dataLayoutHeight_sideOver);

                FillRect.setY(bounds.getY());
            }

            // Bottom of bounds
            if (FillRect.getBottom() > bounds.getBottom() + 1)
                FillRect.setHeight(FillRect.getHeight() - (FillRect.getBottom() - bounds.getBottom()));

            // Left and Right
            if (FillRect.getRight() >= bounds.getX() && FillRect.getLeft() <= bounds.getRight()) {
                // Horizontal trimming is applied only when the column overlaps the bounds; a
                // column wholly outside is neither drawn nor labelled.
                if (FillRect.getX() < bounds.getX()) {
                    float left_sideOver = bounds.getX() - FillRect.getX();
                    FillRect.setWidth(FillRect.getWidth() - left_sideOver);

                    FillRect.setX(bounds.getX());
                } else if (FillRect.getRight() > bounds.getRight())
                    FillRect.setWidth(FillRect.getWidth() - (FillRect.getRight() - bounds.getRight()));

                // Columns clipped to under about a third of their width are dropped, for example
                // width 22 needs a visible width of at least 6.
                if (FillRect.getWidth() + 1f >= (stepOverlap - 1f)/3f && FillRect.getHeight() >= 0) {

                    if (!isEmptyColumn) {
                        // The fill colour is chosen from the series style palette by seriesId.
                        ChartView.drawDataLabel(canvas, iColumn, FillRect,
                                ichart.getPalette(series.getStyleIndex()).getColor(seriesId), yValAxis, axisY);
                    }

                    // Add label
                    boolean upperLabel = FillRect_srs.getY() + FillRect_srs.getHeight() / 2f < yValAxis
                            || (cellDataDbl == 0 && !axisY.isReversed()) ? true : false;

                    // Upper-label is true when the unclipped column's middle lies above the zero
                    // line, or the value is zero on a normal axis.
                    Object[] label = new Object[]
                            {
                                    seriesId, // 0
                                    i, // 1
                                    FillRect, // 2
                                    axisX, // 3
                                    upperLabel // 4
                            };

                    // Empty points are still drawn but get no label.
                    if (!iColumn.isEmpty())
                        ListHelper.add(outLabels, (Object) label);

                    // Add label for a special position
                    if (series.hasLabelStubs())
                    {
                        // Stores the rectangle, then its flag.
                        ListHelper.add(stub, FillRect);
                        ListHelper.add(stub, upperLabel);
                    }
                }
            }

            // The holder lets applyLabelStubs swap in a new list for marks.
            ArrayList[] resultHolder = new ArrayList[] {marks};
            ChartView.applyLabelStubs(canvas, series, resultHolder, stub);
            marks = resultHolder[0];
        }

        return outLabels;
    }
}
