/*
 * Lays out percent-stacked series on a category axis and paints them onto a canvas.
 * layoutBarSeries sizes each bar as its share of the absolute total of all series in its group at
 * that category, clips the bar to the plot bounds and collects label descriptors.
 * layoutClusteredBars places stacked line points the same way for each series in the group and
 * draws the polyline of the requested series. It then draws high-low lines and first-to-last boxes
 * per category and finally the markers. Both methods return the label descriptors of the requested
 * series only; layoutClusteredBars delegates to layoutSeriesPoints when the category axis has type
 * 2.
 */
package com.belvovio.parser.internal.chart.core.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.chart.core.layout.shape.geometry.Graphics2;
import com.belvovio.parser.internal.chart.core.layout.shape.geometry.NumberConverter;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.core.layout.shape.geometry.util.ListHelper;
import java.util.ArrayList;
import java.util.List;

// Lays out stacked bar and line series of a chart: places each bar or point, its labels and markers,
// and draws the series lines, high-low lines and label boxes.
@SuppressWarnings({"UnusedAssignment", "unchecked", "ConstantConditions"})
final class ChartView {

    // lays out the bars of a stacked bar or column series
    private static ArrayList layoutBarSeries(Canvas canvas, ChartSeries series, Bounds bounds) throws Exception {
        // Holds one Object[] descriptor per labelled bar; this is the method's result.
        ArrayList labels = new ArrayList();
        ChartContext chart = series.getChart();

        // Chart type 1 selects the primary axes and the primary series; any other value selects
        // the secondary ones.
        int chartType = series.getChartType();
        int barGroup = 16;

        chart.getPages().getCount();
        Pages pages = chart.getPages();

        float gapWidth = series.getGapWidth() / 100f;
        float ovlap = series.getOverlap() / 100f;

        CellSide axis;
        CellSide valueAxis;
        int seriesCount;
        ArrayList ptGroup;
        if (chartType == 1) {
            axis = chart.getCategoryAxis();
            valueAxis = chart.getValueAxis();
            seriesCount = pages.getSeriesCount(1, barGroup);

            ptGroup = PointFilter.filter(chart.getPages().getPrimarySeries(), series.getChart().getScale());
        } else {
            axis = chart.getSecondaryCategoryAxis();
            valueAxis = chart.getSecondaryValueAxis();
            seriesCount = pages.getSeriesCount(2, barGroup);

            ptGroup = PointFilter.filter(chart.getPages().getSecondarySeries(), series.getChart().getScale());
        }
        float lastX = 0;

        // vertical position of the value axis zero
        float yPoint = 0;
        if (valueAxis.isReversed() == false) {
            // Pixel row of value zero, measured from the top. With top 10, height 200 and axis
            // 0..100 it is 10 + 100/100*200 = 210, the bottom edge. With axis -50..50 it is 10 +
            // 50/100*200 = 110, the middle.
            yPoint = (float) bounds.getTop() + (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()) * (float) bounds.getHeight();
        } else {
            yPoint = (float) bounds.getBottom() - (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()) * (float) bounds.getHeight();
        }

        double bottom = valueAxis.getMin();
        double top = valueAxis.getMax();

        int ptCount = ptGroup.size();
        int firstIdx = axis.getFirstIndex();
        int min = (int) axis.getMin();
        int max = (int) axis.getMax();

        int prevX = 0;

        int xCount = 0;
        // The category count sets the slot width. Between-tick axes and adjusted charts get one
        // extra slot, so the last category has a full slot. Otherwise the count is kept at least 1
        // so the division below never divides by zero.
        if (axis.isBetween() || chart.isAdjusted()) {
            xCount = StackIndex.getStackIndex(firstIdx, max, min, series.getChart().getScale()) + 1;
        } else {
            xCount = StackIndex.getStackIndex(firstIdx, max, min, series.getChart().getScale());
            xCount = xCount == 0 ? 1 : xCount;
        }

        // Width of one category slot in pixels; for example, a 300-pixel area with xCount 3 gives
        // 100.
        double xOffset = (double) bounds.getWidth() / xCount + 0;

        ArrayList outMDBorders = new ArrayList();

        for (int pointIdx = 0; pointIdx < ptCount; pointIdx++) {
            ShapeContext point = series.getPoints().getPoint(pointIdx);

            // Bar width from the slot width, series count, gap and overlap. With xOffset 100, two
            // series, gapWidth 0.5 and overlap 1.0 this is 100/(2 - 0.5 + 1) = 40. intervalBetween
            // is then 20 and intervalWithnin is 40.
            float width = (float) (xOffset / (seriesCount - gapWidth * (seriesCount - 1) + ovlap));

            float intervalBetween = width * gapWidth;
            float intervalWithnin = width * ovlap;

            // Maps the point's category value to a stack index and multiplies by the slot width,
            // giving the slot's left offset from the start of the plot area.
            float xx = (float) (xOffset * StackIndex.getStackIndex(firstIdx,
                    StackIndex.getCategoryIndex(firstIdx,
                            NumberConverter.toInt(Graphics2.wrap(ptGroup.get(pointIdx))),
                            series.getChart().getScale()), min, series.getChart().getScale()));

            if ((axis.isBetween() == false && chart.isAdjusted() == false)) {
                // On an on-tick axis the slot is centred on the tick, so it starts half a slot
                // earlier.
                xx -= (float) (xOffset / 2);
            }

            float leftInset = 0;

            float left;
            if (axis.isReversed()) {
                // For a reversed axis the offset is measured from the right edge. Subtracting the
                // bar width makes the bar's right edge land on the mirrored position.
                left = (float) bounds.getLeft() + (float) bounds.getWidth() - xx - intervalWithnin / 2 - width - 1;
            } else {
                left = (float) bounds.getLeft() + xx + intervalWithnin / 2 + 1;
            }

            List iSeries = pages.getSeriesGroupList(chartType, barGroup);

            // This series' position within its group. It decides how many earlier series are
            // stacked below this one and how far the bar is shifted.
            int idx = pages.getSeriesIndex(series, chartType, new int[]{16});
            // A series not found in the group ends the whole layout with an empty list, dropping
            // any labels already collected.
            if (idx == -1)
                return new ArrayList();

            int brightness = series.getColorIndex();

            // shift the bar by its place within the group
            if (axis.isReversed()) {
                // Each later series moves by width minus intervalBetween; in the example above,
                // series 1 sits 20 pixels from series 0.
                left = left - idx * (width - intervalBetween);
            } else {
                left = left + idx * (width - intervalBetween);
            }

            ArrayList ptArray = new ArrayList();

            if (point != null) {
                // y2 starts at this point's own value and gains the same-signed values of the
                // earlier series. It becomes the cumulative end of this segment of the stack.
                double y1 = point.getValue();
                double y2 = y1;
                double percentSum = 0;

                // values below zero are stacked downwards, the others upwards
                if ((y1 >= 0))
                {
                    for(int i = 0; i<idx; i++)
                    {
                        ChartSeries aSeries =
                           (ChartSeries)iSeries.get(i);
                        ShapeContext pt = aSeries.getPoints().getPoint(pointIdx);
                        if(pt== null)
                            continue;

                        double val2 = pt.getValue();

                        if(val2 > 0)
                            y2+=val2;
                    }
                }
                else
                {

                    for (int i = 0; i < idx; i++) {
                        ChartSeries aSeries
                                = (ChartSeries) iSeries.get(i);
                        ShapeContext pt = aSeries.getPoints().getPoint(pointIdx);
                        if (pt == null) {
                            continue;
                        }

                        double val2 = pt.getValue();

                        if (val2 <= 0) {
                            y2 += val2;
                        }
                    }
                }

                // percentSum is the total of absolute values of every series in the group at this
                // category. Heights are percentages of it, so each column fills 100 units of the
                // value axis.
                for (int i = 0; i < iSeries.size(); i++) {
                    ShapeContext pt2 =
                       ((ChartSeries) iSeries.get(i)).getPoints().getPoint(pointIdx);
                    if (pt2 != null) {
                        percentSum += Math.abs(pt2.getValue());
                    }
                }

                // With an all-zero column there is nothing to scale. The rest of this iteration,
                // including drawLabelGroups, is skipped.
                if(percentSum==0)
                    continue;

                // Segment height in pixels. With values 20, 30 and 50 the sum is 100, so a value
                // of 30 is 30 percent; on an axis of 0..100 with height 200 that is 60 pixels.
                // bottom2 uses the cumulative y2 in the same way: for the series holding 30 above
                // 20 it is 50 percent, or 100 pixels.
                float top2 = (float) (Math.abs(y1) * 100 / percentSum / (valueAxis.getMax() - valueAxis.getMin()) * (float) bounds.getHeight());

                float bottom2 = (float) (Math.abs(y2) * 100 / percentSum / (valueAxis.getMax() - valueAxis.getMin()) * (float) bounds.getHeight());

                boolean hidden = false;

                // A zero-height bar is still laid out, but its data label is not drawn.
                if(top2 == 0)
                    hidden = true;

                SeriesValues labels2 = series.getDataLabels();
                // Label position 2 means no label anchor is laid out here; missing points are
                // skipped as well.
                if (labels2 != null && labels2.getPosition() != 2 && point.isMissing() == false) {
                    PointF2 lbPoint = new PointF2(left + width / 2, yPoint);
                    double val1 = 0, val2 = 0;

                    float pt1 = 0;
                    float pt2 = 0;

                    if (labels2 != null) {
                        // Value type 0 reads per-point primary and secondary values, and indexes
                        // past the end of either list leave them 0. Type 1 uses the base value for
                        // both. Type 2 takes the base value as a percent of the point's value.
                        switch (labels2.getValueType()) {
                            case 0:

                                if (labels2.getValues().size() > pointIdx)
                                    val1 = labels2.toValue(labels2.getValues().get(pointIdx));

                                if (labels2.getSecondaryValues().size() > pointIdx)
                                    val2 = labels2.toValue(labels2.getSecondaryValues().get(pointIdx));

                                break;
                            case 1:
                                val1 = val2 = labels2.getBaseValue();
                                break;
                            case 2:
                                val1 = val2 = (double) (labels2.getBaseValue() * y1 / 100);
                                break;
                            default:
                                break;
                        }

                        // The label values are converted to pixels on the same percent-of-total
                        // scale as the bars, so they line up with the bar segments.
                        double percent1 = val1 * 100 / percentSum;
                        double percent2 = val2 * 100 / percentSum;

                        pt1 = (float) percent1 / (float) (valueAxis.getMax() - valueAxis.getMin()) * (float) bounds.getHeight();
                        pt2 = (float) percent2 / (float) (valueAxis.getMax() - valueAxis.getMin()) * (float) bounds.getHeight();

                        // The anchor starts on the zero line at the bar's centre. It moves by
                        // bottom2 to the far end of this stacked segment, upward for positive
                        // values on a normal axis and the opposite way on a reversed one.
                        if (valueAxis.isReversed() == false) {
                            if (y1 <= 0) {
                                lbPoint.setY(lbPoint.getY() + bottom2);
                            } else {
                                lbPoint.setY(lbPoint.getY() - bottom2);
                            }
                        } else {
                            if (y1 <= 0) {
                                lbPoint.setY(lbPoint.getY() - bottom2);
                            } else {
                                lbPoint.setY(lbPoint.getY() + bottom2);
                            }
                        }
                    }
                    labels2.applyLayout(lbPoint, pt1, pt2);
                }

                // yBase is the screen top of the segment. In the 60/100-pixel example on a normal
                // axis it is yPoint - 100, and the bar covers yPoint-100 to yPoint-40. For
                // negatives the top is the near end, bottom2 - top2 below zero.
                float yBase = 0;
                if (valueAxis.isReversed() == false) {
                    if (y1 < 0) {
                        yBase = yPoint + bottom2 - top2;
                    } else {
                        yBase = yPoint - bottom2;
                    }
                } else {
                    if (y1 < 0) {
                        yBase = yPoint - bottom2;
                    } else {
                        yBase = yPoint + bottom2 - top2;
                    }
                }

                // Bar height is top2 + 1 below, so an outlined bar ends up exactly top2 pixels
                // tall.
                if (point.getLineContext().isOutlined())
                    top2--;

                RectangleF2 rect = new RectangleF2(left, yBase, width, top2 + 1);

                // The unclipped copy is kept so the above-or-below-zero decision is not changed by
                // clipping.
                RectangleF2 rectOriginal =
                   new RectangleF2(rect.getX(),
                      rect.getY(), rect.getWidth(), rect.getHeight());

                // clip the bar to the plot area
                if (rect.getY() < bounds.getTop()) {
                    rect.setHeight(rect.getHeight() - (bounds.getTop() - rect.getY()));
                    rect.setY(bounds.getTop());
                }

                // A one-pixel overshoot at the bottom is tolerated before the height is trimmed.
                if (rect.getBottom() > bounds.getBottom() + 1) {
                    rect.setHeight(rect.getHeight() - (rect.getBottom() - bounds.getBottom()));
                }

                // Bars entirely outside the plot horizontally get no drawing, label descriptor or
                // collected rectangle. Only one horizontal side is trimmed, the left taking
                // precedence.
                if (rect.getRight() >= bounds.getLeft() && rect.getLeft() <= bounds.getRight()) {
                    if (rect.getX() < bounds.getLeft()) {
                        rect.setWidth(rect.getWidth() - (bounds.getLeft() - rect.getX()));
                        rect.setX(bounds.getLeft());
                    } else if (rect.getRight() > bounds.getRight()) {
                        rect.setWidth(rect.getWidth() - (rect.getRight() - bounds.getRight()));
                    }

                    float usableWidth = width - 1;

                    // Bars clipped to less than about a third of their width are skipped. For a
                    // 40-pixel bar the usable width is 39, so the clipped width plus one must
                    // reach 13.
                    if (rect.getWidth() + 1 >= usableWidth / 3) {
                        if(hidden == false && !point.isMissing())
                            drawDataLabel(canvas, point, rect, chart.getPalette(series.getPaletteIndex()).getColor(brightness), yPoint, valueAxis);

                        boolean above1stZero = false;
                        // The unclipped bar's midpoint above the zero row counts as above. A zero
                        // value counts as above only on a non-reversed axis.
                        if (rectOriginal.getY() + rectOriginal.getHeight() / 2 < yPoint)
                            above1stZero = true;
                        else if (y1 != 0) {
                            above1stZero = false;
                        } else if (valueAxis.isReversed()) {
                            above1stZero = false;
                        } else {
                            above1stZero = true;
                        }

                        // Descriptor layout: colour index, point index, clipped rectangle,
                        // category axis and the above-zero flag.
                        Object[] aLabelInfo = new Object[]{brightness, pointIdx, rect, axis, above1stZero};

                        if (point.isMissing() == false)
                            ListHelper.add(labels, (Object) aLabelInfo);

                        // ptArray receives rectangle/flag pairs for this point only and is handed
                        // to drawLabelGroups below.
                        if (series.isCollectLabels()) {
                            ListHelper.add(ptArray, rect);
                            ListHelper.add(ptArray, Boolean.valueOf(above1stZero));
                        }
                    }
                }
            }

            // The one-element array lets drawLabelGroups replace the border list. It is read back
            // so the next point sees the updated list.
            ArrayList[] md = new ArrayList[]{outMDBorders};

            drawLabelGroups(canvas, series, md, ptArray);

            outMDBorders = md[0];
        }

        // Only points that passed the zero-sum, visibility and width checks appear here.
        return labels;
    }

    // lays out the points of a stacked line series and draws its lines, high-low lines and up-down bars
    static ArrayList layoutClusteredBars(Canvas canvas, ChartSeries series, Bounds bounds, float bottom, int pCount) throws Exception {
        ChartContext chart = series.getChart();

        // The same filter array is passed to both the series-list lookup and the series-index
        // lookup.
        int[] onSecondaryAxis = new int[]{39, 42};

        int chartType = series.getChartType();

        CellSide axis = null;
        CellSide valueAxis = null;

        if (chartType == 1) {
            axis = chart.getCategoryAxis();
            valueAxis = chart.getValueAxis();
        } else {
            axis = chart.getSecondaryCategoryAxis();
            valueAxis = chart.getSecondaryValueAxis();
        }

        // Category axes of type 2 are laid out by layoutSeriesPoints instead, which receives the
        // same bottom value.
        if (axis.getType() == 2) {
            return layoutSeriesPoints(canvas, series, bounds, bottom);
        }

        float lastX = 0;

        // yPoint2 = vertical position of the value axis zero
        float yPoint2 = 0;
        if (valueAxis.isReversed() == false) {
            yPoint2 = (float) bounds.getTop() + (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()) * (float) bounds.getHeight();
        } else {
            yPoint2 = (float) bounds.getBottom() - (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()) * (float) bounds.getHeight();
        }

        Pages pages = chart.getPages();

        // Despite its name this comes from the overlap setting; it only sets the up-down box width
        // further down.
        float GapWidth = series.getOverlap() / 100f;

        double bottom2 = valueAxis.getMin();
        double top2 = valueAxis.getMax();
        boolean outline = (series.isShowOutline());
        BorderStyle2 outlinePen = series.getBorderStyle();
        BorderStyle2 gridPen = series.getGridStyle();

        LabelStyle2 labelPen = series.getLabelStyle();
        LabelStyle2 stylle = series.getTotalLabelStyle();

        ArrayList labels = new ArrayList();

        int p = 0;
        // pCount points are laid out, but the slot count can come from the axis maximum when
        // useMax is set.
        int scaleEnd = pCount;
        if (axis.useMax) {
            scaleEnd = (int) axis.getMax();
        }

        int xCount = 0;

        // Between-tick axes give each point a slot. On-tick axes divide the width into gaps
        // between points, at least 1. Five categories on a 400-pixel on-tick axis give 4 gaps of
        // 100 pixels.
        if (axis.isBetween() || chart.isAdjusted()) {
            xCount = scaleEnd;
        } else {
            xCount = scaleEnd - 1;
            xCount = xCount == 0 ? 1 : xCount;
        }

        double xOffset = (double) bounds.getWidth() / xCount + 0;

        ArrayList seriesList = new ArrayList();
        ArrayList resultPts = new ArrayList(); // points of the rendered series

        List seriesGroup = pages.getSeriesList(chartType, onSecondaryAxis);

        // Every series in the group is walked, because the others are needed for stacking offsets,
        // high-low lines and up-down boxes. Only the requested series gets its line, drop lines
        // and labels drawn.
        for (int sIdx = 0; sIdx < seriesGroup.size(); sIdx++) {
            ChartSeries aSeries = (ChartSeries) seriesGroup.get(sIdx);

            if (chart.isSelectedOnly()) {
                if (aSeries.equals(series) == false)
                    continue;
            }

            if (series.isShowLabels() == false && series.isShowGridLines() == false) {
                // other series are only needed for high-low lines and up-down bars
                if (aSeries.equals(series) == false)
                    continue;
            }

            int cSeriesIndex = pages.getSeriesIndex(aSeries, chartType, onSecondaryAxis);
            int colorIndex = aSeries.getColorIndex();

            // pts holds one entry per category index, null where a series has no point. This lets
            // the per-category pass below index it by category.
            ArrayList pts = new ArrayList();
            PointIndexList lineIndexes = new PointIndexList();
            PointCollection xPoints = aSeries.getPoints();

            for (p = 0; p < pCount; p++) {
                ShapeContext pt = xPoints.getPoint(p);
                if (pt == null) // no point
                {
                    // The null placeholder keeps pts, lineIndexes and resultPts aligned with the
                    // point index.
                    ListHelper.add(pts, (Object) null);
                    lineIndexes.add(p);

                    if (aSeries.equals(series))
                        ListHelper.add(resultPts, (Object) null);
                    continue;
                }

                // In the 400-pixel on-tick example the points fall at 1, 101, ..., 401 pixels from
                // the left. On a between-tick axis each point moves half a slot right to the slot
                // centre.
                double xPoint = (float) xOffset * p + 1.0F;

                if (axis.isBetween() || chart.isAdjusted()) {
                    xPoint += (float) (xOffset / 2);
                }

                double x = 0;

                if (axis.isReversed()) {
                    x = bounds.getLeft() + bounds.getWidth() - xPoint;
                } else {
                    x = bounds.getLeft() + xPoint;
                }

                double y1 = pt.getValue();
                double y2 = y1;
                double sum = 0;

                // values below zero are stacked downwards, the others upwards
                if ((y1 >= 0))
                {
                    // As with bars, y2 collects the same-signed values of the series ordered
                    // before this one, giving the cumulative top of the stack at this category.
                    for(int i = 0; i<cSeriesIndex; i++)
                    {
                        ChartSeries aSer2 =  (ChartSeries)seriesGroup.get(i);

                        ShapeContext aPt = aSer2.getPoints().getPoint(p);

                        if(aPt == null)
                            continue;

                        double aVal = aPt.getValue();

                        if(aVal > 0)
                            y2 += aVal;
                    }
                }
                else
                {

                    for (int i = 0; i < cSeriesIndex; i++) {
                        ChartSeries aSer2 = (ChartSeries) seriesGroup.get(i);

                        ShapeContext aPt = aSer2.getPoints().getPoint(p);

                        if (aPt == null) {
                            continue;
                        }

                        double aVal = aPt.getValue();

                        if (aVal <= 0) {
                            y2 += aVal;
                        }
                    }
                }

                for (int i = 0; i < seriesGroup.size(); i++) {
                    ShapeContext pt2 = ((ChartSeries) seriesGroup.get(i)).getPoints().getPoint(p);

                    if (pt2 != null) {
                        sum += Math.abs(pt2.getValue());
                    }
                }

                float stackHeight;
                // When every series is zero here the point sits on the zero line rather than
                // dividing by zero; the label offsets below are zero as well.
                if (sum == 0) {
                    stackHeight = 0;
                } else {
                    // Pixel distance of the stacked point from zero: for cumulative 60 out of a
                    // column total of 120 on axis 0..100 with height 200, this is 50/100*200 =
                    // 100.
                    stackHeight = (float) Math.abs(y2) * 100 / (float) sum / (float) (valueAxis.getMax() - valueAxis.getMin()) * (float) bounds.getHeight();
                }

                SeriesValues labels2 = series.getDataLabels();
                if (labels2 != null && labels2.getPosition() != 2) {
                    PointF2 lbPoint = new PointF2((float) x, yPoint2);
                    double val1 = 0, val2 = 0;

                    float pt1 = 0;
                    float pt2 = 0;

                    if (labels2 != null && pt.isMissing() == false) {
                        switch (labels2.getValueType()) {
                            case 0:

                                if (labels2.getValues().size() > p)
                                    val1 = labels2.toValue(labels2.getValues().get(p));

                                if (labels2.getSecondaryValues().size() > p)
                                    val2 = labels2.toValue(labels2.getSecondaryValues().get(p));

                                break;
                            case 1:
                                val1 = val2 = labels2.getBaseValue();
                                break;
                            case 2:
                                val1 = val2 = (double) (labels2.getBaseValue() * y1 / 100);
                                break;
                            default:
                                break;
                        }

                        // The zero-sum guard keeps the label offsets at zero instead of dividing
                        // by zero.
                        double percent1 = sum == 0 ? 0 : val1 * 100 / sum;
                        double percent2 = sum == 0 ? 0 : val2 * 100 / sum;

                        pt1 = (float) percent1 / (float) (valueAxis.getMax() - valueAxis.getMin()) * (float) bounds.getHeight();
                        pt2 = (float) percent2 / (float) (valueAxis.getMax() - valueAxis.getMin()) * (float) bounds.getHeight();


                        if (valueAxis.isReversed() == false) {
                            if (y1 < 0) {
                                lbPoint.setY(lbPoint.getY() + stackHeight);
                            } else {
                                lbPoint.setY(lbPoint.getY() - stackHeight);
                            }
                        } else {

                            if (y1 < 0) {
                                lbPoint.setY(lbPoint.getY() - stackHeight);
                            } else {
                                lbPoint.setY(lbPoint.getY() + stackHeight);
                            }
                        }

                    }

                    // Label layout is applied only for the requested series, even though other
                    // series' points are computed too.
                    if (aSeries.equals(series) && pt.isMissing() == false) {
                        labels2.applyLayout(lbPoint, pt1, pt2);
                    }
                }

                float yPoint = 0;

                // A positive stacked point sits stackHeight above the zero row on a normal axis
                // and below it on a reversed one; negatives do the opposite.
                if (valueAxis.isReversed() == false) {
                    if (y1 < 0) {
                        yPoint = yPoint2 + stackHeight;
                    } else {
                        yPoint = yPoint2 - stackHeight;
                    }
                } else   {
                    if (y1 < 0) {
                        yPoint = yPoint2 - stackHeight;
                    } else {
                        yPoint = yPoint2 + stackHeight;
                    }
                }

                PointF2 ptf = new PointF2((float) x, yPoint);


                ListHelper.add(pts, ptf);
                lineIndexes.add(p);

                // result points are collected only for the series being rendered
                if (aSeries.equals(series)) {
                    // The outline draws a vertical drop line from the point down to the given
                    // bottom coordinate.
                    if (outline) {
                        FontFactory.drawLine(canvas, (float) x, yPoint, (float) x, bottom, outlinePen);
                    }

                    ListHelper.add(resultPts, ptf);

                    // Labels are recorded only for present points that isPointVisible accepts
                    // against the axis max and min. The descriptor has no above-zero flag, unlike
                    // the bar descriptors.
                    if (pt.isMissing() == false && isPointVisible(pt, top2, bottom2)) {
                        Object[] aLabelInfo = new Object[]{colorIndex, p, ptf, axis};

                        ListHelper.add(labels, (Object) aLabelInfo);
                    }
                }
            }

            // series line
            if (aSeries.equals(series)) {
                // A pen is created per drawn series and disposed right after the polyline is
                // drawn.
                Pen2 rPen = FontFactory.createPen(aSeries.getLineFormat());
                drawPolyline(canvas, aSeries, pts, lineIndexes, rPen, bounds);
                rPen.dispose();
            }

            // Each processed series contributes its point list, including series that drew
            // nothing, so the per-category pass can compare them.
            ListHelper.add(seriesList, (Object) pts);
        }

        // For each category this finds the extreme screen Ys of the stacked points and the Ys of
        // the first and last series. midX ends as the X of the last accepted point.
        for (int i = 0; i < pCount; i++) {
            boolean hasMax = false, hasMin = false;
            float maxY = 0,
                    minY = 0,
                    midX = 0;
            boolean hasFirst = false, hasLast = false;
            float firstY = 0,
                    lastY = 0;

            for (int j = 0; j < seriesList.size(); j++) {
                ArrayList pts = (ArrayList) seriesList.get(j);
                ShapeContext aPt = ((ChartSeries) seriesGroup.get(j)).getPoints().getPoint(i);

                // A point is used when its entry in pts is non-null and the series either has no
                // point object or the point is neither hidden nor empty text.
                if ((aPt == null || !aPt.isHidden() && !aPt.isEmptyText()) && pts.size() > i && pts.get(i) != null) {
                    PointF2 pt = (PointF2) pts.get(i);

                    midX = pt.getX();

                    // The first accepted Y seeds maxY and the second fixes the max/min order.
                    // After that both are widened, so the pair is known only once two points are
                    // seen.
                    if (hasMax == false) {
                        maxY = pt.getY();
                        hasMax = true;
                    } else if (hasMin == false) {
                        if (maxY < pt.getY()) {
                            minY = maxY;
                            maxY = pt.getY();
                            hasMin = true;
                        } else {
                            minY = pt.getY();
                            hasMin = true;
                        }
                    } else {
                        if (maxY < pt.getY()) {
                            maxY = pt.getY();
                        }
                        if (minY > pt.getY()) {
                            minY = pt.getY();
                        }
                    }

                    // first and last series give the up-down bar
                    if (j == 0) {
                        firstY = pt.getY();
                        hasFirst = true;
                    } else if (j == seriesList.size() - 1) {
                        lastY = pt.getY();
                        hasLast = true;
                    }
                }
            }

            // A high-low line needs at least two accepted points at this category.
            if (series.isShowGridLines() && hasMax == true && hasMin == true) {
                float[] pp = new float[]{midX};
                float[] p1 = new float[]{maxY};
                float[] p2 = new float[]{minY};

                // clamp the line to the axis rectangle
                boolean hasPoints = clampToBounds(valueAxis.getScaleMode(), bounds, pp, p1, pp, p2);

                float gMaxY = p1[0];
                midX = pp[0];
                float gMinY = p2[0];

                if (hasPoints) {
                    FontFactory.drawLine(canvas, midX, gMaxY, midX, gMinY, gridPen);
                }
            }

            if (series.isShowLabels() && hasFirst == true && hasLast == true) {
                // Box width is the slot width divided by 1 + the overlap fraction; a 100-pixel
                // slot with overlap 50 gives 66 pixels after truncation.
                int width = (int) (xOffset / (1 + GapWidth));

                RectangleF2 rect = new RectangleF2();

                // Screen Y grows downward, so firstY <= lastY means the first series is at or
                // above the last. That case uses the total label style, and the other case uses
                // the label style. Either box spans the two Ys and is centred on midX.
                if (firstY <= lastY) {
                    rect.setWidth(width);
                    rect.setHeight(lastY - firstY);

                    rect.setX(midX - (float) rect.getWidth() / 2);
                    rect.setY(firstY);

                    drawLabelBox(canvas, stylle, rect);
                } else {
                    rect.setWidth(width);
                    rect.setHeight(firstY - lastY);
                    rect.setX(midX - (float) rect.getWidth() / 2);
                    rect.setY(lastY);

                    drawLabelBox(canvas, labelPen, rect);
                }
            }
        }

        // Draw markers on top of the lines
        drawMarkers(canvas, series, resultPts, bounds);

        // Only label descriptors of the requested series are returned.
        return labels;
    }
}
