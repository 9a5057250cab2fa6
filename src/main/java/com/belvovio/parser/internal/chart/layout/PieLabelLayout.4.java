package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.chart.rendering.layout.shape.geometry.collections.CollectionUtil;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.chart.rendering.layout.shape.geometry.model.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.chart.rendering.layout.shape.geometry.model.drawing2d.GraphicsState2;
import java.util.ArrayList;

/**
 * Lays out and renders pie charts and their labels.
 */
final class PieLabelLayout {
    private static float minSliceRatio = 0.05f;
    private static float labelRadiusRatio = 0.6f;

    /**
     * Draws a pie series whose split-off points are shown in a secondary pie,
     * with the connector lines between both pies and the data labels.
     *
     * @param g      canvas to draw on
     * @param coords chart context
     * @param grs    plot area bounds
     * @param series series to draw
     */
    private static void renderPie(Canvas g, ChartContext coords, Bounds grs, Series series) throws Exception {
        int offset = coords.getMainPieRadius();
        int offset2 = coords.getSecondaryPieRadius();
        coords.getPieGap();
        DataPoint mainPoint = series.getAggregatePoint();

        //center of the main pie
        int main_cx = grs.getX() + offset;
        int main_cy = grs.getY() + grs.getHeight() / 2;
        //center of the small pie
        int exp_cx = grs.getX() + grs.getWidth() - offset2;
        int exp_cy = grs.getY() + grs.getHeight() / 2;

        coords.getLabelStyle();
        int SeriesNumber = series.getIndex();
        PointCollection dpc = series.getPoints();
        int numPoints = dpc.getCount();
        double exp_sum = 0;
        double sum = 0;
        ArrayList<DataPoint> values = new ArrayList<>();
        ArrayList<Double> values1 = new ArrayList<>();
        ArrayList<DataPoint> values2 = new ArrayList<>();
        ArrayList<Double> values3 = new ArrayList<>();
        double removedSum = 0;
        int threshold = 0;

        // This holds the absolute total of all points before any split, and it is the base for the
        // split-type-3 percentage and for the label percentages. A zero total makes the division
        // below give NaN or infinity.
        for (int i = 0; i < numPoints; i++) {
            removedSum += Math.abs(dpc.get(i).getValue());
        }

        // Split type 4 moves the points whose indices are listed in the split indices to the
        // secondary pie, and every other point stays on the main pie. A null or empty index list
        // leaves all points on the main pie.
        if (series.getSplitType() == 4) {

            for (int i = 0; i < numPoints; i++) {
                int j = 0;
                while (series.getSplitIndices() != null && j < series.getSplitIndices().length) {
                    if (i == series.getSplitIndices()[j]) {
                        dpc.getPoint(i).secondary = true;
                        CollectionUtil.add(values2, dpc.get(i));
                        CollectionUtil.add(values3, Double.valueOf(Math.abs(dpc.get(i).getValue())));
                        exp_sum += Math.abs(dpc.get(i).getValue());
                        break;
                    }
                    j++;
                }
                // The inner loop ends with j equal to the list length only when no index matched,
                // so this test is what keeps a point from landing in both pies.
                if (series.getSplitIndices() == null || series.getSplitIndices().length == 0 || j == series.getSplitIndices().length) // point not selected for the secondary pie
                {
                    CollectionUtil.add(values, dpc.get(i));
                    CollectionUtil.add(values1, Double.valueOf(Math.abs(dpc.get(i).getValue())));
                    sum += Math.abs(dpc.get(i).getValue());
                }
            }

        } else if (series.getSplitType() == 3) {

            for (int i = 0; i < numPoints; i++) {
                // Split type 3 compares each point's share of the whole series, in percent, with
                // the split value. For example, a value of 5 out of a total of 200 is 2.5, so it
                // moves to the secondary pie when the split value is 3. The signed value is used
                // here, so a negative point always falls below a positive split value.
                if (dpc.get(i).getValue() / removedSum * 100 >= series.getSplitValue()) {
                    CollectionUtil.add(values, dpc.get(i));
                    CollectionUtil.add(values1, Double.valueOf(Math.abs(dpc.get(i).getValue())));
                    sum += Math.abs(dpc.get(i).getValue());
                } else {
                    dpc.getPoint(i).secondary = true;
                    CollectionUtil.add(values2, dpc.get(i));
                    CollectionUtil.add(values3, Double.valueOf(Math.abs(dpc.get(i).getValue())));
                    exp_sum += Math.abs(dpc.get(i).getValue());
                }
            }

        } else if (series.getSplitType() == 2) {

            for (int i = 0; i < numPoints; i++) {
                // Split type 2 compares the raw signed value with the split value. The secondary
                // pie still receives the absolute value.
                if (dpc.get(i).getValue() >= series.getSplitValue()) {
                    CollectionUtil.add(values, dpc.get(i));
                    CollectionUtil.add(values1, Double.valueOf(Math.abs(dpc.get(i).getValue())));
                    sum += Math.abs(dpc.get(i).getValue());
                } else {
                    dpc.getPoint(i).secondary = true;
                    CollectionUtil.add(values2, dpc.get(i));
                    CollectionUtil.add(values3, Double.valueOf(Math.abs(dpc.get(i).getValue())));
                    exp_sum += Math.abs(dpc.get(i).getValue());
                }
            }

        } else {

            // Split type 1 sends the last N points to the secondary pie, with N capped at the
            // point count. Every other type sends the last third, rounded. For example, 7 points
            // give round(2.33) = 2 points on the secondary pie.
            if (series.getSplitType() == 1) {
                threshold = (int) series.getSplitValue();
                if (threshold > numPoints) {
                    threshold = numPoints;
                }
            } else {
                threshold = MathUtil.round((numPoints / 3f));
            }

            int j;
            for (int i = 0; i < numPoints; i++) {
                if ((j = i) < (numPoints - threshold)) {
                    CollectionUtil.add(values, dpc.get(j));
                    CollectionUtil.add(values1, Double.valueOf(Math.abs(dpc.get(j).getValue())));
                    sum += Math.abs(dpc.get(j).getValue());
                } else {
                    dpc.getPoint(j).secondary = true;
                    CollectionUtil.add(values2, dpc.get(j));
                    CollectionUtil.add(values3, Double.valueOf(Math.abs(dpc.get(j).getValue())));

                    exp_sum += Math.abs(dpc.get(j).getValue());
                }
            }
        }


        // Slot 0 of the main-pie lists always holds the aggregate point, whose size is the
        // secondary total. When nothing was split it gets 0, so the loops below skip drawing it,
        // but it still keeps index 0 for the labels.
        if (values3.size() == 0) {
            values1.add(0, (Double.valueOf(0)));
            values.add(0, mainPoint);
        } else {
            values1.add(0, (Double.valueOf(exp_sum)));
            sum += exp_sum;
            values.add(0, mainPoint);
        }
        double angle = 0;
        if (sum == 0) {
            angle = 0;
        } else {
            // The main pie starts at minus half the aggregate slice, so that slice sits centred on
            // the 0° axis facing the secondary pie. For example, an aggregate of 25 out of a sum
            // of 100 covers 90°, so drawing starts at -45°.
            angle = -Math.abs(values1.get(0)) / sum * 360 / 2;
        }
        if (values1.size() == 1) {
            angle = 0;
        }
        double sumAngle = 0;
        // The radius shrinks by the series explosion so that exploded slices stay inside the
        // allotted radius. For example, a radius of 100 with 25% explosion gives 80.
        double radius = (double) offset / (1f + series.getExplosion() / 100f);
        RectangleF2 rect = new RectangleF2((float) (main_cx - radius), (float) (main_cy - radius), (float) (2 * radius), (float) (2 * radius));
        double angle2 = -angle;

        // The fill pass and the outline pass below both walk the same angles from the same start.
        // The fill pass records each point's bounds and start and end angles, which later layout
        // relies on.
        for (int i = 0; i < values1.size(); i++) {
            if (values1.get(i) != 0) {
                if (i == 0) {
                    Color color = coords.getPalette(series.getColorIndex()).getColor(numPoints);
                    if (mainPoint != null) {
                        mainPoint.getFill().setColor(color);
                    }
                }
                DataPoint dp = values.get(i);
                double sweepAngle0 = percentToAngle(values1.get(i), sum);
                // A zero sweep is bumped to a tiny angle so the path and the rotated bounds never
                // get a zero-size arc.
                if (sweepAngle0 == 0) {
                    sweepAngle0 = 0.001;
                }
                PointF2 center = new PointF2(main_cx, main_cy);
                GraphicsState2 gState = null;
                if (dp.getExplosion() > 0) {
                    gState = g.save();
                    center = applyExplosion(dp, rect, angle, (float) (sweepAngle0 == 0 ? 0.01 : sweepAngle0), angle2);
                }
                GraphicsPath2 path = new GraphicsPath2();
                path.addPie(rect.getX(), rect.getY(),
                        rect.getWidth(), rect.getHeight(), (float) angle, (float) sweepAngle0);
                RectangleF2 rectf = computeRotatedBounds(rect, (float) angle, (float) sweepAngle0);

                Brush2 br = BrushFactory.create(dp.getFill(), rectf);
                g.fillPath(br, path);
                if (br != null) {
                    br.release();
                }
                if (dp.getExplosion() > 0) {
                    g.restore(gState);
                }
                dp.setBounds(new RectangleF2(center.getX(), center.getY(), rect.getWidth() / 2, rect.getHeight() / 2));
                //apply angles values to points
                dp.setStartAngle((float) (angle));
                dp.setEndAngle((float) (angle + sweepAngle0));
                angle += sweepAngle0;
                angle2 -= sweepAngle0;
            }
        }
        // The start angle is reset so the outline pass lines up with the fill pass. All fills are
        // drawn before any outline so that no slice covers a neighbour's border.
        angle = 0;
        if (sum == 0) {
            angle = 0;
        } else {
            angle = -Math.abs(values1.get(0)) / sum * 360 / 2;
        }
        if (values1.size() == 1) {
            angle = 0;
        }
        angle2 = -angle;
        for (int i = 0; i < values1.size(); i++) {
            if (values1.get(i) != 0) {
                DataPoint dp = values.get(i);

                Pen2 pen = DrawingHelper.createPen(dp.getLine());
                double sweepAngle0 = percentToAngle(values1.get(i), sum);
                if (sweepAngle0 == 0) {
                    sweepAngle0 = 0.001;
                }
                GraphicsState2 gState = null;
                if (dp.getExplosion() > 0) {
                    gState = g.save();
                    applyExplosion(dp, rect, angle, (float) (sweepAngle0 == 0 ? 0.01 : sweepAngle0), angle2);
                }
                GraphicsPath2 path = new GraphicsPath2();
                // A full 360° sweep is outlined as a whole pie instead of a pie path.
                if (sweepAngle0 == 360) {
                    path.addWholePie(rect, (float) angle, (float) sweepAngle0);
                } else {
                    path.addPie(rect.getX(), rect.getY(),
                            rect.getWidth(), rect.getHeight(), (float) angle, (float) sweepAngle0);
                }
                g.drawPath(pen, path);
                if (dp.getExplosion() > 0) {
                    g.restore(gState);
                }
                if (pen != null) {
                    pen.dispose();
                }
                angle += sweepAngle0;
                angle2 -= sweepAngle0;
            }
        }

        // The secondary pie starts at plus half the aggregate angle. This gives the same offset as
        // the main pie's start, mirrored to the opposite side of the axis.
        angle = 0;
        if (sum == 0) {
            angle = 0;
        } else {
            angle = Math.abs(values1.get(0)) / sum * 360 / 2;
        }
        if (values1.size() == 1) {
            angle = 0;
        }
        //secondary pie bounds
        double radius2 = (double) offset2 / (1f + series.getExplosion() / 100f);
        RectangleF2 rect2 = new RectangleF2((float) (exp_cx - radius2), (float) (exp_cy - radius2), (float) (2 * radius2), (float) (2 * radius2));
        angle2 = -angle;

        for (int i = 0; i < values3.size(); i++) {
            if (values3.get(i) != 0) {
                DataPoint dp = values2.get(i);
                // Secondary slices are sized against the secondary total only, so they always fill
                // the whole secondary circle.
                double sweepAngle0 = percentToAngle(values3.get(i), exp_sum);
                if (sweepAngle0 == 0) {
                    sweepAngle0 = 0.001;
                }
                PointF2 center = new PointF2(exp_cx, exp_cy);
                GraphicsState2 gState = null;
                if (dp.getExplosion() > 0) {
                    gState = g.save();
                    center = applyExplosion(dp, rect2, angle, (float) (sweepAngle0 == 0 ? 0.01 : sweepAngle0), angle2);
                }
                GraphicsPath2 path = new GraphicsPath2();
                path.addPie(rect2.getX(), rect2.getY(), rect2.getWidth(), rect2.getHeight(), (float) angle, (float) sweepAngle0);
                RectangleF2 rectf = computeRotatedBounds(rect2, (float) angle, (float) sweepAngle0);
                Brush2 b = BrushFactory.create(dp.getFill(), rectf);
                try {
                    g.fillPath(b, path);
                } finally {
                    if (b != null) {
                        b.dispose();
                    }
                }
                if (dp.getExplosion() > 0) {
                    g.restore(gState);
                }
                dp.setBounds(new RectangleF2(center.getX(), center.getY(), rect2.getWidth() / 2, rect2.getHeight() / 2));
                //apply angles values to points
                dp.setStartAngle((float) (angle));
                dp.setEndAngle((float) (angle + sweepAngle0));
                angle += sweepAngle0;
                angle2 -= sweepAngle0;
            }
        }
        angle = 0;
        if (sum == 0) {
            angle = 0;
        } else {
            angle = Math.abs(values1.get(0)) / sum * 360 / 2;
        }
        if (values1.size() == 1) {
            angle = 0;
        }
        angle2 = -angle;
        // The start angle and sweep of each secondary slice are kept so the connector-line code
        // can find which slice a tangent point falls on. Entries for zero-valued points stay 0.
        double[] angles = new double[values3.size()];
        double[] angles2 = new double[values3.size()];
        for (int i = 0; i < values3.size(); i++) {
            if (values3.get(i) != 0) {
                DataPoint dp = values2.get(i);
                GraphicsState2 gState = null;
                Pen2 pen = DrawingHelper.createPen(dp.getLine());
                double sweepAngle0;
                try {
                    sweepAngle0 = percentToAngle(values3.get(i), exp_sum);
                    if (sweepAngle0 == 0) {
                        sweepAngle0 = 0.001;
                    }
                    if (dp.getExplosion() > 0) {
                        gState = g.save();
                        applyExplosion(dp, rect2, angle, (float) (sweepAngle0 == 0 ? 0.01 : sweepAngle0), angle2);
                    }
                    GraphicsPath2 path = new GraphicsPath2();
                    if (sweepAngle0 == 360) {
                        path.addWholePie(rect2, (float) angle, (float) sweepAngle0);
                    } else {
                        path.addPie(rect2.getX(), rect2.getY(),
                                rect2.getWidth(), rect2.getHeight(), (float) angle, (float) sweepAngle0);
                    }
                    g.drawPath(pen, path);
                    if (dp.getExplosion() > 0) {
                        g.restore(gState);
                    }
                } finally {
                    if (pen != null) {
                        pen.close();
                    }
                }

                angles[i] = angle;
                angles2[i] = sweepAngle0;
                angle += sweepAngle0;
                angle2 -= sweepAngle0;
            }
        }

        // With nothing split, an empty secondary pie is drawn as a grey disc with a black outline.
        if (values3.size() == 0) {
            SolidBrush2 sbrush = new SolidBrush2(Color.fromArgb(64, 64, 64));
            g.fillEllipse(sbrush, rect2.getX(), rect2.getY(), rect2.getWidth(), rect2.getHeight());
            g.drawEllipse(new Pen2(Color.fromArgb(0, 0, 0), 3), rect2.getX(), rect2.getY(), rect2.getWidth(), rect2.getHeight());
        }
        //draw connector lines
        if (series.hasSeriesLines() && sum != 0 && values3.size() > 0) {
            // This branch runs when the aggregate slice covers more than half of the main pie. The
            // lines are then taken at the same angle ±alpha on both circles, the angle of the
            // outer common tangent, found from the difference in radii over the distance between
            // the centres.
            if (Math.abs(values1.get(0)) / sum * 2 * Math.PI > Math.PI) {
                double alpha = Math.acos((radius - offset2) / (double) (exp_cx - main_cx));
                PointF2 p1 = new PointF2((float) (main_cx + radius * Math.cos((alpha))),
                        (float) (main_cy - radius * Math.sin((alpha))));
                PointF2 p2 = new PointF2((float) (exp_cx + radius2 * Math.cos((alpha))),
                        (float) (exp_cy - radius2 * Math.sin((alpha))));
                PointF2 p3 = new PointF2((float) (main_cx + radius * Math.cos((-alpha))),
                        (float) (main_cy - radius * Math.sin((-alpha))));
                PointF2 p4 = new PointF2((float) (exp_cx + radius2 * Math.cos((-alpha))),
                        (float) (exp_cy - radius2 * Math.sin((-alpha))));
                // An exploded aggregate slice is moved along +x, because it is centred on the 0°
                // axis. So only the main-pie end points are shifted, by the explosion percent of
                // the radius.
                if (mainPoint.getExplosion() > 0) {
                    float explValue = (float) (radius * mainPoint.getExplosion() / 100);
                    p1.setX(p1.getX() + explValue);
                    p3.setX(p3.getX() + explValue);
                }
                // The secondary-pie point index is offset by the main-pie list size minus the
                // aggregate slot. This matches series order only when the secondary points come
                // after all main-pie points, as happens with split types 1 and 0.
                int index = findSliceIndex(angles, angles2, alpha * 180 / Math.PI);
                DataPoint exp_point = series.getPoints().getPoint(index + values.size() - 1);
                if (exp_point.getExplosion() > 0) {
                    float explValue = (float) (radius2 * exp_point.getExplosion() / 100);
                    // This is the mid-angle of the exploded secondary slice, turned to the
                    // counter-clockwise sense of the cos/sin offsets used here.
                    double angle0 = (360 - angles[index] - angles2[index] / 2) * Math.PI / 180 % (2 * Math.PI);
                    p4.setX(p4.getX() + (float) (explValue * Math.cos(angle0)));
                    p4.setY(p4.getY() - (float) (explValue * Math.sin(angle0)));
                }
                int index2 = findSliceIndex(angles, angles2, 360 - alpha * 180 / Math.PI);
                DataPoint exp_point2 = series.getPoints().getPoint(index2 + values.size() - 1);
                if (exp_point2.getExplosion() > 0) {
                    float explValue = (float) (radius2 * exp_point2.getExplosion() / 100);
                    double angle0 = (360 - angles[index2] - angles2[index2] / 2) * Math.PI / 180 % (2 * Math.PI);
                    p2.setX(p2.getX() + (float) (explValue * Math.cos(angle0)));
                    p2.setY(p2.getY() - (float) (explValue * Math.sin(angle0)));
                }
                DrawingHelper.drawLine(g, p1, p2, series.getSeriesLines());
                DrawingHelper.drawLine(g, p3, p4, series.getSeriesLines());
            } else {
                // When the aggregate slice is under half the pie, each line starts at the slice's
                // edge point and ends at the tangent point on the secondary circle. alpha is the
                // direction to that circle's centre, and beta = acos(r2 / c) adds the tangent
                // offset.
                double angle0 = (sum == 0) ? 0 :
                        Math.abs(values1.get(0)) / sum * Math.PI;
                if (values1.size() == 1) {
                    angle0 = 0;
                }
                double x0 = main_cx + radius * Math.cos(angle0);
                double y0 = main_cy - radius * Math.sin(angle0);
                double c = Math.sqrt(Math.pow(y0 - exp_cy, 2) + Math.pow(x0 - exp_cx, 2));
                double alpha = Math.acos(((exp_cx - x0) / c));
                double beta = Math.acos(radius2 / c);
                alpha = alpha + beta;
                PointF2 p1 = new PointF2((float) x0, (float) y0);
                PointF2 p2 = new PointF2((float) (exp_cx + radius2 * Math.cos(Math.PI - alpha)),
                        (float) (exp_cy - radius2 * Math.sin(Math.PI - alpha)));
                PointF2 p3 = new PointF2((float) (main_cx + radius * Math.cos((-angle0))),
                        (float) (main_cy - radius * Math.sin((-angle0))));
                PointF2 p4 = new PointF2((float) (exp_cx + radius2 * Math.cos(alpha + Math.PI)),
                        (float) (exp_cy - radius2 * Math.sin(alpha + Math.PI)));
                if (mainPoint.getExplosion() > 0) {
                    float explValue = (float) (radius * mainPoint.getExplosion() / 100);
                    p1.setX(p1.getX() + explValue);
                    p3.setX(p3.getX() + explValue);
                }
                int index = findSliceIndex(angles, angles2, alpha * 180 / Math.PI);
                DataPoint exp_point = series.getPoints().getPoint(index + values.size() - 1);
                if (exp_point.getExplosion() > 0) {
                    float explValue = (float) (radius2 * exp_point.getExplosion() / 100);
                    double angle00 = (360 - angles[index] - angles2[index] / 2) * Math.PI / 180 % (2 * Math.PI);
                    p4.setX(p4.getX() + (float) (explValue * Math.cos(angle00)));
                    p4.setY(p4.getY() - (float) (explValue * Math.sin(angle00)));
                }
                int index2 = findSliceIndex(angles, angles2, 360 - alpha * 180 / Math.PI);
                DataPoint exp_point2 = series.getPoints().getPoint(index2 + values.size() - 1);
                if (exp_point2.getExplosion() > 0) {
                    float explValue = (float) (radius2 * exp_point2.getExplosion() / 100);
                    double angle00 = (360 - angles[index2] - angles2[index2] / 2) * Math.PI / 180 % (2 * Math.PI);
                    p2.setX(p2.getX() + (float) (explValue * Math.cos(angle00)));
                    p2.setY(p2.getY() - (float) (explValue * Math.sin(angle00)));
                }
                DrawingHelper.drawLine(g, p1, p2, series.getSeriesLines());
                DrawingHelper.drawLine(g, p3, p4, series.getSeriesLines());
            }
        }
        //draw datalabels
        AdjustValueEntry ae = series.getDataLabels();
        // Main-pie labels start from half the aggregate angle and move clockwise by each slice, so
        // every label sits at the mid-angle of its slice.
        double sumAngle1 = (sum == 0) ? 0 : Math.abs(values1.get(0)) / sum * 180;
        if (values1.size() == 1) {
            sumAngle1 = 0;
        }
        double currAngle = 0;
        float sz = coords.getScale();
        for (int k = 0; k < values1.size() + values3.size(); k++) {
            DataPoint dp = null;
            if (k < values1.size()) {
                dp = values.get(k);
            } else {
                dp = values2.get(k - values1.size());
            }
            int pointNumber = dp.getIndex();
            // The aggregate slice has no point index of its own, so it is labelled with -1.
            if (k == 0) {
                pointNumber = -1;
            }
            double labelPos = 0;
            if (dp != null) {
                ae = dp.getDataLabels();
                labelPos = dp.getExplosion() / 100f;
            }
            float labelFontSize = 0;
            // The label font size is a fixed fraction of the chart font size: 17.5% for compact
            // text format and 20% otherwise.
            if (ae.getLayout().getTextFormat().isCompact()) {

                labelFontSize = coords.getFontSize() * 0.175f;
            } else {
                labelFontSize = coords.getFontSize() * 0.2f;
            }
            SizeF2 labelSize = new SizeF2(0, 0);
            double percentage = 0;
            double rad0 = 0;
            double rad20 = 0;
            double rad30 = 0;
            if (k < values1.size()) {
                // Percentages are measured against the whole-series absolute total, not against
                // the pie the slice is on.
                percentage = (removedSum == 0) ? 0 : values1.get(k) / removedSum;

                rad0 = (sum == 0) ? 0 : (values1.get(k)) / sum * 360;
                rad20 = radius;
                rad30 = (labelPos * radius);

                labelSize = measureLabel(g, coords.getLabelStyle(), SeriesNumber, pointNumber, percentage,
                        labelFontSize, sz, values1.get(0));
            } else {
                percentage = (removedSum == 0) ? 0 : values3.get(k - values1.size()) / removedSum;

                // At the first secondary label the running angle restarts at minus half the
                // aggregate angle. This mirrors the start angle used to draw the secondary pie.
                if (k == values1.size()) {
                    sumAngle1 = (sum == 0) ? 0 : -Math.abs(values1.get(0)) / sum * 180;
                    if (values1.size() == 1) {
                        sumAngle1 = 0;
                    }
                }
                rad0 = (exp_sum == 0) ? 0 : (values3.get(k - values1.size())) / exp_sum * 360;
                rad20 = radius2;
                rad30 = (labelPos * radius2);

                labelSize = measureLabel(g, coords.getLabelStyle(), SeriesNumber, pointNumber, percentage,
                        labelFontSize, sz, values1.get(0));
            }


            // Zero-sized slices get no label. Only the aggregate slot is always labelled.
            if (rad0 == 0 && k != 0) {
                continue;
            }

            // The label sits at the slice's mid-angle. For example, with a running angle of 45 and
            // a 90° slice, the label goes at 0°.
            double labelAngle = (sumAngle1 - rad0 / 2) % 360;
            double angle1 = (labelAngle * Math.PI / 180);
            double x = 0, y = 0;
            switch (ae.getPosition()) {
                case 1: {
                    // Position 1 places the label at half the radius, centred on that point.
                    // Position 3 places it just inside the edge (97%), and the default places it
                    // just outside the edge (103%).
                    double r = rad30 + rad20 * 0.5;
                    double x0 = 0, y0 = 0;
                    x0 = r * Math.cos(angle1);
                    y0 = r * Math.sin(angle1);
                    x = x0 - labelSize.getWidth() / 2f;
                    y = y0 + labelSize.getHeight() / 2f;
                    break;
                }
                case 3: {
                    double r = rad30 + rad20 * 0.97;
                    double x0 = 0, y0 = 0;
                    x0 = r * Math.cos(angle1);
                    y0 = r * Math.sin(angle1);
                    x = x0;
                    y = y0;
                    double[] inputValue = new double[]{x};
                    double[] inputValue0 = new double[]{y};
                    offsetLabelPointAlt(inputValue, inputValue0, labelAngle, labelSize);
                    x = inputValue[0];
                    y = inputValue0[0];
                    break;
                }
                default: {
                    double r = rad30 + rad20 * 1.03;
                    double x0 = 0, y0 = 0;
                    x0 = r * Math.cos(angle1);
                    y0 = r * Math.sin(angle1);
                    x = x0;
                    y = y0;
                    double[] inputValue = new double[]{x};
                    double[] inputValue0 = new double[]{y};
                    offsetLabelPoint(inputValue, inputValue0, labelAngle, labelSize);
                    x = inputValue[0];
                    y = inputValue0[0];
                    // Position 9 starts from the default outside placement and then rotates it by
                    // the layout angle. It also pushes the label outward by the layout distance
                    // over 500 of the radius, for example 100 gives an extra 20% of the radius.
                    if (ae.getPosition() == 9) {
                        // manually placed label: rotate and move it by the layout's angle and distance
                        if (!ae.getLayout().isAngleDefault()) {
                            angle1 -= ae.getLayout().getAngle() * Math.PI / 180.0;
                            angle1 %= (2 * Math.PI);
                        }
                        if (!ae.getLayout().isDistanceDefault()) {
                            r += rad20 * ae.getLayout().getDistance() / 500.0;
                        }
                        x0 = r * Math.cos(angle1);
                        y0 = r * Math.sin(angle1);
                        x = x0;
                        y = y0;
                        double[] inputValue1 = new double[]{x};
                        double[] inputValue10 = new double[]{y};
                        offsetLabelPoint(inputValue1, inputValue10, labelAngle, labelSize);
                        x = inputValue1[0];
                        y = inputValue10[0];

                    }
                    break;
                }
            }
            double x2 = 0, y2 = 0;
            // The label offsets are in math orientation, so y is subtracted to reach screen
            // coordinates around the centre of the pie the label belongs to.
            if (k < values1.size()) {
                x2 = main_cx + x;
                y2 = main_cy - y;
            } else {
                x2 = exp_cx + x;
                y2 = exp_cy - y;
            }
            RectangleF2 recta = new RectangleF2((float) x2, (float) y2, labelSize.getWidth(), labelSize.getHeight());

            drawLabel(g, coords, SeriesNumber, pointNumber, percentage,
                    recta, values1.get(0));
            sumAngle1 -= rad0;
        }

    }

}
