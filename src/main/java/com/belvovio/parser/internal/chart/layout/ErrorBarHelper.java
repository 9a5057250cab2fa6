/*
 * Draws error-bar segments and their end caps clipped to a plot rectangle, removes points whose
 * category index falls outside a fixed axis range, and rounds point coordinates for rounded axes.
 * drawErrorBars walks the ErrorPoint entries of a DataLabels and sends each visible segment to
 * DrawingHelper.drawLine with the labels' line style. filterPoints deletes the same index from the
 * points list and from every series of the group. roundValues changes the group's DataPoint and
 * SeriesLine objects in place and saves the unrounded value wherever it rounds a point.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import com.belvovio.parser.internal.chart.core.layout.system.util.MathUtil;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;

final class ErrorBarHelper {

    /**
     * Nothing is drawn for a point whose errorPlus or errorMinus is NaN, whose location is empty,
     * or whose labels use error bar type 2. Type 0 draws both sides, 1 only the plus side and 3
     * only the minus side. Each segment starts at the point clamped into bounds and ends at the
     * offset point clamped into bounds, so a bar that leaves the plot is cut at the edge rather
     * than dropped.
     */
    static void drawErrorBars(ChartSpace chartSpace, DataLabels dataLabels, int chartType, Bounds bounds) {

        if (BoundsHelper.isEmpty(bounds)) {
            return;
        }

        if (dataLabels == null) {
            return;
        }

        for (int i = 0; i < dataLabels.points.size(); i++) {
            // Every entry of dataLabels.points is cast to ErrorPoint, so an entry of any other
            // type throws ClassCastException.
            ErrorPoint point = (ErrorPoint) dataLabels.points.get(i);
            PointF2 location = point.location;
            float errorPlus = point.errorPlus;
            float errorMinus = point.errorMinus;

            if (Float.isNaN(errorPlus) || Float.isNaN(errorMinus)) {
                // no error
                continue;
            }

            if (location.isEmpty()) {
                // not valid location
                continue;
            }

            if (dataLabels.getErrorBarType() == 2) {
                continue;
            }

            // Half the length of an end cap: a cap runs 3 units either side of the bar's end, 6 in
            // all.
            final int lineWidth = 3;

            boolean horizontal = dataLabels.isHorizontal();
            // A vertical chart type overrides the labels' own flag and always takes the else
            // branch.
            if (CategoryHelper.isVerticalType(chartType)) horizontal = false;

            float px = location.getX();
            float py = location.getY();

            // In this branch the bars extend along y: the point is skipped unless its x lies
            // inside the bounds, while its y is only clamped.
            if (horizontal) {
                if (px < bounds.getLeft() || px > bounds.getRight())
                    continue;

                if (py < bounds.getTop())
                    py = bounds.getTop();
                if (py > bounds.getBottom())
                    py = bounds.getBottom();

                if (dataLabels.getErrorBarType() == 0
                        || dataLabels.getErrorBarType() == 3) {
                    float x = location.getX();
                    // The minus end lies errorMinus toward smaller y. For example, with y 40,
                    // errorMinus 10 and top 35 the end is 30, clamped to 35, so the line runs from
                    // 40 to 35.
                    float y = location.getY() - errorMinus;

                    if (y < bounds.getTop())
                        y = bounds.getTop();
                    if (y > bounds.getBottom())
                        y = bounds.getBottom();

                    // A zero error would give a zero-length line, so none is drawn, but the cap
                    // below is still checked.
                    if (errorMinus != 0) {
                        DrawingHelper.drawLine(
                                chartSpace,
                                px, py, x, y,
                                dataLabels.getLineStyle());
                    }

                    if (dataLabels.isShowEndCaps()) {
                        // The cap tests the unclamped end, so a bar cut at the edge gets no cap;
                        // in the example above 30 is outside top 35 and no cap is drawn.
                        if (location.getY() - errorMinus >= bounds.getTop()
                                && location.getY() - errorMinus <= bounds.getBottom()) {
                            DrawingHelper.drawLine(
                                    chartSpace,
                                    location.getX() - lineWidth,
                                    location.getY() - errorMinus,
                                    location.getX() + lineWidth,
                                    location.getY() - errorMinus,
                                    dataLabels.getLineStyle());
                        }
                    }
                }

                if (dataLabels.getErrorBarType() == 0
                        || dataLabels.getErrorBarType() == 1) {
                    float x = location.getX();
                    // The plus end lies errorPlus toward larger y and is clamped the same way.
                    float y = location.getY() + errorPlus;

                    if (y < bounds.getTop())
                        y = bounds.getTop();
                    if (y > bounds.getBottom())
                        y = bounds.getBottom();

                    if (errorPlus != 0) {
                        DrawingHelper.drawLine(
                                chartSpace,
                                px, py, x, y,
                                dataLabels.getLineStyle());
                    }

                    if (dataLabels.isShowEndCaps()) {
                        if (location.getY() + errorPlus >= bounds.getTop()
                                && location.getY() + errorPlus <= bounds.getBottom()) {
                            DrawingHelper.drawLine(
                                    chartSpace,
                                    location.getX() - lineWidth,
                                    location.getY() + errorPlus,
                                    location.getX() + lineWidth,
                                    location.getY() + errorPlus,
                                    dataLabels.getLineStyle());
                        }
                    }
                }
            } else {
                // Here the bars extend along x: x is clamped, and a point whose y lies outside the
                // bounds is skipped.
                if (px < bounds.getLeft())
                    px = bounds.getLeft();
                if (px > bounds.getRight())
                    px = bounds.getRight();

                if (py < bounds.getTop() || py > bounds.getBottom())
                    continue;

                if (dataLabels.getErrorBarType() == 0
                        || dataLabels.getErrorBarType() == 3) {
                    // In this branch the minus end is x + errorMinus and the plus end is x -
                    // errorPlus, the reverse of the signs used for y above.
                    float x = location.getX() + errorMinus;
                    float y = location.getY();

                    if (x < bounds.getLeft())
                        x = bounds.getLeft();
                    if (x > bounds.getRight())
                        x = bounds.getRight();

                    if (errorMinus != 0) {
                        DrawingHelper.drawLine(
                                chartSpace,
                                px, py, x, y,
                                dataLabels.getLineStyle());
                    }

                    if (dataLabels.isShowEndCaps()) {
                        if (location.getX() + errorMinus >= bounds.getLeft()
                                && location.getX() + errorMinus <= bounds.getRight()) {
                            DrawingHelper.drawLine(chartSpace, location.getX() + errorMinus,
                                    location.getY() - lineWidth,
                                    location.getX() + errorMinus,
                                    location.getY() + lineWidth,
                                    dataLabels.getLineStyle());
                        }
                    }
                }

                if (dataLabels.getErrorBarType() == 0
                        || dataLabels.getErrorBarType() == 1) {
                    float x = location.getX() - errorPlus;
                    float y = location.getY();

                    if (x < bounds.getLeft())
                        x = bounds.getLeft();
                    if (x > bounds.getRight())
                        x = bounds.getRight();

                    if (errorPlus != 0) {
                        DrawingHelper.drawLine(
                                chartSpace,
                                px, py, x, y,
                                dataLabels.getLineStyle());
                    }

                    if (dataLabels.isShowEndCaps()) {
                        // Unlike the other three cap tests, this one needs the end to lie at least
                        // 0.5 inside the left and right edges, so an end exactly on an edge gets
                        // no cap here.
                        if (location.getX() - errorPlus >= bounds.getLeft() + 0.5f
                                && location.getX() - errorPlus <= bounds.getRight() - 0.5f) {
                            DrawingHelper.drawLine(
                                    chartSpace,
                                    location.getX() - errorPlus,
                                    location.getY() - lineWidth,
                                    location.getX() - errorPlus,
                                    location.getY() + lineWidth,
                                    dataLabels.getLineStyle());
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only on an axis of type 2 with a non-empty points list, a group with at least one
     * series, at least one of min and max fixed, and CategoryHelper.canFilterCategories true. Each
     * entry of points must be a DoubleItem. Its value is turned into a category index through the
     * owner's category values, and a point beyond a fixed max or below a fixed min is removed from
     * the series and from points.
     */
    static void filterPoints(Axis axis, ArrayList points, SeriesGroup group) throws Exception {
        if (axis.getAxisType() != 2)
            return;

        if (points.size() <= 0)
            return;

        if (group.getCount() <= 0)
            return;

        if (axis.isMaxAuto() && axis.isMinAuto())
            return;

        if (!CategoryHelper.canFilterCategories(axis))
            return;

        for (int i = 0; i < points.size(); i++) {
            int index = 0;
            // resolveCategoryIndex writes its result into calc[0]; the one-element array serves as
            // an output parameter.
            int[] calc = new int[] {0};
            CategoryHelper.resolveCategoryIndex(((DoubleItem) points.get(i)).getValue(),
                    axis.getOwner().getCategoryValues(), calc);

            index = calc[0];

            if (!axis.isMaxAuto()) {
                if (index > axis.getMaxValue()) {
                    removePointAt(group, i);
                    points.remove(i);
                    // Removal shifts the next point into slot i, so i is stepped back and that
                    // slot is checked again.
                    i--;
                }
            }

            if (!axis.isMinAuto()) {
                if (index < axis.getMinValue()) {
                    removePointAt(group, i);
                    points.remove(i);
                    i--;
                }
            }
        }
    }

    private static void removePointAt(SeriesGroup group, int i) throws Exception {
        // The same index is applied to every series of the group.
        for (int j = 0; j < group.getCount(); j++) {
            DataPointList list = group.getSeries(j).getDataPoints();
            // A series is changed only if it has a point at index i, so a series that is too
            // short is left as it is.
            if (list.getCount() > i) {
                list.removeAt(i);
            }
        }
    }

    /**
     * Does nothing when the series skips rounding. X values are rounded only when both hAxis and
     * the series allow it, and Y values whenever vAxis is rounded. A positive value is first
     * copied to its original field and then replaced by MathUtil.round with 10 places; a zero or
     * negative value is not rounded and marks the point invalid instead. Under the X condition,
     * SeriesLine high and low values are rounded when positive and otherwise left unchanged, with
     * no invalid flag.
     */
    static void roundValues(Axis hAxis, Axis vAxis, SeriesGroup group,
                            Series series) {

        if (series.isRoundingSkipped()) {
            return;
        }

        final int placesAfterComma = 10;

        if (hAxis.isRounded() && series.isXRounded()) {
            for (int i = 0; i < group.getCount(); i++) {
                for (int j = 0; j < group.getItem(i).getPoints().getCount(); j++) {
                    DataPoint point = group.getSeries(i).getDataPoints().getPoint(j);
                    if (point != null) {
                        if (point.getX() > 0) {
                            point.setOriginalX(point.getX());
                            point.setX(MathUtil.round(point.getX(), placesAfterComma));
                        } else {
                            point.setInvalid(true);
                        }
                    }
                }
            }

            if (group.hasLines()) {
                for (int j = 0; j < group.getLines().size(); j++) {
                    SeriesLine sl = (SeriesLine) group.getLines().get(j);
                    if (sl != null) {
                        if (sl.getHighValue() > 0) {
                            sl.setHighValue(MathUtil.round(sl.getHighValue(), placesAfterComma));
                        }
                        if (sl.getLowValue() > 0) {
                            sl.setLowValue(MathUtil.round(sl.getLowValue(), placesAfterComma));
                        }
                    }
                }
            }
        }

        if (vAxis.isRounded()) {
            for (int i = 0; i < group.getCount(); i++) {
                for (int j = 0; j < group.getItem(i).getPoints().getCount(); j++) {
                    DataPoint point = group.getSeries(i).getDataPoints().getPoint(j);
                    if (point != null) {
                        if (point.getY() > 0) {
                            point.setOriginalY(point.getY());
                            point.setY(MathUtil.round(point.getY(), placesAfterComma));
                        } else {
                            point.setInvalid(true);
                        }
                    }
                }
            }
        }
    }
}
