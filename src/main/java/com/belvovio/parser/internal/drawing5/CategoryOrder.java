/*
 * Lays out a chart's plot area and title, and works out the value range, tick values and units of
 * its axes from the series data. The value-axis path runs from computeValueRange (series grouped
 * by type, then computeSeriesRange) to buildTicksWithFont, which calls computeScale, then
 * generateTickValues, then a loop that measures labels and widens the step until they fit.
 * Category axes go through computeCategories. Scatter and bubble charts use computeStackedRange,
 * and date axes use computeDateCategories and computeDateLabelLayout. Log axes use buildLogTicks.
 * Results come back in one-element arrays used as out parameters, and are also written to the
 * ChartAxis: bounds, units, label angle and tickValues. The instance side holds no state, so
 * copies of it are all equal.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.charts.Collections.Generic.List;
import com.belvovio.parser.internal.core.api.charts.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.core.api.charts.internal.globalization.CultureInfoHolder;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.core.api.charts.ms.System.CharHelper;
import com.belvovio.parser.internal.core.api.charts.ms.System.DateTime2;
import com.belvovio.parser.internal.core.api.charts.ms.System.Decimal;
import com.belvovio.parser.internal.core.api.charts.ms.System.DoubleHelper;
import com.belvovio.parser.internal.core.api.charts.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.core.api.charts.ms.System.FloatHelper;
import com.belvovio.parser.internal.core.api.charts.ms.System.IDisposable;
import com.belvovio.parser.internal.core.api.charts.ms.System.Int32;
import com.belvovio.parser.internal.core.api.charts.ms.System.MathHelper;
import com.belvovio.parser.internal.core.api.charts.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.api.charts.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Lays out the chart plot area and computes axis value ranges, tick values and date axis units.
 */
class CategoryOrder extends ObservableBase {

    public CategoryOrder() {
    }

    /**
     * Places the plot area inside the chart rectangle.
     */
    static void layoutPlotArea(ChartView cv, Rectangle2[] plotAreaRect) {
        // Each edge comes from the chart origin plus a fraction of the chart size, because the
        // plot area's x, y, width and height are multiplied by the chart width or height. For
        // example, chart x 10, width 200, plot x 0.1 and plot width 0.5 give a rectangle x of 10 +
        // 20 = 30 and a width of 100. The caller's one-element array is both input and output;
        // only element 0 is read and written.
        int chartWidth = ObjectCasts.toInt32(Float.valueOf(cv.getChartWidth()), 13);

        int chartHeight = ObjectCasts.toInt32(Float.valueOf(cv.getChartHeight()), 13);

        IChartPlotArea plotArea = cv.getChart().getPlotArea();
        plotAreaRect[0].setX(ObjectCasts.toInt32(Float.valueOf(cv.getChartX()), 13) +
                ObjectCasts.toInt32(Float.valueOf(chartWidth * plotArea.getX()), 13));
        plotAreaRect[0].setY(ObjectCasts.toInt32(Float.valueOf(cv.getChartY()), 13) +
                ObjectCasts.toInt32(Float.valueOf(chartHeight * plotArea.getY()), 13));
        plotAreaRect[0].setWidth(ObjectCasts.toInt32(Float.valueOf(chartWidth * plotArea.getWidth()), 13));
        plotAreaRect[0].setHeight(ObjectCasts.toInt32(Float.valueOf(chartHeight * plotArea.getHeight()), 13));

        // Keep the plot area from going outside the bounds of the chart's rectangle.
        if (plotAreaRect[0].getY() < cv.getChartY()) {
            // A top edge above the chart grows the height by the current y, then snaps y to the
            // chart's top. This runs before the bottom-overflow test, so that test sees the
            // snapped top.
            plotAreaRect[0].setHeight(plotAreaRect[0].getHeight() + plotAreaRect[0].getY());
            plotAreaRect[0].setY(ObjectCasts.toInt32(Float.valueOf(cv.getChartY()), 13));
        }

        if (plotAreaRect[0].getX() < cv.getChartX()) {
            plotAreaRect[0].setWidth(plotAreaRect[0].getWidth() + plotAreaRect[0].getX());
            plotAreaRect[0].setX(ObjectCasts.toInt32(Float.valueOf(cv.getChartX()), 13));
        }

        // A rectangle that runs past the chart's right edge keeps its width and moves left, so its
        // right edge meets the truncated chart x plus the chart width. For example, chart x 0,
        // width 200, rectangle x 150 and width 100 end at x 100. The autoScaled flag records that
        // layout had to move the plot area.
        if (plotAreaRect[0].getWidth() + plotAreaRect[0].getX() > cv.getChartX() + chartWidth) {
            plotAreaRect[0].setX(ObjectCasts.toInt32(Float.valueOf(cv.getChartX()), 13) + chartWidth - plotAreaRect[0].getWidth());
            cv.setAutoScaled(true);
        }

        if (plotAreaRect[0].getHeight() + plotAreaRect[0].getY() > cv.getChartY() + chartHeight) {
            plotAreaRect[0].setY(ObjectCasts.toInt32(Float.valueOf(cv.getChartY()), 13) + chartHeight - plotAreaRect[0].getHeight());
            cv.setAutoScaled(true);
        }

        // squeeze the plot, if it is too big in any dimension
        if (plotAreaRect[0].getRight() > cv.getChartX() + cv.getChartWidth()) {
            plotAreaRect[0].setWidth(ObjectCasts.toInt32(Float.valueOf(cv.getChartX()), 13)
                    + ObjectCasts.toInt32(Float.valueOf(cv.getChartWidth()), 13) - plotAreaRect[0].getX());
        }

        if (plotAreaRect[0].getBottom() > cv.getChartY() + cv.getChartHeight()) {
            plotAreaRect[0].setHeight(ObjectCasts.toInt32(Float.valueOf(cv.getChartY()), 13)
                    + ObjectCasts.toInt32(Float.valueOf(cv.getChartHeight()), 13) - plotAreaRect[0].getY());
        }
    }

    /**
     * Places the chart title above the plot area.
     */
    static void layoutTitle(ChartView cv, Rectangle2[] plotAreaRect) {
        // The title is measured against 83% of the current plot width and half its height, so
        // layoutPlotArea must run first. It is then centred across the whole chart width, 8 units
        // below the chart's top. For example, a chart width of 400 and a title width of 100 put it
        // at chart x + 150.
        if (cv.getChart().hasTitle()) {
            SizeF2 maxSize = new SizeF2(plotAreaRect[0].getWidth() * 0.83F, plotAreaRect[0].getHeight() * 0.5F);
            Size2 size = cv.getTitleLayout().measure(maxSize.cloneSize()).toSize();
            cv.getTitleLayout().label.bounds = new Rectangle2(ObjectCasts.toInt32(Float.valueOf(cv.getChartX()), 13) +
                    (ObjectCasts.toInt32(Float.valueOf(cv.getChartWidth()), 13) - size.getWidth()) / 2,
                    ObjectCasts.toInt32(Float.valueOf(cv.getChartY()), 13) + 8, size.getWidth(), size.getHeight());
            // Without overlay the plot top moves down by the title height plus 6, and the height
            // shrinks by the same amount, so the bottom edge stays in place. For example, a title
            // height of 20 moves y by 26 and shortens the height by 26.
            if (!cv.getChart().getChartTitle().getOverlay()) {
                // If overlay is false, move the plot area down
                plotAreaRect[0].setY(plotAreaRect[0].getY() + (size.getHeight() + 6));
                plotAreaRect[0].setHeight(plotAreaRect[0].getHeight() - (size.getHeight() + 6));
            }
        }
    }

    /**
     * Computes the position along the axis at which the crossing axis is drawn.
     */
    static float computeAxisOffset(int at, int width, boolean isHorizontal, ChartAxis axis) {
        // The result is a pixel offset from 'at', found by linear interpolation of the crossing
        // value between the axis's scaled minimum and maximum over 'width'. Without an underlying
        // axis there is nothing to cross, so the offset is 0.
        if (axis.getAxis() == null) {
            return 0.0F;
        }

        float offsetAxis = 0.0F;
        boolean axisOrderReversed;

        // Need to invert the direction if this is a horizontal axis
        if (isHorizontal) {
            // On a horizontal axis the reversal flag is inverted. An unreversed horizontal axis
            // then measures from the minimum at 'at', while an unreversed vertical axis measures
            // from the maximum at 'at'.
            axisOrderReversed = !axis.getAxis().isPlotOrderReversed();
        } else {
            axisOrderReversed = axis.getAxis().isPlotOrderReversed();
        }

        // The crossing value is clamped into the scaled range, and cross type 1 (maximum) replaces
        // it with the maximum first. For example, a cross value of 150 on a 0..100 axis becomes
        // 100.
        double val = axis.getCrossValue();
        double max = axis.getScaledMaximum();
        double min = axis.getScaledMinimum();

        if (axis.getAxis().getCrossType() == 1) //maximum
        {
            val = max;
        }

        if (val > max) {
            val = max;
        }

        if (val < min) {
            val = min;
        }

        // The stored cross position is in data units: on a logarithmic axis the scaled value goes
        // back through fromLogScale.
        axis.setCrossPosition(axis.getAxis().isLogarithmic() ? (float) axis.fromLogScale(val) : (float) val);

        // For example, min 0, max 100, crossing value 25, at 50 and width 200 give 50 + 75/100 ×
        // 200 = 200 when measured from the maximum, and 50 + 25/100 × 200 = 100 when measured from
        // the minimum.
        if (!axisOrderReversed) {
            offsetAxis = (float) (at + (max - val) / (max - min) * width);
        } else {
            offsetAxis = (float) (at + (val - min) / (max - min) * width);
        }

        return offsetAxis;
    }

    /**
     * Computes the value range for an axis.
     */
    static void computeValueRange(List<ChartSeries> xSeries, double[] minimum, double[] maximum, ChartAxis axis) {
        // Partition into groups by chart type
        List<List<ChartSeries>> groups = splitByChartType(xSeries);

        // Both outputs start at 0 and stay 0 when the axis has no underlying axis. The grouping
        // above has already run, and splitByChartType reads the first series, so xSeries must not
        // be empty.
        minimum[0] = 0.0;
        maximum[0] = 0.0;

        if (axis.getAxis() == null) {
            return;
        }

        // skips counts the leading groups that returned no points. The first group that does
        // return points seeds the range, and every later group can only widen it. A later group
        // with no points still merges its 0..0 range, so it pulls the range to include zero.
        int skips = 0;
        for (int i = 0; i < groups.size(); i++) {
            double[] minimum1 = {0.0};
            double[] maximum1 = {0.0};
            boolean hasPoints = computeSeriesRange(groups.get_Item(i), minimum1, maximum1, axis);
            double minVal = minimum1[0];
            double maxVal = maximum1[0];
            if (i == skips && !hasPoints) {
                skips++;
            } else if (i == skips) {
                minimum[0] = minVal;
                maximum[0] = maxVal;
            } else {
                if (minVal < minimum[0]) {
                    minimum[0] = minVal;
                }
                if (maxVal > maximum[0]) {
                    maximum[0] = maxVal;
                }
            }
        }

        // When no group had points and exactly one bound is fixed, the range falls back to 0..1.
        // The fixed bound itself is reset to 0 or 1 so it matches. In every other case the fixed
        // bounds replace the data-derived ends.
        if (skips == groups.size() && axis.getAxis().isAutomaticMinValue() != axis.getAxis().isAutomaticMaxValue()) {
            minimum[0] = 0.0;
            maximum[0] = 1.0;

            if (!axis.getAxis().isAutomaticMinValue()) {
                axis.setMinimum(0.0);
            }

            if (!axis.getAxis().isAutomaticMaxValue()) {
                axis.setMaximum(1.0);
            }
        } else {
            // If explicit min/max values were given, use them
            if (!axis.getAxis().isAutomaticMinValue()) {
                minimum[0] = axis.getScaledMinimum();
            }
            if (!axis.getAxis().isAutomaticMaxValue()) {
                maximum[0] = axis.getScaledMaximum();
            }
        }
    }

    /**
     * Groups the series having the type of the first series, then the series having the type of the
     * first remaining series, and puts all other series into a last group.
     */
    private static List<List<ChartSeries>> splitByChartType(List<ChartSeries> series) {
        // The series are split into at most three groups, and group order is kept. Group one has
        // the first series' type, group two has the type of the first series left over, and group
        // three holds all the rest. For example, types A, B, A, C, B give [A, A], [B, B] and [C].
        // Types are compared through isSameType.
        ChartSeries first = series.get_Item(0);
        List<List<ChartSeries>> groups = new List<List<ChartSeries>>();
        List<ChartSeries> grouped2 = new List<ChartSeries>();
        List<ChartSeries> ungrouped = new List<ChartSeries>();
        List<ChartSeries> grouped1 = new List<ChartSeries>();

        // The iterator is disposed in finally when it implements IDisposable, so the cleanup
        // happens even if iteration throws.
        Iterator iterator = series.iterator();
        try {
            while (iterator.hasNext()) {
                ChartSeries s = (ChartSeries) iterator.next();
                if (s.isSameType(new int[]{first.getSeries().getType()})) {
                    grouped1.addItem(s);
                    continue;
                }
                ungrouped.addItem(s);
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        if (grouped1.size() > 0) {
            groups.addItem(grouped1);
        }

        // The leftover series are copied, the list is cleared, and the copy is walked again. This
        // leaves 'ungrouped' holding only the series that match neither the first nor the second
        // type.
        if (ungrouped.size() > 0) {
            ChartSeries s = ungrouped.get_Item(0);
            List<ChartSeries> tempList = new List<ChartSeries>(ungrouped);
            ungrouped.clear();
            Iterator iterator1 = tempList.iterator();
            try {
                while (iterator1.hasNext()) {
                    ChartSeries other = (ChartSeries) iterator1.next();
                    if (other.isSameType(new int[]{s.getSeries().getType()})) {
                        grouped2.addItem(other);
                        continue;
                    }
                    ungrouped.addItem(other);
                }
            } finally {
                if (ObjectCasts.isInstanceOf(iterator1, IDisposable.class)) {
                    ((IDisposable) iterator1).dispose();
                }
            }
        }

        if (grouped2.size() > 0) {
            groups.addItem(grouped2);
        }

        // Remaining ungrouped series get their own group
        if (ungrouped.size() > 0) {
            groups.addItem(ungrouped);
        }

        return groups;
    }

    /**
     * Computes the value range for one chart type group.
     * Return: false if no data points found.
     */
    private static boolean computeSeriesRange(List<ChartSeries> xSeries, double[] minimum, double[] maximum, ChartAxis axis) {
        // The outputs start at 0. The first series' type picks one of three ways to accumulate
        // values, and then a final pass widens the range by each series' error bars. The flag
        // named 'empty' turns true once any value is recorded and is returned as the found-points
        // result; the b4 branch sets it unconditionally.
        boolean empty = false;

        minimum[0] = 0.0;
        maximum[0] = 0.0;

        ChartSeries s1 = xSeries.get_Item(0);
        // When the chart type is not a bar chart (by isChartTypeBar) and the axis type is 2 or 3,
        // the Y error bars are used; otherwise the X error bars are. The same flag picks the
        // custom plus and minus values in applyErrorBar.
        boolean isHorizontalBarChart = !ChartTypeCharacterizer.isChartTypeBar(axis.getChartView().getChart().getType())
                && (axis.getAxisType() == 2 || axis.getAxisType() == 3);

        // For xb types the values at each point index are stacked across the series. When q0 also
        // holds, each running total updates min and max. At each index the series are walked in
        // order and the walk stops at the first series whose type fails xb.
        if (ChartTypeCharacterizer.xb(s1.getSeries().getType())) {
            if (ChartTypeCharacterizer.q0(s1.getSeries().getType())) {
                int pointCount = ChartView.getPointCount(xSeries);

                boolean isFirstPoint = true;

                for (int i = 0; i < pointCount; i++) {
                    double sum = 0.0;
                    for (int j = 0; j < xSeries.size(); j++) {
                        ChartSeries s2 = xSeries.get_Item(j);
                        if (!ChartTypeCharacterizer.xb(s2.getSeries().getType())) {
                            break;
                        }

                        ChartDataPoint pt = (ChartDataPoint) s2.getPoints().get_Item(i);
                        // Null and empty points are skipped. For example, values 3, -5 and 4 at
                        // one index give running sums 3, -2 and 2, which widen the range to at
                        // least -2..3.
                        if (pt != null && !pt.isEmpty() && pt != null) {
                            sum += pt.getValue();
                            if (isFirstPoint) {
                                isFirstPoint = false;
                                empty = true;
                                minimum[0] = sum;
                                maximum[0] = sum;
                            } else {
                                if (sum < minimum[0]) {
                                    minimum[0] = sum;
                                }
                                if (sum > maximum[0]) {
                                    maximum[0] = sum;
                                }
                            }
                        }
                    }
                }
            } else {
                // The stacked range is sign-aware: positive and negative values are totalled
                // separately at each index. detectSignMix decides which end the first values seed:
                // 1 (all positive) seeds only the minimum, 2 (all negative) only the maximum, and
                // mixed data seeds neither, so that end stays at 0.
                int signsType = detectSignMix(xSeries);

                int pointCount = ChartView.getPointCount(xSeries);

                boolean isFirstPoint = true;

                for (int i = 0; i < pointCount; i++) {
                    double posSum = 0.0;
                    double negSum = 0.0;
                    boolean hasPositives = false;
                    boolean hasNegatives = false;
                    boolean firstInPoint = true;

                    for (int j = 0; j < xSeries.size(); j++) {
                        ChartSeries s2 = xSeries.get_Item(j);
                        if (!ChartTypeCharacterizer.xb(s2.getSeries().getType())) {
                            break;
                        }
                        ChartDataPoint pt = (ChartDataPoint) s2.getPoints().get_Item(i);
                        if (pt != null && !pt.isEmpty()) {
                            IErrorBarsFormat bar = isHorizontalBarChart ? s2.getSeries().getErrorBarsYFormat()
                                    : s2.getSeries().getErrorBarsXFormat();
                            if (pt != null) {
                                double pointVal = pt.getValue();
                                // The first recorded value overall sets the seeded end. After
                                // that, the first value at each later index can lower the minimum
                                // (all positive) or raise the maximum (all negative). So on
                                // all-positive data the minimum is the smallest bottom-of-stack
                                // value, not zero.
                                if (isFirstPoint) {
                                    isFirstPoint = false;
                                    firstInPoint = false;
                                    empty = true;

                                    if (signsType == 1) {
                                        minimum[0] = pointVal;
                                    } else if (signsType == 2) {
                                        maximum[0] = pointVal;
                                    }
                                } else if (firstInPoint) {
                                    firstInPoint = false;

                                    if (signsType == 1 && pointVal < minimum[0]) {
                                        minimum[0] = pointVal;
                                    } else if (signsType == 2 && pointVal > maximum[0]) {
                                        maximum[0] = pointVal;
                                    }
                                }

                                // Zero values join neither total. For example, values 3, -5 and 4
                                // at one index give a positive total of 7 and a negative total of
                                // -5, and these can widen the range after the series loop.
                                if (pointVal < 0.0) {
                                    hasNegatives = true;
                                    negSum += pointVal;
                                }

                                if (pointVal > 0.0) {
                                    hasPositives = true;
                                    posSum += pointVal;
                                }

                                // Each point's own error bar widens the range straight away, using
                                // the value of that point, not the stacked total.
                                applyErrorBar(minimum, maximum, bar, isHorizontalBarChart, pointVal, s2, i);
                            }
                        }
                    }

                    // The stack totals only extend the range, and only when that sign occurred at
                    // the index.
                    if (hasNegatives && negSum < minimum[0]) {
                        minimum[0] = negSum;
                    }

                    if (hasPositives && posSum > maximum[0]) {
                        maximum[0] = posSum;
                    }
                }
            }
        } else if (ChartTypeCharacterizer.b4(s1.getSeries().getType())) {
            // For b4 types (the test that buildTicksWithFont stores as isPercentStacked) the range
            // is in whole percents of the summed absolute values at each index. This branch
            // reports points found even when there are none.
            empty = true;

            // When po holds, the running sum's lowest and highest points, starting from 0, are
            // taken as percents of the absolute total. For example, values 30 and -10 give sums 30
            // and 20, so min 0, max 30 and absolute total 40. The maximum percent is then 100 × 30
            // / 40 = 75 and the minimum is 0.
            if (ChartTypeCharacterizer.po(s1.getSeries().getType())) {
                int pointCount = ChartView.getPointCount(xSeries);
                for (int i = 0; i < pointCount; i++) {
                    double sum = 0.0;
                    double sumAbs = 0.0;
                    double min = 0.0;
                    double max = 0.0;

                    for (int j = 0; j < xSeries.size(); j++) {
                        ChartSeries s2 = xSeries.get_Item(j);
                        if (!ChartTypeCharacterizer.b4(s2.getSeries().getType())) {
                            break;
                        }
                        ChartDataPoint pt = (ChartDataPoint) s2.getPoints().get_Item(i);
                        if (pt != null) {
                            double pointVal = pt.getValue();
                            sum += pointVal;
                            sumAbs += MathHelper.abs(pointVal);

                            if (sum < min) {
                                min = sum;
                            }

                            if (sum > max) {
                                max = sum;
                            }
                        }
                    }

                    // An index whose values are all zero or null has an absolute total of 0 and is
                    // skipped, which avoids dividing by zero. Percents become ints through
                    // ObjectCasts.toInt32 before they are compared.
                    if (sumAbs != 0.0) {
                        int minPercent = ObjectCasts.toInt32(Double.valueOf(100.0 * min / sumAbs), 14);
                        if (minPercent < minimum[0]) {
                            minimum[0] = minPercent;
                        }

                        int maxPercent = ObjectCasts.toInt32(Double.valueOf(100.0 * max / sumAbs), 14);
                        if (maxPercent > maximum[0]) {
                            maximum[0] = maxPercent;
                        }
                    }
                }
            } else {
                // Otherwise the negative and positive totals are taken separately as percents of
                // the absolute total. For example, values 30 and -10 give 100 × -10 / 40 = -25 and
                // 100 × 30 / 40 = 75. Here only null points are skipped; points flagged empty
                // still add their value.
                int pointCount = ChartView.getPointCount(xSeries);

                for (int i = 0; i < pointCount; i++) {
                    double sumAbs = 0.0;
                    double sumPos = 0.0;
                    double sumNeg = 0.0;

                    for (int j = 0; j < xSeries.size(); j++) {
                        ChartSeries s2 = xSeries.get_Item(j);
                        if (!ChartTypeCharacterizer.b4(s2.getSeries().getType())) {
                            break;
                        }
                        ChartDataPoint pt = (ChartDataPoint) s2.getPoints().get_Item(i);
                        if (pt != null) {
                            double pointVal = pt.getValue();

                            sumAbs += MathHelper.abs(pointVal);

                            if (pointVal < 0.0) {
                                sumNeg += pointVal;
                            }

                            if (pointVal > 0.0) {
                                sumPos += pointVal;
                            }
                        }
                    }

                    if (sumAbs != 0.0) {
                        if (ObjectCasts.toInt32(Double.valueOf(100.0 * sumNeg / sumAbs), 14) < minimum[0]) {
                            minimum[0] = ObjectCasts.toInt32(Double.valueOf(100.0 * sumNeg / sumAbs), 14);
                        }

                        if (ObjectCasts.toInt32(Double.valueOf(100.0 * sumPos / sumAbs), 14) > maximum[0]) {
                            maximum[0] = ObjectCasts.toInt32(Double.valueOf(100.0 * sumPos / sumAbs), 14);
                        }
                    }
                }
            }
        } else {
            // Standard chart
            boolean isFirstPoint = true;
            // For the other chart types every point of every series counts on its own. A null
            // point counts as value 0, and a non-null empty point is skipped. For example, points
            // 4, null and 9 give the range 0..9.
            for (int i = 0; i < xSeries.size(); i++) {
                List data = xSeries.get_Item(i).getPoints();
                for (int j = 0; j < data.size(); j++) {
                    if (data.get_Item(j) == null || !((ChartDataPoint) data.get_Item(j)).isEmpty()) {
                        double val = data.get_Item(j) == null ? 0.0 : ((ChartDataPoint) data.get_Item(j)).getValue();
                        if (isFirstPoint) {
                            minimum[0] = val;
                            maximum[0] = val;
                            empty = true;
                            isFirstPoint = false;
                        } else {
                            if (val < minimum[0]) {
                                minimum[0] = val;
                            }
                            if (val > maximum[0]) {
                                maximum[0] = val;
                            }
                        }
                    }
                }
            }
        }

        // Widen the range by the error bars of each data point.
        for (int i = 0; i < xSeries.size(); i++) {
            // Error bar widening runs for every series with a visible bar, whatever branch
            // computed the range above. Null points count as value 0 here.
            List data = xSeries.get_Item(i).getPoints();

            ChartSeries s2 = xSeries.get_Item(i);
            IErrorBarsFormat bar = isHorizontalBarChart ? s2.getSeries().getErrorBarsYFormat()
                    : s2.getSeries().getErrorBarsXFormat();

            if (bar != null && bar.isVisible()) {
                double pointMax = 0.0;
                double pointMin = 0.0;

                for (int j = 0; j < data.size(); j++) {
                    // pointMax and pointMin track the value spread of this one series. Only
                    // standard deviation bars (value type 4) use it.
                    double val = data.get_Item(j) == null ? 0.0 : ((ChartDataPoint) data.get_Item(j)).getValue();

                    if (j == 0) {
                        pointMax = val;
                        pointMin = val;
                    } else {
                        if (pointMax < val) {
                            pointMax = val;
                        }
                        if (pointMin > val) {
                            pointMin = val;
                        }
                    }

                    // Every other value type widens the range point by point through
                    // applyErrorBar.
                    if (bar.getValueType() != 4) // not standard deviation
                    {
                        applyErrorBar(minimum, maximum, bar, isHorizontalBarChart, val, s2, j);
                    }
                }

                if (bar.getValueType() == 4) // standard deviation adjusts the range after it is computed
                {
                    // The standard deviation is a quarter of the series' value spread and is
                    // stored on the series. For example, values from 2 to 10 give (10 - 2) / 4 =
                    // 2, and bar type 0 then widens both ends of the range by 2.
                    double standardDeviationValue = (pointMax - pointMin) / 4.0;
                    s2.setStandardDeviation(standardDeviationValue);

                    // When the first series is a line chart the deviation is stored but the range
                    // is not widened. The checks below only pass for a positive deviation: bar
                    // types 0 or 2 extend the top, and types 0 or 1 the bottom.
                    if (!ChartTypeCharacterizer.isChartTypeLine(s1.getSeries().getType())) {
                        if (maximum[0] + standardDeviationValue > maximum[0]
                                && (bar.getType() == 0 || bar.getType() == 2)) {
                            maximum[0] += standardDeviationValue;
                        }
                        if (minimum[0] - standardDeviationValue < minimum[0]
                                && (bar.getType() == 0 || bar.getType() == 1)) {
                            minimum[0] -= standardDeviationValue;
                        }
                    }
                }
            }
        }

        return empty;
    }

    /**
     * Widens minimum[0] and maximum[0] so that one value's error bar fits. The plus and minus
     * amounts come from the bar's value type, and bar types 0 or 2 apply the plus side while types
     * 0 or 1 apply the minus side. For example, a value of 10 with a fixed bar of 3 and type 0
     * lifts the maximum to at least 13 and drops the minimum to at most 7.
     */
    private static void applyErrorBar(double[] minimum, double[] maximum, IErrorBarsFormat bar, boolean isHorizontalBarChart, double val, ChartSeries s2, int index) {
        if (bar == null || !bar.isVisible()) {
            return;
        }

        double minusVal = 0.0;
        double plusVal = 0.0;

        // Value types other than 0, 1 and 2 leave both amounts at 0, so the range is not changed.
        switch (bar.getValueType()) {
            case 0: {
                double errBarSt = 0.0;
                // Type 0 reads the point's own custom minus value, converted through
                // DoubleChartValue.ky; an index past the end of the series reads 0. A runtime
                // failure is handed to MiscUtils.handleException and the minus amount stays 0.
                try {
                    // minus
                    if (isHorizontalBarChart) {
                        errBarSt = s2.getPoints().size() > index
                                ? DoubleChartValue.ky(((ChartDataPoint) s2.getPoints().get_Item(index)).getDataPoint()
                                .getErrorBarsCustomValues().getYMinus()) : 0.0;
                    } else {
                        errBarSt = s2.getPoints().size() > index
                                ? DoubleChartValue.ky(((ChartDataPoint) s2.getPoints().get_Item(index)).getDataPoint()
                                .getErrorBarsCustomValues().getXMinus()) : 0.0;
                    }
                } catch (RuntimeException runtimeException) {
                    MiscUtils.handleException(runtimeException);
                }

                minusVal = errBarSt;

                // If this plus lookup throws, errBarSt still holds the minus amount, and that
                // amount then becomes plusVal.
                try {
                    // plus
                    if (isHorizontalBarChart) {
                        errBarSt = s2.getPoints().size() > index
                                ? DoubleChartValue.ky(((ChartDataPoint) s2.getPoints().get_Item(index)).getDataPoint()
                                .getErrorBarsCustomValues().getYPlus()) : 0.0;
                    } else {
                        errBarSt = s2.getPoints().size() > index
                                ? DoubleChartValue.ky(((ChartDataPoint) s2.getPoints().get_Item(index)).getDataPoint()
                                .getErrorBarsCustomValues().getXPlus()) : 0.0;
                    }
                } catch (RuntimeException runtimeException) {
                    MiscUtils.handleException(runtimeException);
                }

                plusVal = errBarSt;
                break;
            }
            case 1:
                // fixed value.
                minusVal = bar.getValue();
                plusVal = minusVal;
                break;
            // The percentage keeps the sign of the value. For example, a value of -10 with 20%
            // gives -2 for both amounts, so the minimum can drop to -12 and the maximum can rise
            // to -8 through the negative-amount branches below.
            case 2:
                // Percentage value to current value
                minusVal = bar.getValue() * val / 100.0;
                plusVal = minusVal;
                break;
            default:
                break;
        }

        // A positive plus amount pushes the top up, and a negative one pushes the bottom down.
        // Both only move an end outward, because of the >= and <= tests against the current
        // bounds.
        if (plusVal > 0.0 && plusVal + val >= maximum[0] && (bar.getType() == 0 || bar.getType() == 2)) {
            maximum[0] = plusVal + val;
        }

        if (plusVal < 0.0 && val + plusVal <= minimum[0] && (bar.getType() == 0 || bar.getType() == 2)) {
            minimum[0] = val + plusVal;
        }

        // The minus side mirrors the plus side: a positive amount lowers the minimum, and a
        // negative one raises the maximum.
        if (minusVal > 0.0 && val - minusVal <= minimum[0] && (bar.getType() == 0 || bar.getType() == 1)) {
            minimum[0] = val - minusVal;
        }

        if (minusVal < 0.0 && -minusVal + val >= maximum[0] && (bar.getType() == 0 || bar.getType() == 1)) {
            maximum[0] = -minusVal + val;
        }
    }

    /**
     * Inspects the sign of the values to determine whether the data contains only positive
     * values, only negative values, or a mix of positive and negative values.
     */
    static int detectSignMix(List<ChartSeries> xSeries) {
        // Null points are skipped and zeros set neither flag. Data with no non-zero values at all
        // returns 3, the same as mixed signs.
        boolean hasPlus = false;
        boolean hasMinus = false;

        for (int i = 0; i < xSeries.size(); i++) {
            List data = xSeries.get_Item(i).getPoints();
            for (int j = 0; j < data.size(); j++) {
                if (data.get_Item(j) == null) {
                    continue;
                }

                double val = ((ChartDataPoint) data.get_Item(j)).getValue();

                if (val > 0.0) {
                    hasPlus = true;
                } else if (val < 0.0) {
                    hasMinus = true;
                }
            }
        }

        //  1-Plus only, 2-Minus only, 3-plus and minus
        if (hasPlus && !hasMinus) {
            return 1;
        } else if (!hasPlus && hasMinus) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Despite reading stacked-style data, this computes the range of the points' X values. Each
     * series' range is widened by its error bars and trendlines, and the widest range across
     * series is kept. Both outputs start at Integer.MAX_VALUE and Integer.MIN_VALUE, so if every
     * series is skipped they keep those values unless fixed axis bounds replace them.
     */
    private static void computeStackedRange(List<ChartSeries> xSeries, double[] minimum, double[] maximum, ChartAxis axis) {
        minimum[0] = Integer.MAX_VALUE;
        maximum[0] = Integer.MIN_VALUE;

        // Here the horizontal flag depends only on the axis type, unlike computeSeriesRange, which
        // also tests the chart type.
        boolean isHorizontalBarChart = axis.getAxisType() == 2 || axis.getAxisType() == 3;

        for (int si = 0; si < xSeries.size(); si++) {
            ChartSeries s = xSeries.get_Item(si);
            // Error bars and trendlines come from the chart view's series at the same index, so
            // xSeries must line up with, and be no longer than, that list.
            ChartSeries next = (ChartSeries) axis.getChartView().getSeries().get_Item(si);
            List data = s.getPoints();
            double min = Integer.MAX_VALUE;
            double max = Integer.MIN_VALUE;
            boolean isFirstValue = true;

            IErrorBarsFormat bar = isHorizontalBarChart ? next.getSeries().getErrorBarsYFormat()
                    : next.getSeries().getErrorBarsXFormat();

            // a single empty point only carries a legend entry
            if (data.size() == 1 && ((ChartDataPoint) data.get_Item(0)).isEmpty()) {
                continue;
            }

            for (int i = 0; i < data.size(); i++) {
                if (data.get_Item(i) == null) {
                    continue;
                }

                // Null points and NaN X values are skipped, so they neither seed nor widen the
                // range.
                double val = ((ChartDataPoint) data.get_Item(i)).getXValue();
                if (DoubleHelper.isNaN(val)) {
                    continue;
                }

                if (isFirstValue) {
                    min = val;
                    max = val;
                    isFirstValue = false;
                }

                if (val < min) {
                    min = val;
                }
                if (val > max) {
                    max = val;
                }

                // consider error bars, if present and if chart is not a horizontal chart.
                if (bar != null && bar.isVisible() && !isHorizontalBarChart) {
                    double minusVal = 0.0;
                    double plusVal = 0.0;
                    switch (bar.getValueType()) {
                        case 0: {
                            double errBarSt = 0.0;
                            try {
                                // minus
                                if (isHorizontalBarChart) {
                                    errBarSt = next.getPoints().size() > i
                                            ? DoubleChartValue.ky(((ChartDataPoint) next.getPoints().get_Item(i)).getDataPoint()
                                            .getErrorBarsCustomValues().getYMinus()) : 0.0;
                                } else {
                                    errBarSt = next.getPoints().size() > i
                                            ? DoubleChartValue.ky(((ChartDataPoint) next.getPoints().get_Item(i)).getDataPoint()
                                            .getErrorBarsCustomValues().getXMinus()) : 0.0;
                                }
                            } catch (RuntimeException runtimeException) {
                                MiscUtils.handleException(runtimeException);
                            }
                            minusVal = errBarSt;

                            try {
                                // plus
                                if (isHorizontalBarChart) {
                                    errBarSt = next.getPoints().size() > i
                                            ? DoubleChartValue.ky(((ChartDataPoint) next.getPoints().get_Item(i)).getDataPoint()
                                            .getErrorBarsCustomValues().getYPlus()) : 0.0;
                                } else {
                                    errBarSt = next.getPoints().size() > i
                                            ? DoubleChartValue.ky(((ChartDataPoint) next.getPoints().get_Item(i)).getDataPoint()
                                            .getErrorBarsCustomValues().getXPlus()) : 0.0;
                                }
                            } catch (RuntimeException runtimeException) {
                                MiscUtils.handleException(runtimeException);
                            }
                            plusVal = errBarSt;
                            break;
                        }
                        case 1:
                            // fixed value.
                            minusVal = bar.getValue();
                            plusVal = minusVal;
                            break;
                        case 2:
                            // Percentage value to current value
                            minusVal = bar.getValue() * val / 100.0;
                            plusVal = minusVal;
                            break;
                        default:
                            break;
                    }

                    // On a logarithmic axis the stored X is turned into a data value with
                    // pow(logBase, val), the bar is applied there, and the result goes back
                    // through log. For example, base 10, a stored value of 2 and a fixed bar of 50
                    // give 150 and 50, so the top becomes log10(150) ≈ 2.176.
                    double adjCurrentValue = axis.getAxis().isLogarithmic()
                            ? MathHelper.pow(axis.getAxis().getLogBase(), val) : val;
                    double minWithErr = adjCurrentValue - minusVal;
                    double plusWithErr = adjCurrentValue + plusVal;

                    if (axis.getAxis().isLogarithmic()) {
                        minWithErr = MathHelper.log(minWithErr, axis.getAxis().getLogBase());
                        plusWithErr = MathHelper.log(plusWithErr, axis.getAxis().getLogBase());
                    }

                    if (plusVal > 0.0 && plusWithErr >= max && (bar.getType() == 0 || bar.getType() == 2)) {
                        max = plusWithErr;
                    }

                    if (plusVal < 0.0 && plusWithErr <= min && (bar.getType() == 0 || bar.getType() == 2)) {
                        min = plusWithErr;
                    }

                    if (minusVal > 0.0 && minWithErr <= min && (bar.getType() == 0 || bar.getType() == 1)) {
                        min = minWithErr;
                    }

                    if (minusVal < 0.0 && -minusVal + val >= max && (bar.getType() == 0 || bar.getType() == 1)) {
                        max = -minusVal + val;
                    }
                }
            }

            // A series with no usable X value reports 0..0. computeCategories reads that as "no X
            // values" and numbers the points itself.
            if (isFirstValue) {
                min = 0.0;
                max = 0.0;
            }

            // take into account trendlines if they're present.
            double upTlDelta = 0.0;
            double downTlDelta = 0.0;

            // NaN forward and backward projections count as 0. Only trendlines whose line fill
            // type is 0 count, and the largest projection in each direction is kept for the
            // series.
            for (int j = 0; j < next.getTrendlines().size(); j++) {
                TrendlineLabel label = (TrendlineLabel) next.getTrendlines().get_Item(j);
                double forward = DoubleHelper.isNaN(label.getTrendline().getForward()) ? 0.0
                        : label.getTrendline().getForward();
                double backward = DoubleHelper.isNaN(label.getTrendline().getBackward()) ? 0.0
                        : label.getTrendline().getBackward();

                if (label.getTrendline().getFormat().getLine().getFillFormat().getFillType() == 0) {
                    if (forward > upTlDelta) {
                        upTlDelta = forward;
                    }

                    if (backward > downTlDelta) {
                        downTlDelta = backward;
                    }
                }
            }

            // The projections extend the series range outward. For example, X values 1..10 with a
            // forward projection of 2 and a backward one of 0.5 give 0.5..12.
            double lower = min - downTlDelta;
            double upper = max + upTlDelta;

            if (lower < minimum[0]) {
                minimum[0] = lower;
            }
            if (upper > maximum[0]) {
                maximum[0] = upper;
            }
        }

        // If explicit min/max values were given, use them
        if (!axis.getAxis().isAutomaticMinValue()) {
            minimum[0] = axis.getScaledMinimum();
        }

        if (!axis.getAxis().isAutomaticMaxValue()) {
            maximum[0] = axis.getScaledMaximum();
        }
    }

    /**
     * Fills the tick values of a value axis.
     */
    static void buildTicks(double maximum, double minimum, List<Object> values, int type, Rectangle2 rect, boolean isHorizontal, ChartSeries s1, ChartAxis axis) {
        // A null font makes measureTickLabelSpanWithFont fall back to the axis's tick label font.
        // The rectangle is cloned so the callee cannot change the caller's copy.
        buildTicksWithFont(maximum, minimum, values, type, rect.cloneRect(), isHorizontal, s1, axis, null);
    }

    /**
     * Fills the tick values of a value axis, measuring the labels with the given font.
     */
    static void buildTicksWithFont(double maximum, double minimum, List<Object> values, int type, Rectangle2 rectIn, boolean isHorizontal, ChartSeries s1, ChartAxis axis, FontSpec tickLabelFont) {
        // Fills 'values' with tick values in descending order, then writes the first and last back
        // as the axis maximum and minimum and, when they are automatic, the major and minor units.
        // The step comes from computeScale and is widened until the labels measured from
        // axis.tickValues fit the space along the axis. A fixed major unit stops the widening.
        if (axis.getAxis() == null) {
            return;
        }

        ChartView cv = axis.getChartView();

        // Logarithmic axes have their own routine and fit loop, and that routine ignores
        // tickLabelFont.
        if (axis.getAxis().isLogarithmic()) {
            buildLogTicks(maximum, minimum, values, type, rectIn.cloneRect(), isHorizontal, s1, axis);
            return;
        }

        double oriMaximum = maximum;
        double oriMinimum = minimum;
        // A zero-width range at 0 becomes 0..1, or -1..0 when the plot order is reversed. In the
        // reversed case the local maximum and minimum both stay 0, and only the axis minimum
        // moves.
        if (maximum == minimum && maximum == 0.0) {
            if (axis.getAxis().isPlotOrderReversed()) {
                axis.setMaximum(0.0);
                maximum = 0.0;
                oriMaximum = 0.0;
                axis.setMinimum(-1.0);
            } else {
                axis.setMaximum(1.0);
                maximum = 1.0;
                oriMaximum = 1.0;
                axis.setMinimum(0.0);
            }
        } else if (maximum <= minimum) {
            // An empty or inverted range with exactly one fixed end gets one unit of room on the
            // automatic side. For example, a fixed maximum of 5 over data at 5 makes the minimum
            // 4.
            if (!axis.getAxis().isAutomaticMaxValue() && axis.getAxis().isAutomaticMinValue()) {
                axis.setMinimum(maximum - 1.0);
                minimum = axis.getMinimum();
            } else if (axis.getAxis().isAutomaticMaxValue() && !axis.getAxis().isAutomaticMinValue()) {
                axis.setMaximum(minimum + 1.0);
                maximum = axis.getMaximum();
            }
        }

        // These flags go to computeScale and generateTickValues, which use them to decide whether
        // an extra end tick may be added or dropped.
        boolean isMaximumAutomatic = axis.getAxis().isAutomaticMaxValue();
        boolean isMinimumAutomatic = axis.getAxis().isAutomaticMinValue();

        // Type 73 takes its percent test from the chart data's first series type instead. On
        // percent axes the major unit is multiplied by 100 on each call, so 0.25 becomes 25, and
        // an automatic 100 or -100 end is pinned to the axis.
        boolean isPercentStacked = ChartTypeCharacterizer.b4(type != 73 ? type : cv.getChart().getChartData().getSeries().get_Item(0).getType());

        if (isPercentStacked) {
            if (maximum == 100.0 && axis.getAxis().isAutomaticMaxValue()) {
                axis.setMaximum(100.0);
            }
            if (minimum == -100.0 && axis.getAxis().isAutomaticMinValue()) {
                axis.setMinimum(-100.0);
            }

            axis.setMajorUnit(axis.getMajorUnit() * 100.0);
        }

        // One-element arrays stand in for out parameters: computeScale returns the axis bounds,
        // the updated min and max, the step and the tick mode through them.
        double[] axisMaximum1 = {0.0};
        double[] axisMinimum1 = {0.0};
        double[] minimum1 = {minimum};
        double[] maximum1 = {maximum};
        double[] unit1 = {0.0};
        int[] labelMode1 = {1};
        computeScale(axisMaximum1, axisMinimum1, minimum1, maximum1, unit1, labelMode1, isHorizontal, oriMaximum, oriMinimum, isMaximumAutomatic, isMinimumAutomatic, axis);

        double axisMaximum = axisMaximum1[0];
        double axisMinimum = axisMinimum1[0];
        double nextTick = unit1[0];
        int labelMode = labelMode1[0];

        // With a fixed minor unit, both units fixed and the major below the minor raises
        // ArgumentException. Otherwise the step is never allowed below the minor unit.
        if (!axis.isAutoMinorUnit()) {
            if (!axis.isAutoMajorUnit() && axis.getMajorUnit() < axis.getMinorUnit()) {
                throw new ArgumentException(StringHelper.concat(new String[]
                        {
                                "The numbers you specified can't be used because the interval for the minor unit",
                                "tick marks must be less than or equal to the interval for the major unit tick marks!"
                        }));
            }

            if (nextTick < axis.getMinorUnit()) {
                nextTick = axis.getMinorUnit();
            }
        }

        // For 3D bar charts that are not column charts, percent axes halve the step when the
        // plot's width-to-height ratio is below 1.3 and multiply it by 2.5 when the ratio is above
        // 2.4. Other axes generate a trial tick set only so it can be measured.
        if (ChartTypeCharacterizer.isBar3DChart(cv.getChart().getType()) && !ChartTypeCharacterizer.isChartTypeColumn(cv.getChart().getType())) {
            if (isPercentStacked) {
                if (cv.getPlotLayout().getRatio() < 1.3) {
                    nextTick /= 2.0;
                } else if (cv.getPlotLayout().getRatio() > 2.4) {
                    nextTick *= 2.5;
                }
            } else {
                generateTickValues(labelMode, nextTick, axisMinimum, axisMaximum, values, oriMaximum, oriMinimum, isMaximumAutomatic, isMinimumAutomatic, isPercentStacked, axis);
                // widen the step when the labels take a large part of the plot
                if (3.0F * measureTickLabelSpanWithFont(isHorizontal, s1, rectIn.cloneRect(), axis, tickLabelFont) / cv.getPlotLayout().getWidth() > 0.5F
                        && cv.getPlotLayout().getRatio() > 1.4) {
                    // When three times the trial label span exceeds half the plot width and the
                    // ratio is above 1.4, the step is multiplied by the ratio. For example, a
                    // ratio of 2 doubles the step.
                    nextTick *= (double) cv.getPlotLayout().getRatio();
                }

                // The trial ticks are discarded from both lists, so the final generation below
                // starts empty.
                axis.tickValues.clear();
                values.clear();
            }
        }

        generateTickValues(labelMode, nextTick, axisMinimum, axisMaximum, values, oriMaximum, oriMinimum, isMaximumAutomatic, isMinimumAutomatic, isPercentStacked, axis);

        float labelSpan = measureTickLabelSpanWithFont(isHorizontal, s1, rectIn.cloneRect(), axis, tickLabelFont);

        IChart chart = axis.getChartView().getChart();
        // The plot area counts as automatic only when all four of its layout fractions are NaN;
        // isHorizontal bar charts then get less room for labels.
        boolean isPlotAreaAuto = FloatHelper.isNaN(chart.getPlotArea().getWidth()) &&
                FloatHelper.isNaN(chart.getPlotArea().getHeight()) &&
                FloatHelper.isNaN(chart.getPlotArea().getX()) &&
                FloatHelper.isNaN(chart.getPlotArea().getY());

        int labelWidth;
        // The length available for labels is the 3D plot size, 45% of the rectangle width for
        // horizontal bar charts with an automatic plot area, the rectangle width on other
        // horizontal axes, and the rectangle height on vertical ones. For example, a 400-wide
        // rectangle gives 180 in the 45% case.
        if (ChartTypeCharacterizer.is3DChart(cv.getChart().getType())) {
            if (isHorizontal) {
                labelWidth = ObjectCasts.toInt32(Float.valueOf(cv.getPlotLayout().getWidth()), 13);
            } else {
                labelWidth = ObjectCasts.toInt32(Float.valueOf(cv.getPlotLayout().getHeight()), 13);
            }
        } else if (isHorizontal) {
            if (ChartTypeCharacterizer.isChartTypeBar(cv.getChart().getType()) && isPlotAreaAuto) {
                labelWidth = ObjectCasts.toInt32(Double.valueOf(rectIn.getWidth() * 0.45), 14);
            } else {
                labelWidth = rectIn.getWidth();
            }
        } else {
            labelWidth = rectIn.getHeight();
        }

        if (ChartTypeCharacterizer.isChartTypeBar(cv.getChart().getType()) &&
                !ChartTypeCharacterizer.is3DChart(cv.getChart().getType())) {
            // Each pass takes the major unit of the current step, multiplies it by ten and
            // regenerates. If the steps print as plain digits this runs 5 → 10 → 20 → 50, so the
            // tick count drops until the labels fit or only two ticks remain. A zero label length
            // ends the loop.
            while (axis.isAutoMajorUnit() && values.size() > 2 && labelSpan > labelWidth && labelWidth != 0) {
                double[] interval = {nextTick};
                double[] label = {0.0};
                computeNiceStep(interval[0], interval, label, axis);
                nextTick = interval[0] * 10.0;
                generateTickValues(labelMode, nextTick, axisMinimum, axisMaximum, values, oriMaximum, oriMinimum, isMaximumAutomatic, isMinimumAutomatic, isPercentStacked, axis);

                labelSpan = measureTickLabelSpanWithFont(isHorizontal, s1, rectIn.cloneRect(), axis, tickLabelFont);
            }
        } else {
            // Space available per tick and space taken by one label
            float rangToDraw = (float) labelWidth / (axis.tickValues.size() - 1);
            // Outside bar charts a second test compares room per gap with label size per gap. With
            // a fixed plot area on a horizontal axis, the step also widens while the label length
            // per gap times 3.937 reaches the room per gap.
            float rangToDisplay = measureTickLabelSpanWithFont(isHorizontal, s1, rectIn.cloneRect(), axis, tickLabelFont) / (axis.tickValues.size() - 1);

            while (axis.isAutoMajorUnit() && values.size() > 2 && (labelSpan > labelWidth && labelWidth != 0 ||
                    !isPlotAreaAuto && isHorizontal && rangToDisplay * 3.937 >= rangToDraw)) {
                double[] interval = {nextTick};
                double[] label = {0.0};
                computeNiceStep(interval[0], interval, label, axis);
                nextTick = interval[0] * 10.0;
                generateTickValues(labelMode, nextTick, axisMinimum, axisMaximum, values, oriMaximum, oriMinimum, isMaximumAutomatic, isMinimumAutomatic, isPercentStacked, axis);

                labelSpan = measureTickLabelSpanWithFont(isHorizontal, s1, rectIn.cloneRect(), axis, tickLabelFont);
                // Both per-gap figures are recomputed each pass because the tick count changes
                // along with the step.
                rangToDraw = (float) labelWidth / (axis.tickValues.size() - 1);
                rangToDisplay = measureTickLabelSpanWithFont(isHorizontal, s1, rectIn.cloneRect(), axis, tickLabelFont) / (axis.tickValues.size() - 1);
            }
        }

        // Ticks are descending, so the first is the axis maximum and the last the minimum. For
        // example, ticks 100..0 with a step of 20 set max 100, min 0, major 20 and, if automatic,
        // minor 4.
        if (values.size() >= 2) {
            // The first value is the axis end point and the last one its starting point
            axis.setMaximum(ObjectCasts.castTo(values.get_Item(0), double.class).doubleValue());
            axis.setMinimum(ObjectCasts.castTo(values.get_Item(values.size() - 1), double.class).doubleValue());

            if (axis.isAutoMajorUnit()) {
                axis.setMajorUnit(nextTick);
            }
            if (axis.isAutoMinorUnit()) {
                axis.setMinorUnit(axis.getMajorUnit() / 5.0);
            }
        }
    }

    /**
     * A fixed major unit goes to computeLinearBounds and an automatic one to computeLogBounds.
     * Both fill the same outputs, including the mode that generateTickValues reads: 1 counts down
     * from the maximum, 2 counts up from the minimum, and 3 counts both ways from zero.
     */
    public static void computeScale(double[] axisMaximum, double[] axisMinimum, double[] minimumValue, double[] maximumValue, double[] unit, int[] mode, boolean isHorizontal, double originalMaximum, double originalMinimum, boolean maximumIsAutomatic, boolean minimumIsAutomatic, ChartAxis axis) {
        if (axis.isAutoMajorUnit()) {
            computeLogBounds(axisMaximum, axisMinimum, minimumValue, maximumValue, unit, mode, isHorizontal, originalMaximum, originalMinimum, maximumIsAutomatic, minimumIsAutomatic, axis);
        } else {
            computeLinearBounds(axisMaximum, axisMinimum, minimumValue, maximumValue, unit, mode, axis);
        }
    }

    /**
     * Uses the fixed major unit as the step and only chooses the start of the axis. When both ends
     * are automatic and the data sits far from zero, the axis starts near the data, one fixed unit
     * below the first multiple of the data's nice step that reaches the minimum. Otherwise it
     * starts at zero.
     */
    private static void computeLinearBounds(double[] axisMaximum, double[] axisMinimum, double[] minimumValue, double[] maximumValue, double[] unit, int[] mode, ChartAxis axis) {
        boolean initMinimumAutomatic = axis.getAxis().isAutomaticMinValue();
        boolean initMaximumAutomatic = axis.getAxis().isAutomaticMaxValue();

        unit[0] = axis.getMajorUnit();
        axisMinimum[0] = minimumValue[0];
        axisMaximum[0] = maximumValue[0];

        // For example, data 100..110 has a range of 10, and computeNiceStep(10) gives step 2 and
        // interval 12. Since 100 / 10 ≥ 5, the axis spans 100..112 first.
        if (maximumValue[0] != minimumValue[0] && maximumValue[0] > 0.0 && minimumValue[0] > 0.0) {
            double range = maximumValue[0] - minimumValue[0];
            double[] majorUnit = {0.0};
            double[] minorUnit = {0.0};
            computeNiceStep(range, majorUnit, minorUnit, axis);
            double step = majorUnit[0];
            double interval = minorUnit[0];
            if (minimumValue[0] / range >= 5.0) {
                axisMinimum[0] = minimumValue[0];
                axisMaximum[0] = minimumValue[0] + interval;

                double absStep = MathHelper.abs(step);
                int decimalDigits = StackedValues.getDecimalDigits(absStep);

                double value;
                // This loop leaves 'value' at the first multiple of the nice step that is at or
                // above the data minimum, rounding each time to the step's decimal digits to avoid
                // drift. In the 100..110 example it stops at 100.
                for (value = 0.0; value < axisMinimum[0]; value = MathHelper.round(value, decimalDigits) + absStep) {
                }

                if (initMinimumAutomatic && initMaximumAutomatic) {
                    int unitDigits = StackedValues.getDecimalDigits(unit[0]);
                    for (double stepValue = 0.0; stepValue <= value; stepValue = MathHelper.round(stepValue, unitDigits) + unit[0]) {
                    }

                    // The axis minimum sits one fixed unit below that multiple, so a fixed unit of
                    // 5 gives 95. The minimum then counts as set, so the mode below becomes 2.
                    axis.setMinimum(value - unit[0]);
                    initMinimumAutomatic = false;
                    minimumValue[0] = axis.getMinimum();
                    axisMinimum[0] = axis.getMinimum();
                }
            } else {
                // Data closer to zero than five ranges starts the axis at zero.
                if (initMinimumAutomatic && initMaximumAutomatic) {
                    axis.setMinimum(0.0);
                    initMinimumAutomatic = false;
                    minimumValue[0] = axis.getMinimum();
                }

                axisMinimum[0] = 0.0;
            }
        } else if (maximumValue[0] != minimumValue[0] && maximumValue[0] < 0.0 && minimumValue[0] < 0.0) {
            // Negative data mirrors the positive case with a negative range, so the nice step and
            // interval are negative. For example, -110..-100 gives step -2 and interval -12, an
            // axis maximum of -100 + 6 = -94 and an axis minimum of -112.
            double range = minimumValue[0] - maximumValue[0];
            double[] majorUnit = {0.0};
            double[] minorUnit = {0.0};
            computeNiceStep(range, majorUnit, minorUnit, axis);
            double step = majorUnit[0];
            double interval = minorUnit[0];

            if (minimumValue[0] / range >= 5.0) {
                axisMaximum[0] = maximumValue[0] - interval / 2.0;
                axisMinimum[0] = maximumValue[0] + interval;

                double absStep = MathHelper.abs(step);
                int decimalDigits = StackedValues.getDecimalDigits(absStep);

                double value;
                for (value = 0.0; value > axisMaximum[0]; value = MathHelper.round(value, decimalDigits) - absStep) {
                }

                if (initMinimumAutomatic && initMaximumAutomatic) {
                    int unitDigits = StackedValues.getDecimalDigits(unit[0]);
                    double stepValue;
                    // stepValue ends at the first multiple of the fixed unit below 'value', so
                    // adding one unit gives the multiple at or above it. For example, with value
                    // -94 and unit 5 the loop stops at -95, and the axis maximum becomes -90.
                    for (stepValue = 0.0; stepValue >= value; stepValue = MathHelper.round(stepValue, unitDigits) - unit[0]) {
                    }

                    axis.setMaximum(stepValue + unit[0]);
                    maximumValue[0] = axis.getMaximum();
                    initMaximumAutomatic = false;
                    axisMaximum[0] = axis.getMaximum();
                }
            } else {
                if (initMinimumAutomatic && initMaximumAutomatic) {
                    axis.setMaximum(0.0);
                    initMaximumAutomatic = false;
                    maximumValue[0] = axis.getMaximum();
                }
                axisMaximum[0] = 0.0;
            }
        }

        // With both ends automatic the ticks go both ways from zero, unless an end is exactly
        // zero. The maximum test runs last, so a 0..0 range ends in mode 1. A fixed end switches
        // to counting from that end, and with both fixed the ticks count up from the fixed
        // minimum.
        if (initMinimumAutomatic && initMaximumAutomatic) {
            mode[0] = 3;

            if (minimumValue[0] == 0.0) {
                axis.setMinimum(0.0);
                mode[0] = 2;
                axisMinimum[0] = 0.0;
            }

            if (maximumValue[0] == 0.0) {
                axis.setMaximum(0.0);
                mode[0] = 1;
                axisMaximum[0] = 0.0;
            }
        } else if (initMinimumAutomatic && !initMaximumAutomatic) // user sets maximum
        {
            mode[0] = 1;
            axisMaximum[0] = axis.getMaximum();
            maximumValue[0] = axis.getMaximum();
        } else if (!initMinimumAutomatic && initMaximumAutomatic) // user sets minimum
        {
            mode[0] = 2;
            axisMinimum[0] = axis.getMinimum();
            minimumValue[0] = axis.getMinimum();
        } else {
            mode[0] = 2;
            axisMinimum[0] = axis.getMinimum();
            axisMaximum[0] = axis.getMaximum();
            minimumValue[0] = axis.getMinimum();
            maximumValue[0] = axis.getMaximum();
        }
    }

    /**
     * Starts from the nice steps of the minimum and maximum themselves, widens the axis to their
     * rounded intervals and keeps the larger step magnitude. It then refines the result by sign
     * case, sets the mode, and lets adjustAxisBounds retune the step on vertical or bubble axes.
     * For example, data 100..110 first gives axis 100..120 with unit 20.
     */
    private static void computeLogBounds(double[] axisMaximum, double[] axisMinimum, double[] minimumValue, double[] maximumValue, double[] unit, int[] mode, boolean isHorizontal, double originalMaximum, double originalMinimum, boolean maximumIsAutomatic, boolean minimumIsAutomatic, ChartAxis axis) {
        boolean initMinimumAutomatic = axis.getAxis().isAutomaticMinValue();
        boolean initMaximumAutomatic = axis.getAxis().isAutomaticMaxValue();

        double[] tempMinUnit = {0.0};
        double[] tempMinInterval = {0.0};
        computeNiceStep(minimumValue[0], tempMinUnit, tempMinInterval, axis);
        double minimumUnit = tempMinUnit[0];
        double minimumInterval = tempMinInterval[0];
        double[] tempMaxUnit = {0.0};
        double[] tempMaxInterval = {0.0};
        computeNiceStep(maximumValue[0], tempMaxUnit, tempMaxInterval, axis);
        double maximumUnit = tempMaxUnit[0];
        double maximumInterval = tempMaxInterval[0];

        // assign the smaller one
        axisMinimum[0] = minimumValue[0] < minimumInterval ? minimumValue[0] : minimumInterval;

        // 3D charts keep the data maximum as the axis top instead of the rounded interval.
        if (ChartTypeCharacterizer.is3DChart(axis.getChartView().getChart().getType())) {
            maximumInterval = maximumValue[0];
        }

        // assign the bigger one
        axisMaximum[0] = maximumValue[0] > maximumInterval ? maximumValue[0] : maximumInterval;

        if (MathHelper.abs(maximumUnit) > MathHelper.abs(minimumUnit)) {
            unit[0] = MathHelper.abs(maximumUnit);
        } else {
            unit[0] = MathHelper.abs(minimumUnit);
        }

        if (maximumValue[0] != minimumValue[0] && maximumValue[0] > 0.0 && minimumValue[0] > 0.0) {
            double range = StackedValues.subtract(maximumValue[0], minimumValue[0]);
            double[] majorUnit = {0.0};
            double[] minorUnit = {0.0};
            computeNiceStep(range, majorUnit, minorUnit, axis);
            double step = majorUnit[0];
            double interval = minorUnit[0];

            // Positive data far from zero replaces the wide step with the range's own step. If the
            // range still spans eight or more steps, stepUpNice makes it coarser; a step of 2, for
            // instance, becomes 5.
            if (minimumValue[0] / range >= 5.0) {
                axisMaximum[0] = minimumValue[0] + interval;
                unit[0] = MathHelper.abs(step);

                if (StackedValues.subtract(maximumValue[0], minimumValue[0]) / unit[0] >= 8.0) {
                    stepUpNice(unit);
                }

                int decimalDigits = StackedValues.getDecimalDigits(unit[0]);

                // The start is (3 × min - max) / 2 rounded up to a whole number of units, which is
                // about half the data range below the minimum. For example, 100..110 with unit 2
                // gives ceil(190 / 4) × 2 = 96.
                double axisStart = MathHelper.round(MathHelper.ceiling(MathHelper.round(3.0 * minimumValue[0] - maximumValue[0], 10)
                        / (2.0 * unit[0])) * unit[0], decimalDigits);

                if (initMinimumAutomatic && initMaximumAutomatic) {
                    axis.setMinimum(axisStart);
                    initMinimumAutomatic = false;
                    axisMinimum[0] = axisStart;
                }
            } else {
                if (initMinimumAutomatic && initMaximumAutomatic) {
                    axis.setMinimum(0.0);
                    initMinimumAutomatic = false;
                }

                axisMinimum[0] = 0.0;
            }
        } else if (maximumValue[0] != minimumValue[0] && maximumValue[0] < 0.0 && minimumValue[0] < 0.0) {
            // Negative data far from zero mirrors the positive case. For example, -110..-100 gives
            // interval -12, so the axis spans -112..-94 with unit 2.
            double range = minimumValue[0] - maximumValue[0];
            double[] majorUnit = {0.0};
            double[] minorUnit = {0.0};
            computeNiceStep(range, majorUnit, minorUnit, axis);
            double step = majorUnit[0];
            double interval = minorUnit[0];

            if (minimumValue[0] / range >= 5.0) {
                axisMaximum[0] = maximumValue[0] - interval / 2.0;
                axisMinimum[0] = maximumValue[0] + interval;
                unit[0] = MathHelper.abs(step);

                if ((maximumValue[0] - minimumValue[0]) / unit[0] >= 8.0) {
                    stepUpNice(unit);
                }

                int decimalDigits = StackedValues.getDecimalDigits(unit[0]);

                double value;
                // value counts down from zero in whole units while value minus three units stays
                // above the data maximum. For -100 and unit 2 it stops at -94, and that becomes
                // the axis maximum when both ends are automatic.
                for (value = 0.0; value - 3.0 * unit[0] > maximumValue[0]; value = MathHelper.round(value, decimalDigits) - unit[0]) {
                }

                if (initMinimumAutomatic && initMaximumAutomatic) {
                    axis.setMaximum(value);
                    axisMaximum[0] = value;
                }
            } else {
                if (initMinimumAutomatic && initMaximumAutomatic) {
                    axis.setMaximum(0.0);
                    initMaximumAutomatic = false;
                }

                axisMaximum[0] = 0.0;
            }
        } else if (maximumValue[0] != minimumValue[0] && maximumValue[0] > 0.0 && minimumValue[0] < 0.0) {
            // Data spanning zero uses the range's own step, made coarser when the range would need
            // more than nine steps. For example, -30..70 has range 100, giving step 20 and 5
            // steps.
            double range = maximumValue[0] - minimumValue[0];
            double[] majorUnit = {0.0};
            double[] minorUnit = {0.0};
            computeNiceStep(range, majorUnit, minorUnit, axis);
            double step = majorUnit[0];

            unit[0] = MathHelper.abs(step);

            if ((maximumValue[0] - minimumValue[0]) / unit[0] > 9.0) {
                stepUpNice(unit);
            }
        }

        // Equal positive data is treated like a zero minimum, and equal negative data like a zero
        // maximum, so a one-value series still gets an axis anchored at zero.
        if (initMinimumAutomatic && initMaximumAutomatic) {
            mode[0] = 3;

            if (minimumValue[0] == 0.0 || maximumValue[0] == minimumValue[0] && maximumValue[0] > 0.0) {
                axis.setMinimum(0.0);
                mode[0] = 2;
                axisMinimum[0] = 0.0;
            }

            if (maximumValue[0] == 0.0 || maximumValue[0] == minimumValue[0] && maximumValue[0] < 0.0) {
                axis.setMaximum(0.0);
                mode[0] = 1;
                axisMaximum[0] = 0.0;
            }
        } else if (initMinimumAutomatic && !initMaximumAutomatic) {
            mode[0] = 1;
            // In 3D with only the maximum fixed, the computed top is pulled back to the data
            // maximum only when it overshoots by a whole unit; other charts take the fixed maximum
            // directly.
            if (ChartTypeCharacterizer.is3DChart(axis.getChartView().getChart().getType())) {
                if (axisMaximum[0] - maximumValue[0] >= unit[0]) {
                    axisMaximum[0] = maximumValue[0];
                }
            } else {
                axisMaximum[0] = axis.getMaximum();
            }
            maximumValue[0] = axis.getMaximum();
        } else if (!initMinimumAutomatic && initMaximumAutomatic) {
            mode[0] = 2;
            axisMinimum[0] = axis.getMinimum();
            minimumValue[0] = axis.getMinimum();
        } else {
            // With both ends fixed, the step is the nice step of the fixed range, so 0..100 gives
            // 20.
            mode[0] = 2;
            axisMinimum[0] = axis.getMinimum();
            axisMaximum[0] = axis.getMaximum();
            minimumValue[0] = axis.getMinimum();
            maximumValue[0] = axis.getMaximum();

            double range = StackedValues.subtract(maximumValue[0], minimumValue[0]);
            double[] labels = {0.0};
            double[] dum = {0.0};
            computeNiceStep(range, labels, dum, axis);

            unit[0] = labels[0];
        }

        // adjustAxisBounds writes back only the step: the extended bounds it works out stay local
        // and only decide whether the step is made coarser or finer.
        if (!isHorizontal || ChartTypeCharacterizer.isChartTypeBubble(axis.getChartView().getChart().getType())) {
            adjustAxisBounds(axisMinimum[0], axisMaximum[0], unit, mode[0], originalMaximum, originalMinimum, maximumIsAutomatic, minimumIsAutomatic, axis);
        }
    }

    /**
     * Fills the tick values from the axis maximum down to the axis minimum.
     */
    public static void generateTickValues(int mode, double baseVal, double lo, double hi, List<Object> values, double originalMaximum, double originalMinimum, boolean maximumIsAutomatic, boolean minimumIsAutomatic, boolean isPercentStacked, ChartAxis axis) {
        // Always ends with the ticks in descending order, first tick at the top. Ticks beyond a
        // fixed bound are replaced by that bound. When an end is automatic it can gain one more
        // tick or lose one, by comparing how much of the tick span the original data covers
        // against the threshold 0.9523809523809523 (about 95%).
        values.clear();

        if (mode == 1) // when user sets the maximum but not the minimum
        {
            // Mode 1 steps down from the top using Decimal arithmetic, so repeated subtraction
            // does not drift; each tick is rounded to the step's decimal digits.
            Decimal current = ObjectCasts.toNumber(hi, 14).cloneValue();
            int decimalDigits = StackedValues.getDecimalDigits(baseVal);

            while (true) {
                // The walk stops only when the current value is below the bottom by at least a
                // full step, so the last tick is at or within one step below the bottom.
                if (!Decimal.greaterThanOrEqual(current, ObjectCasts.toNumber(Double.valueOf(lo), 14))
                        && !Decimal.lessThan(Decimal.subtract(ObjectCasts.toNumber(Double.valueOf(lo), 14), current),
                        ObjectCasts.toNumber(Double.valueOf(baseVal), 14))) {
                    // For example, with top 100, step 20 and a last tick of 20, an original
                    // minimum of 22 gives (22 - 100) / (20 - 100) = 0.975, so 0 is appended. A
                    // minimum of 24 gives 0.95 and nothing changes. A last tick that is more than
                    // a step below the data is removed when the span without it still covers the
                    // data.
                    if (minimumIsAutomatic) {
                        double last = Integer.MAX_VALUE;
                        if (values.size() > 0) {
                            last = ObjectCasts.castTo(values.get_Item(values.size() - 1), double.class).doubleValue();
                        }
                        if (originalMinimum - last > baseVal && last != 0.0) {
                            if ((originalMinimum - hi) / (last + baseVal - hi) <= 0.9523809523809523) {
                                values.removeAt(values.size() - 1);
                            }
                        } else if ((originalMinimum - hi) / (last - hi) > 0.9523809523809523 && last != 0.0) {
                            ObjectCasts.toNumber(MathHelper.round(last - baseVal, decimalDigits), 14).copyTo(current);
                            values.addItem(current.cloneValue());
                        }
                    }

                    // The appended tick is a Decimal, so every entry is converted to a double to
                    // give callers one element type.
                    for (int i = 0; i < values.size(); i++) {
                        values.set_Item(i, EnumValueConverter.toDouble(values.get_Item(i)));
                    }
                    break;
                }

                double tickValue = MathHelper.round(ObjectCasts.toDouble(current, 15), decimalDigits);
                if (!axis.getAxis().isAutomaticMinValue() && tickValue < axis.getMinimum()) {
                    values.addItem(axis.getMinimum());
                } else {
                    values.addItem(tickValue);
                }
                Decimal.subtract(current, ObjectCasts.toNumber(Double.valueOf(baseVal), 14)).copyTo(current);
            }
        } else if (mode == 2) // user sets the minimum but not the maximum
        {
            // Mode 2 counts up from the bottom to the first tick at or within a step above the
            // top, then reverses. For example, bottom 0, top 100 and step 20 give 100, 80, 60, 40,
            // 20, 0.
            double current = lo;
            int decimalDigits = StackedValues.getDecimalDigits(baseVal);

            while (true) {
                if (!(current <= hi) && !(current < hi + baseVal)) {
                    if (maximumIsAutomatic) {
                        double last = Integer.MIN_VALUE;
                        if (values.size() > 0) {
                            last = ObjectCasts.castTo(values.get_Item(values.size() - 1), double.class).doubleValue();
                        }
                        // With last tick 100 and bottom 0, an original maximum of 96 gives 96 /
                        // 100 = 0.96, so 120 is added; a maximum of 90 gives 0.9 and the ticks
                        // stay. A last tick at zero never gains a tick.
                        if (StackedValues.subtract(last, originalMaximum) > baseVal && last != 0.0) {
                            if ((originalMaximum - lo) / (last - baseVal - lo) <= 0.9523809523809523) {
                                values.removeAt(values.size() - 1);
                            }
                        } else if ((originalMaximum - lo) / (last - lo) > 0.9523809523809523 && last != 0.0) {
                            values.addItem(MathHelper.round(last + baseVal, decimalDigits));
                        }
                    }
                    values.reverse();
                    break;
                }

                double tickValue = MathHelper.round(current, decimalDigits);
                if (!axis.getAxis().isAutomaticMaxValue() && tickValue > axis.getMaximum()) {
                    values.addItem(axis.getMaximum());
                } else {
                    values.addItem(tickValue);
                }
                current = tickValue + baseVal;
            }
        } else {
            // both maximum and minimum are automatic: go up from zero, then down from zero
            double current = 0.0;
            // Mode 3 counts up from zero, then down from minus one step. For example, data -30..70
            // with step 20 gives 80, 60, 40, 20, 0, -20, -40. With a bottom of 0 the downward walk
            // stops at once, so no negative ticks appear.
            int decimalDigits = StackedValues.getDecimalDigits(baseVal);

            while (true) {
                if (!(current <= hi) && !(StackedValues.subtract(current, hi) < baseVal)) {
                    if (maximumIsAutomatic) {
                        double last = Integer.MIN_VALUE;
                        if (values.size() > 0) {
                            last = ObjectCasts.castTo(values.get_Item(values.size() - 1), double.class).doubleValue();
                        }
                        // Here the end tests compare against the full original data span, from the
                        // original minimum to the original maximum, not against the opposite axis
                        // bound.
                        if (last - originalMaximum > baseVal) {
                            if ((originalMaximum - originalMinimum) / (last - baseVal - originalMinimum) <= 0.9523809523809523) {
                                values.removeAt(values.size() - 1);
                            }
                        } else if ((originalMaximum - originalMinimum) / (last - originalMinimum) > 0.9523809523809523) {
                            values.addItem(MathHelper.round(last + baseVal, decimalDigits));
                        }
                    }
                    values.reverse();

                    double negative = 0.0 - baseVal;
                    while (true) {
                        if (!(negative >= lo) && !(StackedValues.subtract(lo, negative) < baseVal)) {
                            if (minimumIsAutomatic) {
                                double last = Integer.MAX_VALUE;
                                if (values.size() > 0) {
                                    last = ObjectCasts.castTo(values.get_Item(values.size() - 1), double.class).doubleValue();
                                }
                                if (originalMinimum - last > baseVal) {
                                    if ((originalMinimum - originalMaximum) / (last + baseVal - originalMaximum) <= 0.9523809523809523) {
                                        values.removeAt(values.size() - 1);
                                    }
                                } else if ((originalMinimum - originalMaximum) / (last - originalMaximum) > 0.9523809523809523) {
                                    values.addItem(MathHelper.round(last - baseVal, decimalDigits));
                                }
                            }
                            break;
                        }

                        double tickValue = MathHelper.round(negative, decimalDigits);
                        if (!axis.getAxis().isAutomaticMinValue() && tickValue < axis.getMinimum()) {
                            values.addItem(axis.getMinimum());
                        } else {
                            values.addItem(tickValue);
                        }
                        negative = tickValue - baseVal;
                    }
                    break;
                }

                double tickValue = MathHelper.round(current, decimalDigits);
                if (!axis.getAxis().isAutomaticMaxValue() && tickValue > axis.getMaximum()) {
                    values.addItem(axis.getMaximum());
                } else {
                    values.addItem(tickValue);
                }
                current = tickValue + baseVal;
            }
        }

        // For percent axes, or when w9 holds for the chart, an automatic end tick that lies at
        // least a full step beyond the data and is not zero is dropped, but only while at least
        // three ticks remain.
        if (values.size() >= 2) {
            // remove one extra point at either end
            if ((isPercentStacked || ChartTypeCharacterizer.w9(axis.getChartView().getChart()))
                    && ObjectCasts.castTo(values.get_Item(0), double.class).doubleValue() >= originalMaximum + baseVal
                    && ObjectCasts.castTo(values.get_Item(0), double.class).doubleValue() != 0.0
                    && maximumIsAutomatic && values.size() >= 3) {
                values.removeAt(0);
            }

            if ((isPercentStacked || ChartTypeCharacterizer.w9(axis.getChartView().getChart()))
                    && ObjectCasts.castTo(values.get_Item(values.size() - 1), double.class).doubleValue() <= StackedValues.subtract(originalMinimum, baseVal)
                    && ObjectCasts.castTo(values.get_Item(values.size() - 1), double.class).doubleValue() != 0.0
                    && minimumIsAutomatic && values.size() >= 3) {
                values.removeAt(values.size() - 1);
            }
        }
    }

    /**
     * Returns the space the tick labels of the axis take along the axis.
     */
    static float measureTickLabelSpan(boolean isHorizontal, ChartSeries s1, Rectangle2 rect, ChartAxis axis) {
        // Measures with the axis's own tick label font.
        return measureTickLabelSpanWithFont(isHorizontal, s1, rect.cloneRect(), axis, axis.getTickLabelFont());
    }

    /**
     * Formats every value in axis.tickValues, measures the string with the most characters once at
     * the label angle, and multiplies that size by the number of gaps. For example, 6 ticks whose
     * longest label is 30 wide give 150. An axis without an underlying axis, or with label
     * position 3 (none), takes no space.
     */
    static float measureTickLabelSpanWithFont(boolean isHorizontal, ChartSeries s1, Rectangle2 rect, ChartAxis axis, FontSpec tickLabelFont) {
        if (axis.getAxis() != null && axis.getAxis().getTickLabelPosition() != 3) // 3 - none
        {
            int type = s1.getSeries().getType();
            String numberFormat = "";

            boolean isSourceLinked = false;
            String maxLenStr = "";
            for (int i = 0; i < axis.tickValues.size(); i++) {
                double val = ObjectCasts.castTo(axis.tickValues.get_Item(i), double.class).doubleValue();
                // For series types 32 and 2 the value is divided by 100 and the number format
                // becomes "0%". That format is only used when the axis has a number format;
                // otherwise formatValue receives the divided value.
                if (type == 32 || type == 2) {
                    val /= 100.0;
                    numberFormat = "0%";
                }
                String formattedString = axis.hasNumberFormat()
                        ? LabelFactory.format(Double.valueOf(val), numberFormat, isSourceLinked)
                        : AxisLabelLayout3.formatValue(Double.valueOf(val), axis);

                // Labels are compared by character count, not by measured width, so a narrow but
                // long string can be picked.
                if (formattedString.length() > maxLenStr.length()) {
                    maxLenStr = formattedString;
                }
            }

            // The label is measured within the axis rectangle, so the longest label cannot be
            // reported larger than its wrapping allows.
            Size2 layoutRect = new Size2(rect.getWidth(), rect.getHeight());
            SizeF2 labelSize = new SizeF2();

            // Size of the longest label
            TextMeasurer2.measureRotated(maxLenStr, axis.getLabelAngle(), tickLabelFont != null ? tickLabelFont : axis.getTickLabelFont(),
                    Size2.toSizeF(layoutRect).cloneSize(), 1, 1).copyTo(labelSize);

            float labelWidthAndWhspace;
            if (isHorizontal) {
                labelWidthAndWhspace = labelSize.getWidth() * (axis.tickValues.size() - 1);
            } else {
                labelWidthAndWhspace = labelSize.getHeight() * (axis.tickValues.size() - 1);
            }

            return labelWidthAndWhspace;
        }

        return 0.0F;
    }

    /**
     * Computes a rounded major unit and the matching minor value for the given value.
     */
    public static void computeNiceStep(double value, double[] majorUnit, double[] minorUnit, ChartAxis axis) {
        // The sign is removed and put back at the end. Values up to 1 are scaled above 1 by a
        // power of ten, rounded, then scaled back, and 0 gives 0 and 0. majorUnit is the rounded
        // step and minorUnit the value rounded up to two nice digits.
        boolean isPositive = !(value < 0.0);
        double val = MathHelper.abs(value);

        majorUnit[0] = 0.0;
        minorUnit[0] = 0.0;

        if (val > 1.0) {
            computeNiceStepRounded(val, majorUnit, minorUnit);
        } else {
            if (val == 0.0) {
                return;
            }
            // StackedValues.getDecimalDigits gives the power of ten used to move small values
            // above one, and the same power divides both results.
            int decimalDigits = StackedValues.getDecimalDigits(val);

            // scale the value above one, then scale the result back
            computeNiceStepRounded(val * MathHelper.pow(10.0, decimalDigits), majorUnit, minorUnit);

            majorUnit[0] /= MathHelper.pow(10.0, decimalDigits);
            minorUnit[0] /= MathHelper.pow(10.0, decimalDigits);
        }
        if (!isPositive) {
            majorUnit[0] = -majorUnit[0];
            minorUnit[0] = -minorUnit[0];
        }
    }

    /**
     * Reads the first two printed digits and picks a step of 2, 5 or 10 times ten to the power of
     * (integer digits - 2). The value itself is rounded up to two digits. If values print as plain
     * digits, 37 gives 5 and 40, 150 gives 20 and 160, and 7 gives 1 and 8.
     */
    private static void computeNiceStepRounded(double value, double[] majorUnit, double[] minorUnit) {
        char separator = EnumValueConverter.toChar(CultureInfoHolder.getCurrent().getNumberDecimalSeparator());
        double absValue = MathHelper.abs(value);
        String valStr = DoubleHelper.format(absValue);

        String suffixExpression = "";
        // The value was printed with an exponent such as E-4
        if (StringHelper.indexOf(valStr, "E") > 0) {
            String[] valArray = StringHelper.split(valStr, 'E');
            valStr = valArray[0];
            suffixExpression = StringHelper.concat(new String[]{"E", valArray[1]});
        }

        // When the second character is the culture's decimal separator, the digit after it is
        // used, so "1.5" reads as 1 and 5.
        int firstDigit = Int32.parse(CharHelper.toText(valStr.charAt(0)));
        int secondDigit = 0;
        if (valStr.length() > 1) {
            // skip the decimal separator
            secondDigit = Int32.parse(valStr.charAt(1) != separator
                    ? CharHelper.toText(valStr.charAt(1))
                    : CharHelper.toText(valStr.charAt(2)));
        }

        int minorDigit;
        // A leading 1 normally gives step 2 and rounds the second digit up to the next even digit;
        // 150 gives 16 × 10. Above 19047 (scaled by the printed length past five characters) it
        // uses step 5 and the 5-rounding of the next branch.
        if (firstDigit == 1) {
            if (absValue > (valStr.length() <= 5 ? 19047.0
                    : 19047.0 * MathHelper.pow(10.0, valStr.length() - 5.0))) {
                if (secondDigit % 5 > 0) {
                    firstDigit++;
                    minorDigit = 0;
                } else {
                    minorDigit = 5;
                }
                majorUnit[0] = 5.0;
            } else {
                int half = secondDigit / 2;
                half++;
                minorDigit = half * 2;
                majorUnit[0] = 2.0;
            }
        } else if (firstDigit < 5) {
            // For leading digits 2 to 4, a second digit that is a multiple of 5 keeps the value,
            // so 35 stays 35; otherwise the value rounds up to the next leading digit, so 37
            // becomes 40. The step is 5.
            if (secondDigit % 5 > 0) {
                firstDigit++;
                minorDigit = 0;
            } else {
                minorDigit = 5;
            }
            majorUnit[0] = 5.0;
        } else {
            // Leading digits 5 to 9 round up to the next leading digit with step 10, so 7 becomes
            // 8, and 1 after scaling.
            firstDigit++;
            majorUnit[0] = 10.0;
            minorDigit = 0;
        }

        // The integer digit count is the number of characters before the separator, or the whole
        // string. That gives the power of ten; for example, "37" gives 10^0.
        int integerDigits = valStr.length();
        int decimalIndex = StringHelper.indexOfChar(valStr, separator, 0);
        if (decimalIndex > 0) {
            integerDigits = decimalIndex;
        }

        // there is no suffix
        if ("".equals(suffixExpression)) {
            majorUnit[0] *= MathHelper.pow(10.0, integerDigits - 2.0);
            minorUnit[0] = (firstDigit * 10 + minorDigit) * MathHelper.pow(10.0, integerDigits - 2.0);
        } else {
            majorUnit[0] *= MathHelper.pow(10.0, integerDigits - 2.0);
            minorUnit[0] = (firstDigit * 10 + minorDigit) * MathHelper.pow(10.0, integerDigits - 2.0);

            majorUnit[0] = EnumValueConverter.parseDouble(StringHelper.concat(new String[]{DoubleHelper.format(majorUnit[0]), suffixExpression}));
            minorUnit[0] = EnumValueConverter.parseDouble(StringHelper.concat(new String[]{DoubleHelper.format(minorUnit[0]), suffixExpression}));
        }
    }

    /* Increases the unit to the next rounded step: by 2 when its first significant digit is 1 or 5,
     * otherwise by 5/2.
     */
    private static void stepUpNice(double[] value) {
        // Moves a step one place up the 1-2-5 series: a leading digit of 1 or 5 doubles it, and
        // any other digit multiplies by 2.5. So 1 → 2 → 5 → 10 → 20 → 50. The sign is kept and 0
        // stays 0.
        char separator = EnumValueConverter.toChar(CultureInfoHolder.getCurrent().getNumberDecimalSeparator());
        boolean isPositive = !(value[0] < 0.0);

        value[0] = MathHelper.abs(value[0]);

        int firstDigit = 1;
        if (value[0] > 1.0) {
            // Values above one read the first printed character. Exactly 1 keeps the default
            // leading digit 1.
            firstDigit = Int32.parse(CharHelper.toText(DoubleHelper.format(value[0]).charAt(0)));
        } else if (value[0] == 0.0) {
            value[0] = 0.0;
            return;
        }

        // For values below one use the first significant digit
        if (value[0] < 1.0) {
            // Below one, the first character that is neither '0' nor the separator is the leading
            // digit, so 0.05 reads 5.
            String valStr = DoubleHelper.format(value[0]);

            for (int i = 0; i < valStr.length(); i++) {
                if (valStr.charAt(i) != '0' && valStr.charAt(i) != separator) {
                    firstDigit = Int32.parse(CharHelper.toText(valStr.charAt(i)));
                    break;
                }
            }
        }

        if (firstDigit != 1 && firstDigit != 5) {
            value[0] = value[0] * 5.0 / 2.0;
        } else {
            value[0] = 2.0 * value[0];
        }

        if (!isPositive) {
            value[0] = -value[0];
        }
    }

    /* Decreases the unit to the previous rounded step: halves it when its first significant digit
     * is 1 or 2, otherwise multiplies it by 2/5.
     */
    private static void stepDownNice(double[] value) {
        // Moves a step one place down the 1-2-5 series: a leading digit of 1 or 2 halves it, and
        // any other digit multiplies by 0.4. So 50 → 20 → 10 → 5 → 2 → 1. The sign is kept and 0
        // stays 0.
        char separator = EnumValueConverter.toChar(CultureInfoHolder.getCurrent().getNumberDecimalSeparator());
        boolean isPositive = !(value[0] < 0.0);

        value[0] = MathHelper.abs(value[0]);

        int firstDigit = 1;

        if (value[0] > 1.0) {
            firstDigit = Int32.parse(CharHelper.toText(DoubleHelper.format(value[0]).charAt(0)));
        } else if (value[0] == 0.0) {
            value[0] = 0.0;
            return;
        }

        // For values below one use the first significant digit
        if (value[0] < 1.0) {
            String valStr = DoubleHelper.format(value[0]);

            for (int i = 0; i < valStr.length(); i++) {
                if (valStr.charAt(i) != '0' && valStr.charAt(i) != separator) {
                    firstDigit = Int32.parse(CharHelper.toText(valStr.charAt(i)));
                    break;
                }
            }
        }

        if (firstDigit != 1 && firstDigit != 2) {
            value[0] = value[0] * 2.0 / 5.0;
        } else {
            value[0] /= 2.0;
        }

        if (!isPositive) {
            value[0] = -value[0];
        }
    }

    /* Extends the axis bounds to whole units and adjusts the unit to the resulting number of steps.
     */
    static void adjustAxisBounds(double axisMinimum, double axisMaximum, double[] unit, int mode, double originalMaximum, double originalMinimum, boolean maximumIsAutomatic, boolean minimumIsAutomatic, ChartAxis axis) {
        // Extends the bounds in whole steps from the side the mode names, rounding each step to
        // the step's decimal digits. The extended range then only decides whether the step becomes
        // coarser or finer, and only unit[0] is written back. A fixed end takes the axis's value
        // instead.
        double newMinimum = axisMinimum;
        double newMaximum = axisMaximum;

        int decimalDigits = StackedValues.getDecimalDigits(unit[0]);

        // Mode 1 walks down from the top until a full step below the bottom. For example, top 100,
        // bottom 25 and step 20 stop with a new minimum of 20.
        if (mode == 1) {
            double tempUnitValue = axisMaximum;

            if (axis.getAxis().isAutomaticMinValue()) {
                double rounded;
                for (; tempUnitValue >= axisMinimum || axisMinimum - tempUnitValue < unit[0]; tempUnitValue = StackedValues.subtract(rounded, unit[0])) {
                    rounded = MathHelper.round(tempUnitValue, decimalDigits);
                    newMinimum = rounded;
                }

                // One more step is added below when the original data minimum covers more than
                // about 95% of the span from the top to the new minimum and the new minimum is not
                // zero.
                if ((!(StackedValues.subtract(originalMinimum, newMinimum) > unit[0]) || newMinimum == 0.0)
                        && (originalMinimum - axisMaximum) / (newMinimum - axisMaximum) > 0.9523809523809523 && newMinimum != 0.0) {
                    newMinimum = MathHelper.round(newMinimum - unit[0], decimalDigits);
                }
            } else {
                newMinimum = axis.getMinimum();
            }
        } else if (mode == 2) {
            double tempUnitValue = axisMinimum;

            if (axis.getAxis().isAutomaticMaxValue()) {
                double rounded;
                for (; tempUnitValue <= axisMaximum || tempUnitValue < axisMaximum + unit[0]; tempUnitValue = StackedValues.add(rounded, unit[0])) {
                    rounded = MathHelper.round(tempUnitValue, decimalDigits);
                    newMaximum = rounded;
                }

                // The same rule adds a step above in mode 2, but 3D charts never get it there.
                if ((!(StackedValues.subtract(newMaximum, originalMaximum) > unit[0]) || newMaximum == 0.0)
                        && !ChartTypeCharacterizer.is3DChart(axis.getChartView().getChart().getType())
                        && (originalMaximum - axisMinimum) / (newMaximum - axisMinimum) > 0.9523809523809523 && newMaximum != 0.0) {
                    newMaximum = MathHelper.round(newMaximum + unit[0], decimalDigits);
                }
            } else {
                newMaximum = axis.getMaximum();
            }
        } else {
            // Mode 3 extends both ends outward from zero with the same rules.
            double tempUnitValue = 0.0;
            if (axis.getAxis().isAutomaticMinValue()) {
                double rounded;
                for (; tempUnitValue >= axisMinimum || axisMinimum - tempUnitValue < unit[0]; tempUnitValue = StackedValues.subtract(rounded, unit[0])) {
                    rounded = MathHelper.round(tempUnitValue, decimalDigits);
                    newMinimum = rounded;
                }

                if ((!(StackedValues.subtract(originalMinimum, newMinimum) > unit[0]) || newMinimum == 0.0)
                        && (originalMinimum - axisMaximum) / (newMinimum - axisMaximum) > 0.9523809523809523 && newMinimum != 0.0) {
                    newMinimum = MathHelper.round(newMinimum - unit[0], decimalDigits);
                }
            } else {
                newMinimum = axis.getMinimum();
            }

            double tempMaxValue = 0.0;
            if (axis.getAxis().isAutomaticMaxValue()) {
                double rounded;
                for (; tempMaxValue <= axisMaximum || tempMaxValue < axisMaximum + unit[0]; tempMaxValue = StackedValues.add(rounded, unit[0])) {
                    rounded = MathHelper.round(tempMaxValue, decimalDigits);
                    newMaximum = rounded;
                }

                if ((!(StackedValues.subtract(newMaximum, originalMaximum) > unit[0]) || newMaximum == 0.0)
                        && (originalMaximum - axisMinimum) / (newMaximum - axisMinimum) > 0.9523809523809523 && newMaximum != 0.0) {
                    newMaximum = MathHelper.round(newMaximum + unit[0], decimalDigits);
                }
            } else {
                newMaximum = axis.getMinimum();
            }
        }

        // More than 11 steps (10 for bubble charts) makes the step coarser. Otherwise it becomes
        // finer, and that change is undone if it would need more than 10 steps. For example,
        // 0..100 with step 5 becomes step 10, 0..100 with step 20 becomes 10, and 0..120 with step
        // 20 stays 20.
        double tempBaseVal = unit[0];
        if ((newMaximum - newMinimum) / unit[0] > (ChartTypeCharacterizer.isChartTypeBubble(axis.getChartView().getChart().getType()) ? 10 : 11)) {
            stepUpNice(unit);
        } else {
            stepDownNice(unit);
            if (newMaximum - newMinimum > 10.0 * unit[0]) {
                unit[0] = tempBaseVal;
            }
        }
    }

    /**
     * Fills the category axis values.
     */
    static void computeCategories(List<Object> values, Rectangle2 rect, int type, List<ChartSeries> lst, boolean isHorizontal, ChartAxis axis) {
        // Scatter and bubble charts get a numeric value axis from the points' X values. Other
        // charts get one value per category node, or numbers 1..n, with the axis spanning the
        // categories in unit steps. Date axes are filled separately into axis.tickValues and leave
        // 'values' empty.
        values.clear();

        ChartView cv = axis.getChartView();

        int pointCount = ChartView.getPointCount(lst);

        if (!ChartTypeCharacterizer.isChartTypeScatter(type) && !ChartTypeCharacterizer.isChartTypeBubble(type)) {
            // Promotion runs first, so a category axis whose nodes all hold dates goes to the date
            // path below.
            promoteToDateAxis(axis);

            if (axis.getAxis() != null && axis.getAxis().getCategoryAxisType() == 1) // date
            {
                computeDateCategories(rect.cloneRect(), type, lst, isHorizontal, axis);
            } else {
                // Axis type 0 reads the primary categories; any other type reads the secondary
                // ones.
                List categoryNodes = axis.getAxisType() == 0 ? cv.getCategories() : cv.getSecondaryCategories();
                if (categoryNodes.size() > 0) {
                    boolean hasStringVals = containsStringValue(categoryNodes);

                    // Only as many categories as data points are used.
                    for (int i = 0; i < categoryNodes.size() && i < pointCount; i++) {
                        CategoryNode current = (CategoryNode) categoryNodes.get_Item(i);

                        if (current.isFormatted() && hasStringVals) {
                            // Formatted nodes are shown as dates, through fromOADate and the
                            // node's own format and provider, but only when some node holds a
                            // String value.
                            values.addItem(CategoryFormatter.format(StackedValues.fromOADate(EnumValueConverter.toDouble(current.getValue()),
                                    false).getDate().getDate(), current.getFormat(), current.getFormatProvider()));
                        } else {
                            values.addItem(current.getValue());
                        }
                    }
                    // Number the data points of series without x values
                    for (int i = 0; i < lst.size(); i++) {
                        // Series whose type does not use X coordinates get X values 1..n in point
                        // order, so their points line up with the category slots.
                        ChartSeries next = lst.get_Item(i);

                        if (!ChartTypeCharacterizer.isSeriesUsesXValueCoordinate(next.getSeries().getType())) {
                            for (int j = 0; j < next.getPoints().size(); j++) {
                                ((ChartDataPoint) next.getPoints().get_Item(j)).setXValue(j + 1.0);
                            }
                        }
                    }
                } else if (type == 26) {
                    // Type 26 numbers the categories from the first series' point count; other
                    // types use the largest count. The numbered nodes are added to the list that
                    // getCategories or getSecondaryCategories returned.
                    for (int i = 1; i <= lst.get_Item(0).getPoints().size(); i++) {
                        values.addItem(i);
                        categoryNodes.addItem(new CategoryNode(null, Integer.valueOf(i)));
                    }
                } else {
                    for (int i = 1; i <= pointCount; i++) {
                        values.addItem(i);
                        categoryNodes.addItem(new CategoryNode(null, Integer.valueOf(i)));
                    }

                    for (int i = 0; i < lst.size(); i++) {
                        ChartSeries next = lst.get_Item(i);
                        for (int j = 0; j < next.getPoints().size(); j++) {
                            ((ChartDataPoint) next.getPoints().get_Item(j)).setXValue(j + 1.0);
                        }
                    }
                }

                // Ticks sit on the categories (1..n) unless the axis crosses between categories or
                // the chart has a data table, which adds half a slot at each end. For example, 4
                // points give 0.5..4.5.
                if (!axis.isCrossBetweenCategories() && !axis.getChartView().getChart().hasDataTable()) {
                    axis.setMinimum(1.0);
                    axis.setMaximum((double) pointCount);
                } else {
                    axis.setMinimum(0.5);
                    axis.setMaximum(pointCount + 0.5);
                }

                axis.setMajorUnit(1.0);
                axis.setMinorUnit(axis.getMajorUnit() / 2.0);
            }
            return;
        }

        // scatter or bubble
        double[] minimum2 = {0.0};
        // The first range over all series only tells whether a bubble chart has no X data at all,
        // in which case the major unit is 1.
        double[] maximum2 = {0.0};
        computeStackedRange(lst, minimum2, maximum2, axis);
        double minimum = minimum2[0];
        double maximum = maximum2[0];

        if (ChartTypeCharacterizer.isChartTypeBubble(type) && minimum == 0.0 && maximum == 0.0) {
            axis.setMajorUnit(1.0);
        }

        // Each series is measured on its own. A 0..0 range means it has no usable X values, so its
        // points are numbered 1..n.
        for (int i = 0; i < lst.size(); i++) {
            ChartSeries next = lst.get_Item(i);
            List<ChartSeries> stats = new List<ChartSeries>();
            stats.addItem(next);

            double[] min1 = {0.0};
            double[] max1 = {0.0};
            computeStackedRange(stats, min1, max1, axis);
            double min = min1[0];
            double max = max1[0];

            // Number the data points of series without x values
            if (min == 0.0 && max == 0.0) {
                List data = next.getPoints();
                for (int j = 0; j < data.size(); j++) {
                    ((ChartDataPoint) data.get_Item(j)).setXValue(j + 1.0);
                }
            }
        }

        // The range is measured again after numbering, so the new X values count, and the ticks
        // are built as a horizontal axis.
        minimum2[0] = minimum;
        maximum2[0] = maximum;
        computeStackedRange(lst, minimum2, maximum2, axis);
        minimum = minimum2[0];

        buildTicks(maximum2[0], minimum, values, type, rect.cloneRect(), true, lst.get_Item(0), axis);
    }

    /**
     * True as soon as any node's value is a String.
     */
    private static boolean containsStringValue(List<CategoryNode> categoryNodes) {
        for (int i = 0; i < categoryNodes.size(); i++) {
            if (ObjectCasts.isOfType(categoryNodes.get_Item(i).getValue(), String.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switches the axis to a date axis when all categories are dates.
     */
    private static void promoteToDateAxis(ChartAxis axis) {
        // Only a non-date axis whose first node is formatted with a date-like format is
        // considered. Every non-blank node must hold a non-null, non-empty Double, Integer,
        // Boolean or DateTime2; blank nodes are skipped. The first node that fails stops the scan
        // and keeps the axis type.
        if (axis.getAxis() != null && axis.getAxis().getCategoryAxisType() != 1) {
            ChartView cv = axis.getChartView();

            List categoryNodes;
            if (axis.getAxisType() == 0) {
                categoryNodes = cv.getCategories();
            } else {
                categoryNodes = cv.getSecondaryCategories();
            }

            if (categoryNodes.size() > 0) {
                CategoryNode node = (CategoryNode) categoryNodes.get_Item(0);

                if (node.isFormatted() && isDateFormat(node.getFormat())) {
                    boolean allDates = true;
                    for (int i = 0; i < categoryNodes.size(); i++) {
                        CategoryNode current = (CategoryNode) categoryNodes.get_Item(i);

                        if (!current.isBlank()) {
                            boolean isEmpty = current.getValue() == null;

                            if ("".equals(current.getValue())) {
                                isEmpty = true;
                            }
                            if (isEmpty) {
                                allDates = false;
                                break;
                            }

                            boolean isSupportedType = ObjectCasts.isOfType(current.getValue(), Double.class) ||
                                    ObjectCasts.isOfType(current.getValue(), Integer.class) ||
                                    ObjectCasts.isOfType(current.getValue(), Boolean.class) ||
                                    ObjectCasts.isOfType(current.getValue(), DateTime2.class);

                            if (!isSupportedType) {
                                allDates = false;
                                break;
                            }
                        }
                    }

                    if (allDates) {
                        axis.getAxis().setCategoryAxisType(1);
                    }
                    return;
                }
            }
            return;
        }
    }

    /**
     * The format counts as a date when it has y or d, or has m without h or s. So "mmm" and "dd"
     * pass, "hh:mm" and "0.00" fail, and null fails.
     */
    private static boolean isDateFormat(String fmt) {
        if (fmt == null) {
            return false;
        }

        String lower = StringHelper.toLower(fmt);

        if (StringHelper.indexOf(lower, "y") == -1 &&
                StringHelper.indexOf(lower, "d") == -1 &&
                (StringHelper.indexOf(lower, "m") == -1 ||
                        StringHelper.indexOf(lower, "h") != -1 ||
                        StringHelper.indexOf(lower, "s") != -1)) {
            return false;
        }

        return true;
    }

    /**
     * Fills the tick values of a date axis.
     */
    private static void computeDateCategories(Rectangle2 rect, int type, List<ChartSeries> lst, boolean isHorizontal, ChartAxis axis) {
        // Turns category values into date serial keys. It sets the axis bounds from the smallest
        // and largest key, lets the label layout choose units and angle, then fills
        // axis.tickValues from the minimum by addInterval steps. Any non-blank value that will not
        // convert makes it fall back to numbering categories 1..n.
        List values = axis.tickValues;
        ChartView cv = axis.getChartView();
        List categoryNodes = axis.getAxisType() == 0 ? cv.getCategories() : cv.getSecondaryCategories();
        int pointCount = ChartView.getPointCount(lst);
        boolean byTextCategory = categoryNodes.size() == 0;
        List keys = new List<Integer>();

        if (categoryNodes.size() > 0) {
            // keep no more categories than data points
            while (categoryNodes.size() > pointCount) {
                categoryNodes.removeAt(categoryNodes.size() - 1);
            }

            for (int idx = 0; idx < categoryNodes.size(); idx++) {
                CategoryNode node = (CategoryNode) categoryNodes.get_Item(idx);

                if (node.getValue() != null && StringHelper.areEqual(node.getValue().toString(), "#N/A")) {
                    // "#N/A" categories are removed, and the index steps back so the element that
                    // shifted into this slot is examined too.
                    categoryNodes.removeAt(idx);
                    idx--;
                } else {
                    // Keys of zero or more are kept. A blank node that fails adds no key but stays
                    // in the list, while a non-blank failure clears everything and switches to
                    // numbering.
                    int key = parseCategoryNumber(node.getValue(), false);

                    if (key >= 0) {
                        keys.addItem(key);
                    } else if (!node.isBlank()) {
                        byTextCategory = true;
                        keys.clear();
                        categoryNodes.clear();
                        break;
                    }
                }
            }
        }

        // Numbered categories get a display format from the base unit scale: "MMM-yy" for 2,
        // "M/d/yyyy" for 0 or 1, and "yyyy" otherwise.
        if (byTextCategory) {
            String fmt;

            if (axis.getAxis().getBaseUnitScale() != 1 && axis.getAxis().getBaseUnitScale() != 0) {
                if (axis.getAxis().getBaseUnitScale() == 2) {
                    fmt = "MMM-yy";
                } else {
                    fmt = "yyyy";
                }
            } else {
                fmt = "M/d/yyyy";
            }
            for (int i = 1; i <= pointCount; i++) {
                CategoryNode node = new CategoryNode(null, Integer.valueOf(i));
                node.setFormatted(false);
                node.setFormat(fmt);
                categoryNodes.addItem(node);
                keys.addItem(i);
            }
        }

        // Each point takes its X value from the category at the same index, up to the shorter of
        // the two lists. A value that does not convert gives -10000.
        for (int i = 0; i < lst.size(); i++) {
            ChartSeries next = lst.get_Item(i);
            int min = MathHelper.min(categoryNodes.size(), next.getPoints().size());

            for (int j = 0; j < min; j++) {
                ChartDataPoint pt = (ChartDataPoint) next.getPoints().get_Item(j);

                if (pt != null) {
                    pt.setXValue(parseCategoryNumber(((CategoryNode) categoryNodes.get_Item(j)).getValue(), false));
                }
            }
        }

        // A sorted copy gives the smallest and largest keys without reordering the original. It
        // must hold at least one key whenever a bound is automatic.
        List newkeys = new List<Integer>(keys);
        newkeys.sort();

        if (axis.getAxis().isAutomaticMaxValue()) {
            axis.setMaximum((double) AxisLabelLayout3.truncateToScale(axis.getAxis().getBaseUnitScale(),
                    ((Integer) newkeys.get_Item(newkeys.size() - 1)).intValue(), false));
        }
        if (axis.getAxis().isAutomaticMinValue()) {
            axis.setMinimum((double) AxisLabelLayout3.truncateToScale(axis.getAxis().getBaseUnitScale(),
                    ((Integer) newkeys.get_Item(0)).intValue(), false));
        }

        // The label layout can change the angle and the units, so it runs before the units are
        // fixed and the ticks are generated.
        computeDateLabelLayout(rect.cloneRect(), isHorizontal, byTextCategory, axis);

        // user has not set the intervals
        if (axis.getAxis().isAutomaticMajorUnit() && axis.getAxis().isAutomaticMinorUnit() &&
                axis.getAxis().getBaseUnitScale() != 1) {
            // When both units are automatic and the base scale is not 1, each major and minor tick
            // becomes one base unit, and both scales are marked fixed.
            axis.setMajorUnitScale(axis.getAxis().getBaseUnitScale());
            axis.setMinorUnitScale(1);
            axis.setMajorUnit(1.0);
            axis.setMinorUnit(1.0);
            axis.setMajorUnitScaleFixed(true);
            axis.setMinorUnitScaleFixed(true);
        }

        // The tick walk starts at the minimum and adds one major interval at a time with
        // addInterval, keeping every tick up to and including the maximum.
        int minimum = ObjectCasts.toInt32(Double.valueOf(axis.getMinimum()), 14);
        int max = ObjectCasts.toInt32(Double.valueOf(axis.getMaximum()), 14);
        int cur = minimum;
        values.clear();
        values.addItem(minimum);

        for (int tick = AxisLabelLayout3.addInterval(axis.getAxis().getBaseUnitScale(), axis.getMajorUnitScale(),
                ObjectCasts.toInt32(Double.valueOf(axis.getMajorUnit()), 14), cur, false); max - tick >= 0;
             tick = AxisLabelLayout3.addInterval(axis.getAxis().getBaseUnitScale(), axis.getMajorUnitScale(),
                     ObjectCasts.toInt32(Double.valueOf(axis.getMajorUnit()), 14), tick, false)) {
            values.addItem(tick);
        }
    }

    /**
     * Converts a category value to a date serial number, or -10000 when it cannot be converted.
     */
    static int parseCategoryNumber(Object key, boolean enforceValidationChecks) {
        // Returns -10000 for null, an empty string, an unparsable string or a failed conversion.
        // Numeric strings are parsed in the invariant culture and cut to their whole part toward
        // zero, so "42.9" gives 42 and "-3.5" gives -3. Callers that need a key of zero or more
        // treat a negative result as a failure.
        int failToError = -10000;

        if (key == null) {
            return failToError;
        }

        if (ObjectCasts.isOfType(key, String.class)) {
            String k = key.toString();

            if ("".equals(k)) {
                return failToError;
            }

            double[] parsed = {0.0};
            // A string must parse as a number in the invariant culture; its whole part is then
            // used.
            boolean isNumber = DoubleHelper.tryParse(k, 7, Cultures.getInvariantCulture(), parsed);
            if (isNumber) {
                return (int) parsed[0];
            }
            return failToError;
        }

        // Values that are not Double, Integer or Boolean convert through toDateSerial when they
        // are DateTime2, and through convertToInt32 otherwise.
        if (!ObjectCasts.isOfType(key, Double.class) && !ObjectCasts.isOfType(key, Integer.class) &&
                !ObjectCasts.isOfType(key, Boolean.class)) {
            if (ObjectCasts.isOfType(key, DateTime2.class)) {
                return AxisLabelLayout3.toDateSerial(ObjectCasts.castTo(key, DateTime2.class).getDate().getDate(), false);
            }
            try {
                return EnumValueConverter.convertToInt32(key);
            } catch (RuntimeException runtimeException) {
                MiscUtils.handleException(runtimeException);
                return failToError;
            }
        }

        // Double, Integer and Boolean values go straight to EnumValueConverter.toInt32.
        return EnumValueConverter.toInt32(key);
    }

    /**
     * Chooses the label angle and the units of a date axis so that its labels fit.
     */
    private static void computeDateLabelLayout(Rectangle2 rect, boolean isHorizontal, boolean uniqueCategoriesOnDateAxis, ChartAxis yAxis) {
        // Estimates the length of one label from the formatted axis maximum, then compares the
        // label count times that length with the room along the axis. It then picks a label angle
        // and date units depending on which units are automatic. Some paths only rotate labels;
        // others coarsen the units as well.
        float labelGap = 0.0F;

        String longestStr = AxisLabelLayout3.formatValue(Double.valueOf(yAxis.getMaximum()), yAxis);

        SizeF2 bounds = new SizeF2(rect.getWidth(), rect.getHeight());

        boolean hasLabelRotation = yAxis.hasLabelRotation();

        // The label is measured unrotated, and the width of "0" is kept as padding for the rotated
        // case.
        Size2 layout = TextMeasurer2.measureWrapped(longestStr, 0, yAxis.getTickLabelFont(), bounds.cloneSize(), 1, 1).toSize();
        Size2 zeroTextSize = TextMeasurer2.measure("0", yAxis.getTickLabelFont()).toSize();

        float availableSpace;
        float labelLength;
        // On a horizontal axis the room is the rectangle height and each label takes its height.
        // On a vertical axis the room is the width, and a label takes its width, its width plus
        // the width of "0" when rotation is on, or its height divided by the cosine of the angle.
        // For example, 45° turns a height of 10 into about 14.14.
        if (isHorizontal) {
            availableSpace = rect.getHeight();
            labelLength = layout.getHeight();
        } else {
            availableSpace = rect.getWidth();

            if (hasLabelRotation) {
                labelLength = (float) layout.getWidth() + zeroTextSize.getWidth();
            } else if (yAxis.getLabelAngle() == 0) {
                labelLength = layout.getWidth();
            } else if (yAxis.getLabelAngle() != 90 && yAxis.getLabelAngle() != -90) {
                labelLength = (float) (layout.getHeight() / MathHelper.cos(MathHelper.abs(yAxis.getLabelAngle()) * Math.PI / 180.0));
            } else {
                labelLength = layout.getHeight();
            }
        }

        // initialArea follows the current unit scale as the loop coarsens it, starting from the
        // axis base unit scale.
        int initialArea = yAxis.getAxis().getBaseUnitScale();

        int categoryCount = yAxis.getCategoryCount();

        if (yAxis.isAutoMajorUnit() && yAxis.isAutoMinorUnit()) {
            if (hasLabelRotation && !uniqueCategoriesOnDateAxis) {
                yAxis.setMajorUnitScale(1);
                yAxis.setMinorUnitScale(1);
                yAxis.setMajorUnit(1.0);
                yAxis.setMinorUnit(1.0);
                // rotate the labels first, then use coarser units
                while (categoryCount * (labelLength + labelGap) > availableSpace) {
                    // With rotation on, crowded labels first turn to 45°, then to 90° with twice
                    // the height as their length. After that the unit coarsens and the angle
                    // resets to 0, so every coarser unit retries the angle sequence.
                    switch (yAxis.getLabelAngle()) {
                        case 0:
                            yAxis.setLabelAngle(45);
                            labelLength = (float) (layout.getHeight()
                                    / MathHelper.cos(MathHelper.abs(yAxis.getLabelAngle()) * Math.PI / 180.0));
                            continue;
                        case 45:
                            yAxis.setLabelAngle(90);
                            labelLength = layout.getHeight() * 2.0F;
                            continue;
                        case 90: {
                            // At scale 1 the major unit goes 1 → 2 → 7, then to 1 month; months go
                            // 1 → 2, then to 1 year; years grow by 1. categoryCount is recomputed
                            // from the unit count at the new scale, divided by the major unit, so
                            // each pass shows fewer labels and the loop ends.
                            switch (initialArea) {
                                case 1:
                                    if (yAxis.getMajorUnit() == 1.0) {
                                        yAxis.setMajorUnit(2.0);
                                        break;
                                    }
                                    if (yAxis.getMajorUnit() == 2.0) {
                                        yAxis.setMajorUnit(7.0);
                                        break;
                                    }
                                    yAxis.setMajorUnit(1.0);
                                    initialArea = 2;  // advance to monthly
                                    yAxis.setMajorUnitScale(2);
                                    yAxis.setMinorUnitScale(2);
                                    break;
                                case 2:
                                    if (yAxis.getMajorUnit() == 1.0) {
                                        yAxis.setMajorUnit(2.0);
                                        break;
                                    }
                                    yAxis.setMajorUnit(1.0);
                                    initialArea = 3;  // advance to yearly
                                    yAxis.setMajorUnitScale(3);
                                    yAxis.setMinorUnitScale(3);
                                    break;
                                case 3:
                                    yAxis.setMajorUnit(yAxis.getMajorUnit() + 1.0);
                                    break;
                                default:
                                    break;
                            }

                            yAxis.setLabelAngle(0);
                            labelLength = layout.getWidth();
                            int unitCount = yAxis.getUnitCount(initialArea);
                            if (unitCount == 0) {
                                unitCount = 1;
                            }
                            categoryCount = ObjectCasts.toInt32(Double.valueOf(unitCount / yAxis.getMajorUnit()), 14);
                            continue;
                        }
                        // Any other angle leaves the settings alone and ends the layout.
                        default:
                            // other angles are not adjusted
                            return;
                    }
                }
            } else {
                // Without rotation, or when the categories were numbered, only the units change.
                fitDateUnits(yAxis, categoryCount, labelLength, availableSpace);
            }
        } else if (yAxis.isAutoMajorUnit() && !yAxis.isAutoMinorUnit()) {
            fitDateUnitsWithRotation(categoryCount, uniqueCategoriesOnDateAxis, yAxis, labelLength, availableSpace, layout.cloneSize());
        } else if (!yAxis.isAutoMajorUnit() && yAxis.isAutoMinorUnit()) {
            rotateLabelsForFit(categoryCount, uniqueCategoriesOnDateAxis, yAxis, labelLength, availableSpace, layout.cloneSize());
        } else {
            rotateLabelsForFitSimple(categoryCount, uniqueCategoriesOnDateAxis, yAxis, labelLength, availableSpace, layout.cloneSize());
        }
    }

    /**
     * If every category fits, the units are one base unit each. Otherwise it finds how many
     * categories share one label's room, and picks a unit of about that many categories at the
     * base scale, or a coarser scale when that count is large.
     */
    private static void fitDateUnits(ChartAxis yAxis, int categoryCount, float labelLength, float availableSpace) {
        float labelGap = 0.0F;
        if (categoryCount * (labelLength + labelGap) < availableSpace) {
            yAxis.setMajorUnit(1.0);
            yAxis.setMinorUnit(1.0);
            yAxis.setMajorUnitScale(yAxis.getAxis().getBaseUnitScale());
            yAxis.setMinorUnitScale(yAxis.getAxis().getBaseUnitScale());
        } else {
            // At least one label per space is assumed, even when one label is longer than the room.
            int labelsPerSpace = Math.max(1, ObjectCasts.toInt32(Float.valueOf(availableSpace / (labelLength + labelGap)), 13));
            // This is ceiling division. For example, 100 categories with 30-long labels in 300 of
            // room give 10 labels of room, so 100 / 10 = 10, and at scale 1 that falls in the 8 to
            // 14 tier: major 14, minor 7.
            int categoryRestricted = categoryCount % labelsPerSpace == 0
                    ? categoryCount / labelsPerSpace : categoryCount / labelsPerSpace + 1;

            if (yAxis.getAxis().getBaseUnitScale() == 1) {
                if (categoryRestricted <= 2) {
                    yAxis.setMajorUnit((double) categoryRestricted);
                    yAxis.setMinorUnit(1.0);
                    yAxis.setMajorUnitScale(yAxis.getAxis().getBaseUnitScale());
                    yAxis.setMinorUnitScale(yAxis.getAxis().getBaseUnitScale());
                } else if (categoryRestricted > 2 && categoryRestricted <= 7) {
                    yAxis.setMajorUnit(7.0);
                    yAxis.setMinorUnit(1.0);
                    yAxis.setMajorUnitScale(yAxis.getAxis().getBaseUnitScale());
                    yAxis.setMinorUnitScale(yAxis.getAxis().getBaseUnitScale());
                } else if (categoryRestricted > 7 && categoryRestricted <= 14) {
                    yAxis.setMajorUnit(14.0);
                    yAxis.setMinorUnit(7.0);
                    yAxis.setMajorUnitScale(yAxis.getAxis().getBaseUnitScale());
                    yAxis.setMinorUnitScale(yAxis.getAxis().getBaseUnitScale());
                } else if (categoryRestricted > 14 && categoryRestricted <= 30) {
                    yAxis.setMajorUnit(1.0);
                    yAxis.setMinorUnit(1.0);
                    yAxis.setMajorUnitScale(2); // months
                    yAxis.setMinorUnitScale(2);
                } else if (categoryRestricted > 30 && categoryRestricted <= 360) {
                    // For 31 to 360 categories per label the unit becomes months, one per 30
                    // categories, rounded up. For example, 37 gives 2 months with a minor unit of
                    // 1.
                    yAxis.setMajorUnit(categoryRestricted % 30 == 0 ? (double) (categoryRestricted / 30) : categoryRestricted / 30 + 1);
                    yAxis.setMinorUnit(ObjectCasts.toInt32(Double.valueOf(yAxis.getMajorUnit() / 2.0), 14) == 0 ? 1.0
                            : ObjectCasts.toInt32(Double.valueOf(yAxis.getMajorUnit() / 2.0), 14));
                    yAxis.setMajorUnitScale(2);
                    yAxis.setMinorUnitScale(2);
                } else {
                    yAxis.setMajorUnit(categoryRestricted % 360 == 0 ? (double) (categoryRestricted / 360) : categoryRestricted / 360 + 1);
                    yAxis.setMinorUnit(ObjectCasts.toInt32(Double.valueOf(yAxis.getMajorUnit() / 2.0), 14) == 0 ? 1.0
                            : ObjectCasts.toInt32(Double.valueOf(yAxis.getMajorUnit() / 2.0), 14));
                    yAxis.setMajorUnitScale(3); // years
                    yAxis.setMinorUnitScale(3);
                }
            } else if (yAxis.getAxis().getBaseUnitScale() == 2) {
                // At base scale 2 fewer than 12 gives that many months; more gives years, one per
                // 12, rounded up.
                if (categoryRestricted < 12) {
                    yAxis.setMajorUnit((double) categoryRestricted);
                    yAxis.setMinorUnit(ObjectCasts.toInt32(Double.valueOf(yAxis.getMajorUnit() / 2.0), 14) == 0 ? 1.0
                            : ObjectCasts.toInt32(Double.valueOf(yAxis.getMajorUnit() / 2.0), 14));
                    yAxis.setMajorUnitScale(2);
                    yAxis.setMinorUnitScale(2);
                } else {
                    yAxis.setMajorUnit(categoryRestricted % 12 == 0 ? (double) (categoryRestricted / 12) : categoryRestricted / 12 + 1);
                    yAxis.setMinorUnit(ObjectCasts.toInt32(Double.valueOf(yAxis.getMajorUnit() / 2.0), 14) == 0 ? 1.0
                            : ObjectCasts.toInt32(Double.valueOf(yAxis.getMajorUnit() / 2.0), 14));
                    yAxis.setMajorUnitScale(3); // years
                    yAxis.setMinorUnitScale(3);
                }
            } else {
                // Any other base scale uses the count directly as a number of years.
                yAxis.setMajorUnit((double) categoryRestricted);
                yAxis.setMinorUnit(ObjectCasts.toInt32(Double.valueOf(yAxis.getMajorUnit() / 2.0), 14) == 0 ? 1.0
                        : ObjectCasts.toInt32(Double.valueOf(yAxis.getMajorUnit() / 2.0), 14));
                yAxis.setMajorUnitScale(3); // years
                yAxis.setMinorUnitScale(3);
            }
        }
    }

    /**
     * With the major unit automatic and the minor unit fixed, labels are counted at the minor
     * unit. If they fit, the major unit equals the minor one. Otherwise labels may rotate, and a
     * major unit is chosen from tiers like fitDateUnits, never below the minor unit when both
     * share a scale.
     */
    private static void fitDateUnitsWithRotation(int categoryCount, boolean uniqueCategoriesOnDateAxis, ChartAxis yAxis, float labelLength, float availableSpace, Size2 layout) {
        int maximum = ObjectCasts.toInt32(Double.valueOf(yAxis.getMaximum()), 14);
        int minimum = ObjectCasts.toInt32(Double.valueOf(yAxis.getMinimum()), 14);
        float labelGap = 0.0F;
        boolean hasLabelRotation = yAxis.hasLabelRotation();

        int unitCount = StackedValues.roundToInt((float) (AxisLabelLayout3.countUnits(yAxis.getMinorUnitScale(), maximum, minimum, false) / yAxis.getMinorUnit()));
        int labelCount;
        // When the axis crosses between categories or the chart has a data table, one extra label
        // is counted; otherwise at least one label is assumed.
        if (!yAxis.isCrossBetweenCategories() && !yAxis.getChartView().getChart().hasDataTable()) {
            labelCount = unitCount;
            if (labelCount == 0) {
                labelCount = 1;
            }
        } else {
            labelCount = unitCount + 1;
        }

        while (true) {
            if (labelCount * (labelLength + labelGap) < availableSpace) {
                yAxis.setMajorUnitScale(yAxis.getMinorUnitScale());
                yAxis.setMajorUnit(yAxis.getMinorUnit());
                return;
            }

            if (!hasLabelRotation || uniqueCategoriesOnDateAxis) {
                break;
            }

            // With rotation allowed and the categories not numbered, 0° becomes 45° and the fit is
            // tested again. 45° becomes 90° using the unrotated height, and the loop stops without
            // testing again.
            if (yAxis.getLabelAngle() == 0) {
                yAxis.setLabelAngle(45);
                labelLength = (float) (layout.getHeight()
                        / MathHelper.cos(MathHelper.abs(yAxis.getLabelAngle()) * Math.PI / 180.0));
                continue;
            }

            if (yAxis.getLabelAngle() == 45) {
                yAxis.setLabelAngle(90);
                labelLength = layout.getHeight();
            }
            break;
        }

        // Rotated labels are counted at twice their length for the unit choice below.
        if (hasLabelRotation && !uniqueCategoriesOnDateAxis && yAxis.getLabelAngle() > 0) {
            labelLength *= 2.0F;
        }

        // labelsPerSpace is at least 1, so even a label longer than the room gives a usable
        // divisor.
        int labelsPerSpace = Math.max(1, ObjectCasts.toInt32(Float.valueOf(availableSpace / (labelLength + labelGap)), 13));

        int labelsCount = labelCount % labelsPerSpace == 0 ? labelCount / labelsPerSpace : labelCount / labelsPerSpace + 1;

        // At base scale 1 the tiers are the same as in fitDateUnits. A minor unit already at a
        // coarser scale becomes the major unit, so major ticks never fall between minor ones.
        if (yAxis.getAxis().getBaseUnitScale() == 1) {
            if (labelsCount <= 2) {
                if (yAxis.getMinorUnitScale() > yAxis.getAxis().getBaseUnitScale()) {
                    yAxis.setMajorUnitScale(yAxis.getMinorUnitScale());
                    yAxis.setMajorUnit(yAxis.getMinorUnit());
                } else {
                    yAxis.setMajorUnitScale(yAxis.getAxis().getBaseUnitScale());
                    yAxis.setMajorUnit((double) labelsCount);
                    if (yAxis.getMajorUnit() < yAxis.getMinorUnit()) {
                        yAxis.setMajorUnit(yAxis.getMinorUnit());
                    }
                }
            } else if (labelsCount > 2 && labelsCount <= 7) {
                if (yAxis.getMinorUnitScale() > yAxis.getAxis().getBaseUnitScale()) {
                    yAxis.setMajorUnitScale(yAxis.getMinorUnitScale());
                    yAxis.setMajorUnit(yAxis.getMinorUnit());
                } else {
                    yAxis.setMajorUnitScale(yAxis.getAxis().getBaseUnitScale());
                    yAxis.setMajorUnit(7.0);
                    if (yAxis.getMajorUnit() < yAxis.getMinorUnit()) {
                        yAxis.setMajorUnit(yAxis.getMinorUnit());
                    }
                }
            } else if (labelsCount > 7 && labelsCount <= 14) {
                if (yAxis.getMinorUnitScale() > yAxis.getAxis().getBaseUnitScale()) {
                    yAxis.setMajorUnitScale(yAxis.getMinorUnitScale());
                    yAxis.setMajorUnit(yAxis.getMinorUnit());
                } else {
                    yAxis.setMajorUnitScale(yAxis.getAxis().getBaseUnitScale());
                    yAxis.setMajorUnit(14.0);
                    if (yAxis.getMajorUnit() < yAxis.getMinorUnit()) {
                        yAxis.setMajorUnit(yAxis.getMinorUnit());
                    }
                }
            } else if (labelsCount > 14 && labelsCount <= 30) {
                if (yAxis.getMinorUnitScale() == 3) {
                    yAxis.setMajorUnitScale(yAxis.getMinorUnitScale());
                    yAxis.setMajorUnit(yAxis.getMinorUnit());
                } else {
                    // In months
                    yAxis.setMajorUnitScale(2);
                    yAxis.setMajorUnit(1.0);

                    if (yAxis.getMajorUnit() < yAxis.getMinorUnit() && yAxis.getMinorUnitScale() == 2) {
                        yAxis.setMajorUnit(yAxis.getMinorUnit());
                    }
                }
            } else if (labelsCount > 30 && labelsCount <= 360) {
                if (yAxis.getMinorUnitScale() == 3) {
                    yAxis.setMajorUnitScale(yAxis.getMinorUnitScale());
                    yAxis.setMajorUnit(yAxis.getMinorUnit());
                } else {
                    yAxis.setMajorUnitScale(2);
                    yAxis.setMajorUnit(labelsCount % 30 == 0 ? (double) (labelsCount / 30) : labelsCount / 30 + 1);

                    if (yAxis.getMajorUnit() < yAxis.getMinorUnit() && yAxis.getMinorUnitScale() == 2) {
                        yAxis.setMajorUnit(yAxis.getMinorUnit());
                    }
                }
            } else {
                yAxis.setMajorUnit(labelsCount % 360 == 0 ? (double) (labelsCount / 360) : labelsCount / 360 + 1);

                yAxis.setMajorUnitScale(3);
                if (yAxis.getMajorUnit() < yAxis.getMinorUnit() && yAxis.getMinorUnitScale() == 3) {
                    yAxis.setMajorUnit(yAxis.getMinorUnit());
                }
            }
        } else if (yAxis.getAxis().getBaseUnitScale() == 2) {
            // At base scale 2, fewer than 12 labels keep months, unless the minor unit is in
            // another scale; more labels use years, rounded up, but never fewer than the minor
            // unit.
            if (labelsCount < 12) {
                if (yAxis.getMinorUnitScale() == 2) {
                    if (yAxis.getMinorUnit() <= labelsCount) {
                        yAxis.setMajorUnit((double) labelsCount);
                        yAxis.setMajorUnitScale(2);
                    } else {
                        yAxis.setMajorUnit(yAxis.getMinorUnit());
                        yAxis.setMajorUnitScale(2);
                    }
                } else {
                    yAxis.setMajorUnit(yAxis.getMinorUnit());
                    yAxis.setMajorUnitScale(3);
                }
            } else {
                int years = labelsCount % 12 == 0 ? labelsCount / 12 : labelsCount / 12 + 1;

                if (yAxis.getMinorUnitScale() == 2) {
                    yAxis.setMajorUnit((double) years);
                    yAxis.setMajorUnitScale(3);
                } else if (yAxis.getMinorUnit() <= years) {
                    yAxis.setMajorUnit((double) years);
                    yAxis.setMajorUnitScale(3);
                } else {
                    yAxis.setMajorUnit(yAxis.getMinorUnit());
                    yAxis.setMajorUnitScale(3);
                }
            }
        } else {
            // Other base scales use years: the label count or the minor unit, whichever is larger.
            if (yAxis.getMinorUnit() <= labelsCount) {
                yAxis.setMajorUnit((double) labelsCount);
            } else {
                yAxis.setMajorUnit(yAxis.getMinorUnit());
            }
            // Years
            yAxis.setMajorUnitScale(3);
        }
    }

    /**
     * With the major unit fixed and the minor unit automatic, the minor unit is half the major
     * one, at least 1, at the same scale; for example, major 6 gives 3. The labels then only
     * rotate, 0° to 45° to 90°, while they do not fit.
     */
    private static void rotateLabelsForFit(int categoryCount, boolean uniqueCategoriesOnDateAxis, ChartAxis yAxis, float labelLength, float availableSpace, Size2 layout) {
        boolean hasLabelRotation = yAxis.hasLabelRotation();
        int maximum = ObjectCasts.toInt32(Double.valueOf(yAxis.getMaximum()), 14);
        int minimum = ObjectCasts.toInt32(Double.valueOf(yAxis.getMinimum()), 14);
        float labelGap = 0.0F;

        yAxis.setMinorUnit(ObjectCasts.toInt32(Double.valueOf(yAxis.getMajorUnit() / 2.0), 14) == 0 ? 1.0
                : ObjectCasts.toInt32(Double.valueOf(yAxis.getMajorUnit() / 2.0), 14));
        yAxis.setMinorUnitScale(yAxis.getMajorUnitScale());

        if (hasLabelRotation && !uniqueCategoriesOnDateAxis) {
            // The label count is the number of units at the major scale divided by the major unit,
            // plus one when crossing between categories or with a data table.
            int unitCount = StackedValues.roundToInt((float) (AxisLabelLayout3.countUnits(yAxis.getMajorUnitScale(), maximum, minimum, false) / yAxis.getMajorUnit()));
            int labelCount;
            if (!yAxis.isCrossBetweenCategories() && !yAxis.getChartView().getChart().hasDataTable()) {
                labelCount = unitCount;
                if (labelCount == 0) {
                    labelCount = 1;
                }
            } else {
                labelCount = unitCount + 1;
            }

            while (labelCount * (labelLength + labelGap) > availableSpace) {
                if (yAxis.getLabelAngle() == 0) {
                    yAxis.setLabelAngle(45);
                    labelLength = (float) (layout.getHeight()
                            / MathHelper.cos(MathHelper.abs(yAxis.getLabelAngle()) * Math.PI / 180.0));
                    continue;
                }
                if (yAxis.getLabelAngle() == 45) {
                    yAxis.setLabelAngle(90);
                    return;
                }
                // other angles are not adjusted
                break;
            }
            return;
        }
    }

    /**
     * With both units fixed only rotation can change: 0° to 45°, then 90°. The label count is the
     * number of major-scale units, without dividing by the major unit, and at least 1.
     */
    private static void rotateLabelsForFitSimple(int categoryCount, boolean uniqueCategoriesOnDateAxis, ChartAxis yAxis, float labelLength, float availableSpace, Size2 layout) {
        boolean hasLabelRotation = yAxis.hasLabelRotation();
        int maximum = ObjectCasts.toInt32(Double.valueOf(yAxis.getMaximum()), 14);
        int minimum = ObjectCasts.toInt32(Double.valueOf(yAxis.getMinimum()), 14);
        float labelGap = 0.0F;

        if (hasLabelRotation && !uniqueCategoriesOnDateAxis) {
            int labelCount = StackedValues.roundToInt(AxisLabelLayout3.countUnits(yAxis.getMajorUnitScale(), maximum, minimum, false));
            if (labelCount == 0) {
                labelCount = 1;
            }

            while (labelCount * (labelLength + labelGap) > availableSpace) {
                if (yAxis.getLabelAngle() == 0) {
                    yAxis.setLabelAngle(45);
                    labelLength = (float) (layout.getHeight()
                            / MathHelper.cos(MathHelper.abs(yAxis.getLabelAngle()) * Math.PI / 180.0));
                    continue;
                }
                if (yAxis.getLabelAngle() == 45) {
                    yAxis.setLabelAngle(90);
                    return;
                }
                // other angles are not adjusted
                break;
            }
            return;
        }
    }

    /**
     * Converts each node in order with parseCategoryNumber, so categories that fail to convert
     * appear as -10000.
     */
    static List<Integer> toIntegerLabels(List<CategoryNode> list, boolean isHorizontal) {
        List integerLabels = new List<Integer>();

        for (int i = 0; i < list.size(); i++) {
            integerLabels.addItem(parseCategoryNumber(list.get_Item(i).getValue(), false));
        }

        return integerLabels;
    }

    /**
     * Fills the tick values of a logarithmic axis.
     */
    static void buildLogTicks(double maxVal, double minVal, List<Object> scale, int type, Rectangle2 rect,
                              boolean isHorizontal, ChartSeries series, ChartAxis yAxis) {
        // Works on the log scale: fixed bounds and units are converted with toLogScale before they
        // are compared with the incoming range. It generates ticks, widens the step by one whole
        // log unit until the labels fit, then converts the ends and the step back with
        // fromLogScale.
        ChartView cv = yAxis.getChartView();

        // avoid the logarithm of zero
        if (maxVal == minVal && maxVal == 0.0) {
            // A 0..0 range becomes 10..1 on the axis, and only the local maximum is changed.
            yAxis.setMaximum(10.0);
            maxVal = 10.0;
            yAxis.setMinimum(1.0);
        }

        // On b4 series an automatic maximum of 100 is pinned, and an automatic minimum is set to 1
        // when the data stays at or above 1.
        if (ChartTypeCharacterizer.b4(series.getSeries().getType())) {
            if (maxVal == 100.0 && yAxis.getAxis().isAutomaticMaxValue()) {
                yAxis.setMaximum(100.0);
            }

            if (minVal >= 1.0 && yAxis.getAxis().isAutomaticMinValue()) {
                yAxis.setMinimum(1.0);
            }
        }

        double[] axisMaximum = {0.0};
        double[] axisMinimum = {0.0};
        double[] minimum = {minVal};
        double[] maximum = {maxVal};
        double[] unit = {0.0};
        int[] labelMode = {1};

        computeLogOrLinear(axisMaximum, axisMinimum, minimum, maximum, unit, labelMode, isHorizontal, yAxis);
        double hi = axisMaximum[0];
        double lo = axisMinimum[0];
        double step = unit[0];
        int mode = labelMode[0];

        generateLogTickValues(mode, step, lo, hi, scale, yAxis);

        int labelWidth = measureLogLabelCount(isHorizontal, series, rect.cloneRect(), yAxis);

        int boxWidth;

        if (ChartTypeCharacterizer.is3DChart(cv.getChart().getType())) {
            if (isHorizontal) {
                boxWidth = ObjectCasts.toInt32(Float.valueOf(cv.getPlotLayout().getWidth()), 13);
            } else {
                boxWidth = ObjectCasts.toInt32(Float.valueOf(cv.getPlotLayout().getHeight()), 13);
            }
        } else if (isHorizontal) {
            boxWidth = rect.getWidth();
        } else {
            boxWidth = rect.getHeight();
        }

        // The step grows by one whole log unit each pass while more than three ticks remain, the
        // major unit is automatic and the labels overflow a non-zero box.
        while (yAxis.isAutoMajorUnit() && scale.size() > 3 && labelWidth > boxWidth && boxWidth != 0) {
            step += 1.0;
            generateLogTickValues(mode, step, lo, hi, scale, yAxis);

            labelWidth = measureLogLabelCount(isHorizontal, series, rect.cloneRect(), yAxis);
        }

        // Only automatic bounds and units are written back, converted out of the log scale; the
        // minor unit copies the major one.
        if (scale.size() >= 2) {
            if (yAxis.getAxis().isAutomaticMaxValue()) {
                yAxis.setMaximum(yAxis.fromLogScale(ObjectCasts.castTo(scale.get_Item(0), double.class).doubleValue()));
            }
            if (yAxis.getAxis().isAutomaticMinValue()) {
                yAxis.setMinimum(yAxis.fromLogScale(ObjectCasts.castTo(scale.get_Item(scale.size() - 1), double.class).doubleValue()));
            }
            if (yAxis.isAutoMajorUnit()) {
                yAxis.setMajorUnit(yAxis.fromLogScale(step));
            }
            if (yAxis.isAutoMinorUnit()) {
                yAxis.setMinorUnit(yAxis.getMajorUnit());
            }
        }
    }

    /**
     * Picks whole-number log bounds and the tick mode. Every branch sets the mode to 1 or 2, so
     * the downward-then-upward-from-zero mode is not produced here. A fixed maximum alone gives
     * mode 1; otherwise the ticks count up from the minimum.
     */
    private static void computeLogOrLinear(double[] axisMaximum, double[] axisMinimum, double[] minimumValue, double[] maximumValue, double[] unit, int[] labelMode, boolean isHorizontal, ChartAxis yAxis) {
        unit[0] = 1.0;

        // A fixed major unit that is non-zero on the log scale becomes the step. The bounds are
        // the minimum cut to an int and the maximum cut to an int plus one step.
        if (!yAxis.isAutoMajorUnit() && yAxis.toLogScale(yAxis.getMajorUnit()) != 0.0) {
            unit[0] = yAxis.toLogScale(yAxis.getMajorUnit());
            double min = ObjectCasts.toInt32(Double.valueOf(minimumValue[0]), 14);
            double max = ObjectCasts.toInt32(Double.valueOf(maximumValue[0]), 14) + unit[0];
            axisMinimum[0] = min;
            axisMaximum[0] = max;
            if (yAxis.getAxis().isAutomaticMaxValue() && yAxis.getAxis().isAutomaticMinValue()) {
                // When both ends are automatic and the range is not negative, the axis starts at
                // log value 0.
                if (min >= 0.0 && max >= 0.0) {
                    yAxis.setMinimum(yAxis.fromLogScale(0.0));
                    labelMode[0] = 2;
                    axisMinimum[0] = 0.0;
                } else {
                    yAxis.setMinimum(yAxis.fromLogScale(min));
                    labelMode[0] = 2;
                    axisMinimum[0] = min;
                }
            } else if (!yAxis.getAxis().isAutomaticMaxValue() && yAxis.getAxis().isAutomaticMinValue()) {
                labelMode[0] = 1;
                axisMaximum[0] = yAxis.toLogScale(yAxis.getMaximum());
                maximumValue[0] = axisMaximum[0];
            } else if (yAxis.getAxis().isAutomaticMaxValue() && !yAxis.getAxis().isAutomaticMinValue()) {
                labelMode[0] = 2;
                axisMinimum[0] = yAxis.toLogScale(yAxis.getMinimum());
                minimumValue[0] = axisMinimum[0];
            } else {
                labelMode[0] = 2;
                axisMinimum[0] = yAxis.toLogScale(yAxis.getMinimum());
                axisMaximum[0] = yAxis.toLogScale(yAxis.getMaximum());
                minimumValue[0] = yAxis.toLogScale(yAxis.getMinimum());
                maximumValue[0] = yAxis.toLogScale(yAxis.getMaximum());
            }
        } else {
            // An automatic step is one log unit, and the range is widened to whole numbers: for
            // example, 0.3..2.4 becomes 0..3.
            double min = ceilToNice(minimumValue[0]);
            double max = floorToNice(maximumValue[0]);
            axisMinimum[0] = min;
            axisMaximum[0] = max;
            if (yAxis.getAxis().isAutomaticMaxValue() && yAxis.getAxis().isAutomaticMinValue()) {
                if (min >= 0.0 && max >= 0.0) {
                    yAxis.setMinimum(yAxis.fromLogScale(0.0));
                    labelMode[0] = 2;
                    axisMinimum[0] = 0.0;
                } else {
                    yAxis.setMinimum(yAxis.fromLogScale(min));
                    labelMode[0] = 2;
                    axisMinimum[0] = min;
                }
            } else if (!yAxis.getAxis().isAutomaticMaxValue() && yAxis.getAxis().isAutomaticMinValue()) {
                labelMode[0] = 1;
                axisMaximum[0] = yAxis.toLogScale(yAxis.getMaximum());
                maximumValue[0] = axisMaximum[0];
            } else if (yAxis.getAxis().isAutomaticMaxValue() && !yAxis.getAxis().isAutomaticMinValue()) {
                labelMode[0] = 2;
                axisMinimum[0] = yAxis.toLogScale(yAxis.getMinimum());
                minimumValue[0] = axisMinimum[0];
            } else {
                labelMode[0] = 2;
                axisMinimum[0] = yAxis.toLogScale(yAxis.getMinimum());
                axisMaximum[0] = yAxis.toLogScale(yAxis.getMaximum());
                minimumValue[0] = yAxis.toLogScale(yAxis.getMinimum());
                maximumValue[0] = yAxis.toLogScale(yAxis.getMaximum());
            }
        }
    }

    /**
     * Same direction rules as generateTickValues, but without end-tick adjustment. Each walk goes
     * up to one step past its far end. For example, mode 2 with range 0..3 and step 1 gives 3, 2,
     * 1, 0; ticks beyond a fixed scaled bound are replaced by that bound.
     */
    private static void generateLogTickValues(int mode, double step, double lo, double hi, List<Object> values, ChartAxis axis) {
        values.clear();
        if (mode == 1) {
            for (double tick = hi; tick >= lo || StackedValues.subtract(lo, tick) < step; tick -= step) {
                if (!axis.getAxis().isAutomaticMinValue() && tick < axis.getScaledMinimum()) {
                    values.addItem(axis.getScaledMinimum());
                } else {
                    values.addItem(tick);
                }
            }
            return;
        }
        if (mode == 2) {
            for (double tick = lo; tick <= hi || tick < hi + step; tick += step) {
                if (!axis.getAxis().isAutomaticMaxValue() && tick > axis.getScaledMaximum()) {
                    values.addItem(axis.getScaledMaximum());
                } else {
                    values.addItem(tick);
                }
            }
            values.reverse();
            return;
        }
        for (double tick = 0.0; tick <= hi || StackedValues.subtract(tick, hi) < step; tick += step) {
            if (!axis.getAxis().isAutomaticMaxValue() && tick > axis.getScaledMaximum()) {
                values.addItem(axis.getScaledMaximum());
            } else {
                values.addItem(tick);
            }
        }
        values.reverse();
        for (double tick = 0.0 - step; tick >= lo || StackedValues.subtract(lo, tick) < step; tick -= step) {
            if (!axis.getAxis().isAutomaticMinValue() && tick < axis.getScaledMinimum()) {
                values.addItem(axis.getScaledMinimum());
            } else {
                values.addItem(tick);
            }
        }
    }

    /**
     * Despite its name, this returns a total label length in pixels: each tick label is formatted
     * from its log value, measured at the label angle, and summed. It reads the number format from
     * the series' first point, so the series needs at least one point.
     */
    private static int measureLogLabelCount(boolean isHorizontal, ChartSeries series, Rectangle2 rect, ChartAxis yAxis) {
        if (yAxis.getAxis().getTickLabelPosition() == 3) // none
        {
            return 0;
        }

        String numberFormat = ((ChartDataPoint) series.getPoints().get_Item(0)).getNumberFormat();

        boolean isSourceLinked = false;

        int labelWidth = 0;

        for (int i = 0; i < yAxis.tickValues.size(); i++) {
            double val = yAxis.fromLogScale(ObjectCasts.castTo(yAxis.tickValues.get_Item(i), double.class).doubleValue());

            // percent stacked labels are shown as percentages
            if (ChartTypeCharacterizer.b4(series.getSeries().getType())) {
                // b4 series show their labels as percentages of the value.
                val /= 100.0;
                numberFormat = "0%";
            }
            String formattedString = yAxis.hasNumberFormat()
                    ? LabelFactory.format(Double.valueOf(val), numberFormat, isSourceLinked)
                    : AxisLabelLayout3.formatValue(Double.valueOf(val), yAxis);

            Size2 maxRect = new Size2(rect.getWidth(), rect.getHeight());

            Size2 labelSize = TextMeasurer2.measureRotated(
                    formattedString,
                    yAxis.getLabelAngle(),
                    yAxis.getTickLabelFont(),
                    maxRect.cloneSize(),
                    1,
                    1).toSize();

            // The end labels count half their size because they overhang the axis ends, and each
            // label takes off padding: 2 for inner labels and 1 at the ends. For example, three
            // labels 20 wide on a horizontal axis sum to 9 + 18 + 9 = 36.
            if (isHorizontal) {
                if (i != 0 && i != yAxis.tickValues.size() - 1) {
                    labelWidth += labelSize.getWidth();
                } else {
                    labelWidth += labelSize.getWidth() / 2;
                }
            } else if (i != 0 && i != yAxis.tickValues.size() - 1) {
                labelWidth += labelSize.getHeight();
            } else {
                labelWidth += labelSize.getHeight() / 2;
            }
            // white space padding between labels
            if (i != 0 && i != yAxis.tickValues.size() - 1) {
                labelWidth -= 2;
            } else {
                labelWidth--;
            }
        }

        // 0.5 is added before the int conversion in ObjectCasts.toInt32.
        return ObjectCasts.toInt32(Double.valueOf(labelWidth + 0.5), 14);
    }

    /**
     * Rounds positive values up and negative values towards zero to a whole number.
     */
    private static double floorToNice(double a) {
        // Positive values round up and negative ones toward zero: 2.3 gives 3, 2 stays 2, and -2.3
        // gives -2.
        boolean isPositive = !(a < 0.0);
        double abs = MathHelper.abs(a);

        if (isPositive) {
            double val = StackedValues.floor(abs);

            if (val != abs) {
                val += 1.0;
            }

            return val;
        }
        return -(double) StackedValues.floor(abs);
    }

    /**
     * Rounds positive values down and negative values away from zero to a whole number.
     */
    private static double ceilToNice(double a) {
        // Positive values round down and negative ones away from zero: 2.3 gives 2 and -2.3 gives
        // -3.
        boolean isPositive = a >= 0.0;
        double abs = MathHelper.abs(a);

        if (!isPositive) {
            double val = StackedValues.floor(abs);

            if (val != abs) {
                val += 1.0;
            }

            return -val;
        }

        return StackedValues.floor(abs);
    }

    /**
     * There are no fields, so there is nothing to copy.
     */
    public void copyTo(CategoryOrder target) {
    }

    /**
     * Returns a new, stateless instance.
     */
    public CategoryOrder copy() {
        CategoryOrder dstDs = new CategoryOrder();
        copyTo(dstDs);
        return dstDs;
    }

    /**
     * Same as copy.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Any two instances compare equal, since there is no state.
     */
    private boolean isEqualTo(CategoryOrder rhs) {
        return true;
    }

    /**
     * Null and non-CategoryOrder objects are unequal; any other CategoryOrder is equal.
     */
    @Override
    public boolean equals(Object rhs) {
        if (ObjectUtils.referenceEquals(null, rhs)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, rhs)) {
            return true;
        }
        if (!(rhs instanceof CategoryOrder)) {
            return false;
        }
        return isEqualTo((CategoryOrder) rhs);
    }

    /**
     * Same as copy.
     */
    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Throws ClassCastException for objects that are not a CategoryOrder, and does nothing
     * otherwise.
     */
    @Override
    public void CloneTo(Object o) {
        copyTo((CategoryOrder) o);
    }
}
