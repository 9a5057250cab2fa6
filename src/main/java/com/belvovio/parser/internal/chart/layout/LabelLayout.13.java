package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.shape.geometry.model.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.office.chart.layout.shape.geometry.model.paths.GraphicsPath2;
import com.belvovio.parser.internal.office.chart.layout.shape.geometry.model.paths.GraphicsState2;
import java.util.List;

final class LabelLayout {

    /**
     * Returns base + delta for angles up to 180 and base - delta above, with the signs swapped
     * when invert is set; for example angle 90, base 10, delta 3 gives 13, or 7 when inverted.
     */
    private static float offsetForQuadrant(int angle, boolean invert, float base, float delta) {
        float result;
        if (invert) {
            if (angle <= 180) {
                result = base - delta;
            } else {
                result = base + delta;
            }
        } else if (angle <= 180) {
            result = base + delta;
        } else {
            result = base - delta;
        }


        return result;
    }

    /**
     * Shifts base by the part of length not covered by ratio; for example base 10, length 20,
     * ratio 0.25 gives 10 + 20 * 0.75 = 25, or -5 when inverted.
     */
    private static float applyScaledOffset(float base, boolean invert, float length, float ratio) {
        float result;
        if (invert) {
            result = base - length * (1.0F - ratio);
        } else {
            result = base + length * (1.0F - ratio);
        }


        return result;
    }

    // Each entry of groups is null or an Object[] { DataPoint, PointF2[] }.
    private static void renderPointGroups(Canvas shapeCanvas, ChartDefinition seriesChart, List groups)
            throws Exception {
        int index;
        for (index = 0; index < groups.size(); ++index) {
            if (groups.get(index) != null) {
                Object[] group = (Object[]) groups.get(index);
                DataPoint point = (DataPoint) group[0];
                if (point != null) {
                    PointF2[] points = (PointF2[]) group[1];

                    for (int j = 0; j < points.length; ++j) {
                        point.getFrontPoints().add(points[j]);
                    }
                }
            }
        }

        // Front points are collected for every data point before this check, so they are available
        // even when drawing is skipped.
        if (seriesChart.isRendering()) return;
        GraphicsState2 state = shapeCanvas.save();
        shapeCanvas.setSmoothing(4, true);
        // A band needs two groups, so with zero or one group nothing is drawn between the save and
        // restore.
        if (groups.size() > 1) {
            PointF2[] previous = null;

            // Seeds previous with the first non-null group's points; index is advanced past it so
            // the next loop starts pairing from the group after it.
            for (index = 0; index < groups.size(); ++index) {
                if (groups.get(index) != null) {
                    previous = (PointF2[]) ((Object[]) groups.get(index))[1];
                    ++index;
                    break;
                }
            }

            for (; index < groups.size(); ++index) {
                if (groups.get(index) != null) {
                    Object[] group = (Object[]) groups.get(index);
                    DataPoint point = (DataPoint) group[0];
                    PointF2[] current = (PointF2[]) group[1];
                    renderSegmentBand(shapeCanvas, seriesChart, point, previous, current);
                    previous = current;
                } else {
                    // A null group resets previous, so the next present group only becomes the
                    // start of a new run and is not joined to anything before the gap.
                    previous = null;
                }
            }
        }

        shapeCanvas.restore(state);
    }

    private static void renderSegmentBand(Canvas canvas, ChartDefinition chart, DataPoint dataPoint, PointF2[] previous,
                                          PointF2[] current) throws Exception {
        // Returns without drawing when either neighbour is missing, so a null group between two
        // present ones leaves a gap instead of a band bridging it.
        if (previous == null || current == null || dataPoint == null) return;


        BrushFactory brushFactory = dataPoint.getBrushFactory();
        GraphicsPath2 path = new GraphicsPath2();
        path.addPolygon(new PointF2[] { previous[0], current[0], current[1], previous[1] });
        Brush2 brush = null;
        // Both the X and Y of the two second points must differ; an equal X would make the slope a
        // division by zero, and an equal Y gives a flat line, so either case falls back to the
        // unshaded brush.
        if (previous[1].getX() != current[1].getX() && previous[1].getY() != current[1].getY()) {
            // Shade depending on which side of the line through the second points the first point lies.
            float zero = 0.0F;
            // Y values are negated so the line is worked out with y growing upward; slope and
            // intercept describe the line through previous[1] and current[1] in that flipped
            // space.
            float slope = (zero - previous[1].getY() - (zero - current[1].getY())) / (previous[1].getX() - current[1].getX());
            float intercept = zero - current[1].getY() - slope * current[1].getX();
            float pointY = zero - current[0].getY();
            float lineY = slope * current[0].getX() + intercept;
            // Label offsets strictly between 0 and 180 use a lighter shade (0.95) for points on or
            // below the line than other offsets do (0.75); points above the line get 0.6 either
            // way.
            if (chart.getLabelOffset() > 0 && chart.getLabelOffset() < 180) {
                if (pointY > lineY) {
                    brush = brushFactory.createBrush(path, 0.6F);
                } else {
                    brush = brushFactory.createBrush(path, 0.95F);
                }
            } else if (pointY > lineY) {
                brush = brushFactory.createBrush(path, 0.6F);
            } else {
                brush = brushFactory.createBrush(path, 0.75F);
            }
        } else {
            brush = brushFactory.createBrush(path);
        }

        canvas.fillPath(brush, path);
        Pen2 pen = dataPoint.getLineFormat().createPen(path);
        canvas.drawLine(pen, previous[0], current[0]);
        canvas.drawLine(pen, current[0], current[1]);
        canvas.drawLine(pen, current[1], previous[1]);
        canvas.drawLine(pen, previous[1], previous[0]);
        // The brush and pen are disposed only after all four edges are drawn, and only when no
        // call above throws.
        brush.dispose();
        pen.dispose();
    }

    private static PointF2 computePointPosition(ChartDefinition chart, float left, float shift, float top, float width,
                                                float height, int index, int count, boolean stacked) {
        // The rotation is split into 45 degree sectors, each with its own offsets.
        int sector = chart.getLabelOffset() / 45;
        float offsetX = 0.0F;
        float offsetY = 0.0F;
        switch (sector) {
        case 0:
        case 8:
            offsetX = width / 2.0F;
            offsetY = 0.0F;
            break;
        case 1:
            offsetX = width;
            offsetY = height / 2.0F;
            break;
        case 2:
            offsetX = width;
            offsetY = height / 2.0F;
            break;
        case 3:
            offsetX = width / 2.0F;
            offsetY = height;
            break;
        case 4:
            offsetX = width / 2.0F;
            offsetY = height;
            break;
        case 5:
            offsetX = 0.0F;
            offsetY = height / 2.0F;
            break;
        case 6:
            offsetX = 0.0F;
            offsetY = height / 2.0F;
            break;
        case 7:
            offsetX = width / 2.0F;
            offsetY = 0.0F;
        }

        PointF2 point;
        float center = chart.getCategoryLabels().getCenter();
        offsetX = top + offsetX;
        Axis axis = chart.getSeriesAxis();
        float overlap = height * chart.getOverlap() / 100.0F;
        // Integer count divides a float length, so a count of zero gives an infinite step, not an
        // exception.
        float step = chart.getCategoryLabels().getLength() / count;
        float half = count / 2.0F;
        // On a reversed axis the index is mirrored, with 1 mapping to count; this suggests indices
        // run from 1 to count.
        if (axis.isReversed()) index = count + 1 - index;

        // Because of the reversed check, a reversed axis always takes the second branch, whatever
        // the mirrored index is.
        if (index <= half && !axis.isReversed()) {
            // The extent grows with the distance from the middle index; for example count 4, index
            // 1, step 10, overlap 0, height 5 and offsetY 0 give ((2 - 1) * 10 + 5) * 2 = 30.
            float extent = ((half - index) * step + overlap / 2.0F + height - offsetY) * 2.0F;
            if (offsetX <= center) point = getCornerPoint(chart, left + shift, 2.0F * (center - offsetX), extent, 0);
            else point = getCornerPoint(chart, left + shift, 2.0F * (offsetX - center), extent, 1);
        } else {
            float extent = ((index - half) * step - overlap / 2.0F - height + offsetY) * 2.0F;
            if (offsetX <= center) point = getCornerPoint(chart, left + shift, 2.0F * (center - offsetX), extent, 3);
            else point = getCornerPoint(chart, left + shift, 2.0F * (offsetX - center), extent, 2);
        }


        return point;
    }

    /**
     * Returns the share of the largest excursion from the axis base, on this point's side, that
     * this point's clamped value does not reach. For example base 0, largest excursion 40 and
     * value 10 give (40 - 10) / 40 = 0.75. Returns 1 when no value lies on that side.
     */
    static double getOverflowRatio(DataPoint dataPoint) {
        double maxAbove = 0.0D;
        double maxBelow = 0.0D;
        Axis axis = dataPoint.getSeries().getValueAxis();
        double baseValue = axis.getBaseValue();
        ShapeCollection2 seriesCollection = dataPoint.getSeries().getSeriesCollection();
        seriesCollection.getMaxColumnCount();

        // Scans every series at each category index of this point and keeps the largest distance
        // above and below the base; values equal to the base count on neither side.
        for (int category = 0; category < dataPoint.getItems().getCount(); ++category) {
            for (int s = 0; s < seriesCollection.getCount(); ++s) {
                DataPoint point = seriesCollection.getShapeAt(s).getDataPoints().findPoint(category);
                if (point != null) {
                    double value = point.getValue();
                    if (value > baseValue && maxAbove < value - baseValue) maxAbove = value - baseValue;

                    if (value < baseValue && maxBelow < baseValue - value) maxBelow = baseValue - value;
                }
            }
        }

        double limited = axis.clampValue(dataPoint.getValue());
        // A value equal to the base is treated as above the base.
        if (dataPoint.getValue() >= baseValue) return maxAbove == 0.0D ? 1.0D : (maxAbove - (limited - baseValue)) / maxAbove;
        else return maxBelow == 0.0D ? 1.0D : (maxBelow - (baseValue - limited)) / maxBelow;
    }

    /**
     * The results go into element 0 of the arrays passed in, which are reset first; zero values
     * add to neither sum. Every series must have a point at index, since getPoint is used without
     * a null check.
     */
    static void sumPositiveNegative(ShapeCollection2 shapeCollection2, int index, double[] positive, double[] negative) {
        positive[0] = 0.0D;
        negative[0] = 0.0D;

        for (int s = 0; s < shapeCollection2.getCount(); ++s) {
            double value = shapeCollection2.getShapeAt(s).getDataPoints().getPoint(index).getValue();
            if (value > 0.0D) positive[0] += value;


            if (value < 0.0D) negative[0] += value;
        }
    }

    /**
     * Keeps the largest positive column total and the most negative negative total; both start at
     * 0, so with no columns, or no values of a sign, the result stays 0.
     */
    static void findExtremeSums(ShapeCollection2 shapeCollection2, int index, double[] maxPositive, double[] minNegative) {
        maxPositive[0] = 0.0D;
        minNegative[0] = 0.0D;
        int columnCount = shapeCollection2.getMaxColumnCount();

        for (int column = 0; column < columnCount; ++column) {
            double positiveTotal = 0.0D;
            double negativeTotal = 0.0D;
            double[] positiveSum = new double[]{0.0D};
            double[] negativeSum = new double[]{0.0D};
            sumPositiveNegative(shapeCollection2, column, positiveSum, negativeSum);
            double positive = positiveSum[0];
            double negative = negativeSum[0];
            if (positive > maxPositive[0]) maxPositive[0] = positive;


            if (negative < minNegative[0]) minNegative[0] = negative;
        }
    }

    private static void buildSegmentPoints(Canvas canvas, DataPoint dataPoint, ChartDefinition chart, float pieceWidth,
                                           float pieceHeight, float centerX, float centerY, float dataOffsetY,
                                           float GAP, float offsetXHalfBar) throws Exception {
        float startWidth = pieceWidth;
        PointF2[] points = new PointF2[8];
        MathUtil.initialize(points);
        float center = chart.getCategoryLabels().getCenter();
        dataPoint.getItems().clear();
        PointF2.empty();
        // Points 0-3 form the front face, 4-7 the back face.
        int stride = 3;
        // Front and back positions start at pieceWidth plus half the part of pieceHeight that GAP
        // or offsetXHalfBar leaves free, which centres each face within the piece height.
        float frontPos = pieceWidth + pieceHeight * (1.0F - GAP) / 2.0F;
        float backPos = pieceWidth + pieceHeight * (1.0F - offsetXHalfBar) / 2.0F;

        for (int step = 0; step < 2; ++step) {
            float distance;
            float extent;
            PointF2 corner;
            if (backPos <= center) {
                distance = center - backPos;
                extent = 2.0F * distance;
                corner = getCornerPoint(chart, centerY, extent, centerX * offsetXHalfBar, 0);
                points[step] = corner;
                corner = getCornerPoint(chart, centerY, extent, centerX * offsetXHalfBar, 3);
                points[step + stride] = corner;
            } else {
                distance = backPos - center;
                extent = 2.0F * distance;
                corner = getCornerPoint(chart, centerY, extent, centerX * offsetXHalfBar, 1);
                points[step] = corner;
                corner = getCornerPoint(chart, centerY, extent, centerX * offsetXHalfBar, 2);
                points[step + stride] = corner;
            }

            if (frontPos <= center) {
                distance = center - frontPos;
                extent = 2.0F * distance;
                corner = getCornerPoint(chart, centerY, extent, centerX * GAP, 0);
                // Points 4-7 are the outputs of getCornerPoint moved down by dataOffsetY. They are
                // set on the elements prepared by MathUtil.initialize, while points 0-3 take the
                // returned corners directly.
                points[step + 4].setX(corner.getX());
                points[step + 4].setY(corner.getY() + dataOffsetY);
                corner = getCornerPoint(chart, centerY, extent, centerX * GAP, 3);
                points[stride + step + 4].setX(corner.getX());
                points[stride + step + 4].setY(corner.getY() + dataOffsetY);
            } else {
                distance = frontPos - center;
                extent = 2.0F * distance;
                corner = getCornerPoint(chart, centerY, extent, centerX * GAP, 1);
                points[step + 4].setX(corner.getX());
                points[step + 4].setY(corner.getY() + dataOffsetY);
                corner = getCornerPoint(chart, centerY, extent, centerX * GAP, 2);
                points[step + stride + 4].setX(corner.getX());
                points[step + stride + 4].setY(corner.getY() + dataOffsetY);
            }

            stride = 1;
            backPos += pieceHeight * offsetXHalfBar;
            frontPos += pieceHeight * GAP;
        }

        // Copies are added so that later changes to the working array do not show up in the stored
        // front and back points.
        dataPoint.getFrontPoints().add(new PointF2(points[0].getX(), points[0].getY()));
        dataPoint.getFrontPoints().add(new PointF2(points[1].getX(), points[1].getY()));
        dataPoint.getFrontPoints().add(new PointF2(points[2].getX(), points[2].getY()));
        dataPoint.getFrontPoints().add(new PointF2(points[3].getX(), points[3].getY()));
        dataPoint.getBackPoints().add(new PointF2(points[4].getX(), points[4].getY()));
        dataPoint.getBackPoints().add(new PointF2(points[5].getX(), points[5].getY()));
        dataPoint.getBackPoints().add(new PointF2(points[6].getX(), points[6].getY()));
        dataPoint.getBackPoints().add(new PointF2(points[7].getX(), points[7].getY()));
        drawGroupedSegments(canvas, chart, dataPoint, points, dataOffsetY);
    }

    private static void drawGroupedSegments(Canvas canvas, ChartDefinition chart, DataPoint dataPoint,
                                            PointF2[] points, float depth) throws Exception {
        // Skips drawing while the chart is rendering; the points were already stored on the data
        // point by the caller.
        if (chart.isRendering()) return;
        
        GraphicsState2 state = canvas.save();
        canvas.setSmoothing(4, true);
        final float BOTTOM_STRIP_ALPHA = 0.39F;
        final float TOP_STRIP_ALPHA = 0.76F;
        
        GraphicsPath2 outline = new GraphicsPath2();
        outline.addPolygon(points);
        Pen2 pen = dataPoint.getLineFormat().createPen(outline);
        // The wireframe is drawn only for a visible line with a non-transparent pen; back and
        // connecting edges are added only when there is depth.
        if (dataPoint.getLineFormat().isVisible() && pen.getColor().getA() != 0) {
            canvas.drawLine(pen, points[0], points[1]);
            canvas.drawLine(pen, points[1], points[2]);
            canvas.drawLine(pen, points[2], points[3]);
            canvas.drawLine(pen, points[0], points[3]);
            if (depth != 0.0F) {
                canvas.drawLine(pen, points[4], points[5]);
                canvas.drawLine(pen, points[5], points[6]);
                canvas.drawLine(pen, points[6], points[7]);
                canvas.drawLine(pen, points[4], points[7]);
                canvas.drawLine(pen, points[0], points[4]);
                canvas.drawLine(pen, points[1], points[5]);
                canvas.drawLine(pen, points[2], points[6]);
                canvas.drawLine(pen, points[3], points[7]);
            }
        }

        BrushFactory brushFactory = dataPoint.getBrushFactory();
        Brush2 sideBrush;
        Brush2 faceBrush;
        Pen2 edgePen;
        if (depth != 0.0F) {
            // Label offsets up to 180 shade the face through points 1, 2, 6 and 5; offsets from
            // 181 to 360 shade the face through 0, 4, 7 and 3. Offsets above 360 draw no side
            // faces.
            if (chart.getLabelOffset() <= 180) {
                GraphicsPath2 sidePath = new GraphicsPath2();
                sidePath.addPolygon(new PointF2[]{points[0], points[1], points[5], points[4]});
                sideBrush = brushFactory.createBrush(sidePath);
                GraphicsPath2 facePath = new GraphicsPath2();
                facePath.addPolygon(new PointF2[]{points[1], points[2], points[6], points[5]});
                faceBrush = brushFactory.createBrush(facePath, 0.64F);
                canvas.fillPath(sideBrush, sidePath);
                canvas.fillPath(faceBrush, facePath);
                if (pen.getColor().getA() != 0) {
                    canvas.drawPath(pen, sidePath);
                    canvas.drawPath(pen, facePath);
                } else {
                    edgePen = new Pen2(faceBrush);

                    try {
                        canvas.drawPath(edgePen, facePath);
                    } finally {
                        if (edgePen != null) {
                            edgePen.release();
                        }
                    }

                    edgePen = new Pen2(sideBrush);

                    try {
                        canvas.drawPath(edgePen, sidePath);
                    } finally {
                        if (edgePen != null) {
                            edgePen.release();
                        }
                    }
                }

                sideBrush.dispose();
                faceBrush.dispose();
            } else if (chart.getLabelOffset() <= 360) {
                GraphicsPath2 sidePath = new GraphicsPath2();
                sidePath.addPolygon(new PointF2[]{points[0], points[1], points[5], points[4]});
                sideBrush = brushFactory.createBrush(sidePath);
                GraphicsPath2 facePath = new GraphicsPath2();
                facePath.addPolygon(new PointF2[]{points[0], points[4], points[7], points[3]});
                faceBrush = brushFactory.createBrush(facePath, 0.5F);
                canvas.fillPath(sideBrush, sidePath);
                canvas.fillPath(faceBrush, facePath);
                if (pen.getColor().getA() != 0) {
                    canvas.drawPath(pen, sidePath);
                    canvas.drawPath(pen, facePath);
                } else {
                    edgePen = new Pen2(faceBrush);

                    try {
                        canvas.drawPath(edgePen, facePath);
                    } finally {
                        if (edgePen != null) {
                            edgePen.release();
                        }
                    }

                    edgePen = new Pen2(sideBrush);

                    try {
                        canvas.drawPath(edgePen, sidePath);
                    } finally {
                        if (edgePen != null) {
                            edgePen.release();
                        }
                    }
                }

                sideBrush.dispose();
                faceBrush.dispose();
            }

            if (chart.getMargin() > 0) {
                // Depth is non-zero here, so its sign picks which face gets the cap: a positive
                // margin caps the back face (4-7) for negative depth and the front face for
                // positive depth, and a negative margin does the reverse.
                if (depth <= 0.0F) {
                    GraphicsPath2 capPath = new GraphicsPath2();
                    capPath.addPolygon(new PointF2[]{points[4], points[5], points[6], points[7]});
                    brushFactory.shade(capPath, TOP_STRIP_ALPHA);
                    dataPoint.getLineFormat().applyTo(capPath);
                    if (pen.getColor().getA() == 0) {
                        edgePen = new Pen2(brushFactory.createBrush(capPath, TOP_STRIP_ALPHA));

                        try {
                            canvas.drawPath(edgePen, capPath);
                        } finally {
                            if (edgePen != null) {
                                edgePen.release();
                            }
                        }
                    }

                    capPath.dispose();
                } else {
                    GraphicsPath2 capPath = new GraphicsPath2();
                    capPath.addPolygon(new PointF2[]{points[0], points[1], points[2], points[3]});
                    brushFactory.shade(capPath, TOP_STRIP_ALPHA);
                    dataPoint.getLineFormat().applyTo(capPath);
                    if (pen.getColor().getA() == 0) {
                        edgePen = new Pen2(brushFactory.createBrush(capPath, TOP_STRIP_ALPHA));

                        try {
                            canvas.drawPath(edgePen, capPath);
                        } finally {
                            if (edgePen != null) {
                                edgePen.release();
                            }
                        }
                    }

                    capPath.dispose();
                }
            } else if (chart.getMargin() < 0) {
                if (depth <= 0.0F) {
                    GraphicsPath2 capPath = new GraphicsPath2();
                    capPath.addPolygon(new PointF2[]{points[0], points[1], points[2], points[3]});
                    brushFactory.shade(capPath, BOTTOM_STRIP_ALPHA);
                    dataPoint.getLineFormat().applyTo(capPath);
                    if (pen.getColor().getA() == 0) {
                        edgePen = new Pen2(brushFactory.createBrush(capPath, BOTTOM_STRIP_ALPHA));

                        try {
                            canvas.drawPath(edgePen, capPath);
                        } finally {
                            if (edgePen != null) {
                                edgePen.release();
                            }
                        }
                    }

                    capPath.dispose();
                } else {
                    GraphicsPath2 capPath = new GraphicsPath2();
                    capPath.addPolygon(new PointF2[]{points[4], points[5], points[6], points[7]});
                    brushFactory.shade(capPath, BOTTOM_STRIP_ALPHA);
                    dataPoint.getLineFormat().applyTo(capPath);
                    if (pen.getColor().getA() == 0) {
                        edgePen = new Pen2(brushFactory.createBrush(capPath, BOTTOM_STRIP_ALPHA));

                        try {
                            canvas.drawPath(edgePen, capPath);
                        } finally {
                            if (edgePen != null) {
                                edgePen.release();
                            }
                        }
                    }

                    capPath.dispose();
                }
            }
        } else {
            GraphicsPath2 capPath = new GraphicsPath2();
            capPath.addPolygon(new PointF2[]{points[0], points[1], points[2], points[3]});
            // Without depth only the front face is shaded, and a zero margin uses the bottom-strip
            // alpha.
            if (chart.getMargin() > 0) {
                brushFactory.shade(capPath, TOP_STRIP_ALPHA);
            } else {
                brushFactory.shade(capPath, BOTTOM_STRIP_ALPHA);
            }

            dataPoint.getLineFormat().applyTo(capPath);
            capPath.dispose();
        }

        if (pen != null) pen.dispose();

        canvas.restore(state);
    }
}
