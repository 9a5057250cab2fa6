package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import java.util.ArrayList;
import java.util.HashMap;

/// <summary>
/// Lays out data labels and builds the model points of bar and pie shapes.
/// </summary>
final class LabelLayout {
    /// <summary>
    /// This method computes the layout of the data labels.
    /// </summary>
    /// <param name="rc">The RenderContext object.</param>
    /// <param name="_chart">The ChartDefinition object.</param>
    /// <param name="_dataLabels">The collection of data labels.</param>
    static void layoutDataLabels(Canvas rc, ChartDefinition _chart, ArrayList _dataLabels) throws Exception {
        SeriesCollection seriesCollection = _chart.getSeriesCollection();
        int index = 0;
        float x = 0, y = 0;
        for (index = 0; index < _dataLabels.size(); index++) {
            Object[] objects = (Object[]) _dataLabels.get(index);

            //Get series index, data point index, data label position, hotspot position
            int sIndex = (Integer) objects[0];
            int dpIndex = (Integer) objects[1];
            PointF2 pos = (PointF2) objects[2];
            PointF2 hsPoint = (PointF2) objects[3];

            // Get the associated data point and its data label.
            ChartPoint dp = seriesCollection.getShapeAt(sIndex);
            LabelElement label = dp.getDataPoints().getPoint(dpIndex).getDataLabel();

            LabelLayoutUtil.prepareDataLabel(_chart, sIndex, dpIndex);

            // Determine the dimensions of the data label.
            SizeF2 size = LabelLayoutUtil.measureDataLabel(rc,
                    _chart.getCategoryAxis(), seriesCollection, sIndex, dpIndex, (int) _chart.getCategoryLabels().getWidth());

            // Set the data label position considering the position's center.
            x = pos.getX() - size.getWidth() / 2;
            y = pos.getY() - size.getHeight() / 2;

            label.getShape().layoutBounds = new Bounds(MathUtil.toCoordinate((double) x), MathUtil.toCoordinate((double) y),
                    MathUtil.toLength((double) size.getWidth()), MathUtil.toLength((double) size.getHeight()));
            // The layout must be updated before layoutDataLabel runs, because that call reads
            // renderBounds derived from layoutBounds.
            label.getShape().updateLayout();

            // Apply the computed layout to the label.
            LabelLayoutUtil.layoutDataLabel(rc,
                    _chart.getCategoryAxis(), seriesCollection, sIndex, dpIndex, label.getShape().renderBounds);

            // A leader line is drawn only when the label is not both positioned and at its default
            // position.
            boolean is_visible = label.getShape().isPositioned() && label.getShape().isDefaultPosition();

            // Render leader line for data label.
            if (dp.hasLeaderLines() && !is_visible)
                LabelLayoutUtil.drawLeaderLine(rc, dp.getLeaderLines(), label.getShape().renderBounds, hsPoint, 4f);
        }
    }

    /// <summary>
    /// Computes the stacking ratios of the point and builds its shape points.
    /// </summary>
    private static void renderSegmentsByType(Canvas rc, DataPoint2 p, ChartDefinition _chart, float z1, float z2, float x1, float y1, float width, double totalSum, double[] firstSum) throws Exception {
        double dx = 0, dy = 1;
        double SumPointZeroPos = 0, SumPointMinPos = 0;
        double sum_positive = 0;
        double sum_negative = 0;
        double[] positive;
        double[] negative;

        ChartPoint pt = p.getOwner().getChartPoint();

        switch (pt.getShapeType()) {
            case 0:
                dx = 1;
                dy = 1;
                buildSegmentPoints(rc, p, _chart, z1, z2, x1, y1, width, (float) dx, (float) dy);
                break;

            case 1:
                if (pt.isStacked()) {
                    ArrayList _points = _chart.getSeriesCollection().getSortedItems();
                    // _pt is the first sorted series, and only that series shifts its value by
                    // basepos in the branches below.
                    ChartPoint _pt = (ChartPoint) _points.get(0);

                    // The axis type picks the base the stack grows from: type 1 uses the secondary
                    // axis base value and type 2 its crossing point; any other type keeps the base
                    // at 0.
                    int axesType = PointIndexFactory.getAxisType(_points);
                    double basepos = 0;
                    if (axesType == 1)
                        basepos = _chart.getSecondaryAxisModel().getBaseValue();
                    else if (axesType == 2)
                        basepos = _chart.getSecondaryAxisModel().getCrossesAt();

                    // One-element arrays stand in for out parameters, because sumPositiveNegative
                    // writes the positive and negative stack totals back through them.
                    positive = new double[] { sum_positive };
                    negative = new double[] { sum_negative };
                    sumPositiveNegative(pt.getSeriesGroup(),
                            p.getIndex(), positive, negative);
                    sum_positive = positive[0];
                    sum_negative = negative[0];

                    if (p.getValue() == 0) {
                        // A zero value makes the segment collapse: dx and dy both take the running
                        // sum passed in firstSum[0], so the segment has no height.
                        SumPointZeroPos = SumPointMinPos = firstSum[0];
                        dx = SumPointZeroPos;
                        dy = SumPointMinPos;
                    } else if (p.getValue() > 0) {
                        double q = p.getValue();
                        if (pt == _pt) {
                            q -= basepos;
                        }
                        // Stacked values above zero on the first series subtract basepos from q,
                        // so the first segment starts at the axis base rather than at zero. dx and
                        // dy are the fractions of the positive stack total where the segment
                        // begins and ends; a zero stack total falls back to 1 to avoid dividing by
                        // zero.
                        dx = sum_positive == 0.0 ? 1 : (sum_positive - totalSum) / ((sum_positive) - basepos);
                        // Worked example with basepos 0: sum_positive 10, totalSum 6 and q 4 give
                        // dx = (10-6)/10 = 0.4 and dy = (10-2)/10 = 0.8.
                        dy = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum - q)) / ((sum_positive) - basepos);
                    } else {
                        double q = p.getValue();
                        if (pt == _pt) {
                            q -= basepos;
                        }
                        // Negative values are scaled against the negative stack total, so dx and
                        // dy measure the segment within the stack below the base.
                        dx = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum)) / ((sum_negative) - basepos);
                        dy = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum - q)) / ((sum_negative) - basepos);
                    }

                } else if (pt.isStackedArea()) {
                    sum_positive = 0;
                    sum_negative = 0;
                    positive = new double[] { sum_positive };
                    negative = new double[] { sum_negative };
                    sumPositiveNegative(pt.getSeriesGroup(),
                            p.getIndex(), positive, negative);
                    sum_positive = positive[0];
                    sum_negative = negative[0];

                    if (p.getValue() == 0) {
                        SumPointZeroPos = SumPointMinPos = firstSum[0];
                        dx = SumPointZeroPos;
                        dy = SumPointMinPos;
                    } else if (p.getValue() > 0) {
                        // Stacked-area points in this case use the same ratio but ignore basepos.
                        // Example: sum_positive 8, totalSum 8 and value 2 give dx = 0 and dy =
                        // 0.25.
                        dx = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum)) / (sum_positive);
                        dy = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum - p.getValue())) / (sum_positive);
                    } else {
                        dx = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum)) / (sum_negative);
                        dy = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum - p.getValue())) / (sum_negative);
                    }
                }

                buildSegmentPoints(rc, p, _chart, z1, z2, x1, y1, width, (float) dx, (float) dy);
                break;

            case 2:
                if (pt.isStacked()) {
                    sum_positive = 0;
                    sum_negative = 0;
                    positive = new double[] { sum_positive };
                    negative = new double[] { sum_negative };
                    // Unlike the area branch, stacked points in this case take their totals from
                    // findExtremeSums instead of sumPositiveNegative.
                    findExtremeSums(pt.getSeriesGroup(),
                            p.getIndex(), positive, negative);
                    sum_positive = positive[0];
                    sum_negative = negative[0];

                    if (p.getValue() == 0) {
                        SumPointZeroPos = SumPointMinPos = firstSum[0];
                        dx = SumPointZeroPos;
                        dy = SumPointMinPos;
                    } else if (p.getValue() > 0) {
                        dx = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum)) / (sum_positive);
                        dy = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum - p.getValue())) / (sum_positive);
                    } else {
                        dx = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum)) / (sum_negative);
                        dy = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum - p.getValue())) / (sum_negative);
                    }

                } else if (pt.isStackedArea()) {
                    sum_positive = 0;
                    sum_negative = 0;
                    positive = new double[] { sum_positive };
                    negative = new double[] { sum_negative };
                    sumPositiveNegative(pt.getSeriesGroup(),
                            p.getIndex(), positive, negative);
                    sum_positive = positive[0];
                    sum_negative = negative[0];

                    if (p.getValue() == 0) {
                        SumPointZeroPos = SumPointMinPos = firstSum[0];
                        dx = SumPointZeroPos;
                        dy = SumPointMinPos;
                    } else if (p.getValue() > 0) {
                        dx = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum)) / (sum_positive);
                        dy = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum - p.getValue())) / (sum_positive);
                    } else {
                        dx = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum)) / (sum_negative);
                        dy = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum - p.getValue())) / (sum_negative);
                    }
                } else {
                    // A point that is not stacked keeps dy at 1, and only its start ratio comes
                    // from getOverflowRatio.
                    dx = (float) getOverflowRatio(p);
                    dy = 1;
                }

                buildSegmentPoints(rc, p, _chart, z1, z2, x1, y1, width, (float) dx, (float) dy);
                break;

            case 3:
                dx = 1;
                dy = 1;
                buildSliceEdges(rc, p, _chart, z1, z2, x1, y1, width, (float) dx, (float) dy);
                break;

            case 4:
                // Stacked and stacked-area points share one ratio path here, and both use
                // sumPositiveNegative. Any other point keeps dx and dy at 1.
                if (pt.isStacked() || pt.isStackedArea()) {
                    sum_positive = 0;
                    sum_negative = 0;
                    positive = new double[] { sum_positive };
                    negative = new double[] { sum_negative };
                    sumPositiveNegative(pt.getSeriesGroup(),
                            p.getIndex(), positive, negative);
                    sum_positive = positive[0];
                    sum_negative = negative[0];

                    if (p.getValue() == 0) {
                        SumPointZeroPos = SumPointMinPos = firstSum[0];
                        dx = SumPointZeroPos;
                        dy = SumPointMinPos;
                    } else if (p.getValue() > 0) {
                        dx = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum)) / (sum_positive);
                        dy = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum - p.getValue())) / (sum_positive);
                    } else {
                        dx = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum)) / (sum_negative);
                        dy = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum - p.getValue())) / (sum_negative);
                    }
                }

                buildSliceEdges(rc, p, _chart, z1, z2, x1, y1, width, (float) dx, (float) dy);
                break;

            case 5:
                sum_positive = 0;
                sum_negative = 0;
                // The sums are reset before either branch, so the arrays always start at zero.
                SumPointMinPos = 0;

                if (pt.isStacked()) {
                    positive = new double[] { sum_positive };
                    negative = new double[] { sum_negative };
                    findExtremeSums(pt.getSeriesGroup(),
                            p.getIndex(), positive, negative);
                    sum_positive = positive[0];
                    sum_negative = negative[0];

                    if (p.getValue() == 0) {
                        SumPointZeroPos = SumPointMinPos = firstSum[0];
                        dx = SumPointZeroPos;
                        dy = SumPointMinPos;
                    } else if (p.getValue() > 0) {
                        dx = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum)) / (sum_positive);
                        dy = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum - p.getValue())) / (sum_positive);
                    } else {
                        dx = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum)) / (sum_negative);
                        dy = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum - p.getValue())) / (sum_negative);
                    }
                } else if (pt.isStackedArea()) {
                    positive = new double[] { sum_positive };
                    negative = new double[] { sum_negative };
                    sumPositiveNegative(pt.getSeriesGroup(),
                            p.getIndex(), positive, negative);
                    sum_positive = positive[0];
                    sum_negative = negative[0];

                    if (p.getValue() == 0) {
                        SumPointZeroPos = SumPointMinPos = firstSum[0];
                        dx = SumPointZeroPos;
                        dy = SumPointMinPos;
                    } else if (p.getValue() > 0) {
                        dx = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum)) / (sum_positive);
                        dy = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum - p.getValue())) / (sum_positive);
                    } else {
                        dx = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum)) / (sum_negative);
                        dy = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum - p.getValue())) / (sum_negative);
                    }
                } else {
                    dx = (float) getOverflowRatio(p);
                    dy = 1;
                }

                buildSliceEdges(rc, p, _chart, z1, z2, x1, y1, width, (float) dx, (float) dy);
                break;
        }
    }

    /// <summary>
    /// Get corner point from label rectangle.
    /// </summary>
    static PointF2 getCornerPoint(ChartDefinition chart, float r, float start, float sweep, int idx) {
        PointF2 center = new PointF2(chart.getCategoryLabels().getLeft() + chart.getCategoryLabels().getWidth() / 2, r);
        PointF2[] vecs = new PointF2[4];
        MathUtil.initPoints(vecs);

        // The label offset angle, taken mod 180, sets the horizontal skew dyn in proportion to
        // sweep. The margin angle sets the vertical depth dy in the same way.
        float dxn = (float) Math.sin(chart.getLabelOffset() % 180 * Math.PI / 180);
        float dyn = sweep * dxn;
        dxn = (float) Math.sin(chart.getMargin() * Math.PI / 180);
        float dy = sweep * dxn;

        // Offsets below 180 degrees (mod 360) skew the far edge to the right; otherwise it skews
        // to the left, so the quad stays centred.
        if (chart.getLabelOffset() % 360 < 180) {
            vecs[0].setX(center.getX() - (start + dyn) / 2);
            vecs[1].setX(vecs[0].getX() + start);
            vecs[2].setX(vecs[1].getX() + dyn);
            vecs[3].setX(vecs[0].getX() + dyn);
        } else {
            vecs[0].setX(center.getX() - (start - dyn) / 2);
            vecs[1].setX(vecs[0].getX() + start);
            vecs[2].setX(vecs[1].getX() - dyn);
            vecs[3].setX(vecs[0].getX() - dyn);
        }

        // Corners 0 and 1 are the front edge, half the depth below the centre; corners 2 and 3 are
        // the back edge, a full depth above it.
        vecs[0].setY(center.getY() + dy / 2);
        vecs[1].setY(vecs[0].getY());
        vecs[2].setY(vecs[1].getY() - dy);
        vecs[3].setY(vecs[2].getY());

        return vecs[idx];
    }

    /// <summary>
    /// Calculate the two end points of a bar.
    /// </summary>
    static PointF2[] buildEndPoints(Canvas rc, ChartDefinition chart, float base, float x1, float y1, float height, int index, int seriesGroupSize) {
        // The gap between bars is the overlap percentage of height. Example: height 20 and overlap
        // 50 give a gap of 10.
        float gapHeight = height * chart.getOverlap() / 100.0f;
        PointF2[] vecs = new PointF2[2];
        MathUtil.initPoints(vecs);

        float base1 = chart.getCategoryLabels().getBaseline();
        LabelStyle axis = chart.getSeriesAxis();
        // Each series gets an equal share of the category depth, and catMid is the middle slot.
        // For 4 series catMid is 2.0; for 3 series it is 1.5.
        float catDelta = chart.getCategoryLabels().getDepth() / seriesGroupSize;
        float catMid = seriesGroupSize / 2.0f;

        if (axis.isReversed()) {
            // A reversed axis mirrors the 1-based index, so for 4 series index 1 becomes 4.
            index = seriesGroupSize + 1 - index;
        }

        // Series at or before the middle slot are placed on the front side and use corners 0 and
        // 1. The rest use corners 3 and 2, and their offset is mirrored in sign.
        if (index <= catMid && !axis.isReversed()) {
            //odd series group
            float z1 = 2 * ((catMid - index) * catDelta + gapHeight / 2 + height);

            // A bar end below the baseline uses the lower corner of the pair, and one above it
            // uses the upper corner. The sweep is always twice the distance to the baseline, so it
            // is never negative.
            if (y1 <= base1) {
                float sweep = 2 * (base1 - y1);
                vecs[0] = getCornerPoint(chart, base + x1, sweep, z1, 0);
                vecs[1] = getCornerPoint(chart, base + x1, sweep, z1 - height * 2, 0);
            } else {
                float sweep = 2 * (y1 - base1);
                vecs[0] = getCornerPoint(chart, base + x1, sweep, z1, 1);
                vecs[1] = getCornerPoint(chart, base + x1, sweep, z1 - height * 2, 1);
            }
        } else {
            //even series group
            float z1 = 2 * ((index - catMid) * catDelta - gapHeight / 2 - height);

            if (y1 <= base1) {
                float sweep = 2 * (base1 - y1);
                vecs[0] = getCornerPoint(chart, base + x1, sweep, z1, 3);
                vecs[1] = getCornerPoint(chart, base + x1, sweep, z1 + height * 2, 3);
            } else {
                float sweep = 2 * (y1 - base1);
                vecs[0] = getCornerPoint(chart, base + x1, sweep, z1, 2);
                vecs[1] = getCornerPoint(chart, base + x1, sweep, z1 + height * 2, 2);
            }
        }

        return vecs;
    }

    /// <summary>
    /// Builds the shape points of the point by its shape type.
    /// </summary>
    private static void renderSegmentsWithIndices(Canvas rc, DataPoint2 p, ChartDefinition _chart, float z1, float z2, float x1, float y1, float width, int index, int seriesGroupSize) throws Exception {
        switch (p.getOwner().getChartPoint().getShapeType()) {
            case 0:
                buildRingSegments(rc, p, _chart, z1, z2, x1, y1, width, index, seriesGroupSize, 1);
                break;
            case 1:
                buildRingSegments(rc, p, _chart, z1, z2, x1, y1, width, index, seriesGroupSize, 0);
                break;
            case 3:
                buildArcPoints(rc, p, _chart, z1, z2, x1, y1, width, index, seriesGroupSize, 1);
                break;
            case 4:
                buildArcPoints(rc, p, _chart, z1, z2, x1, y1, width, index, seriesGroupSize, 0);
                break;
        }
    }

    /// <summary>
    /// Build model points for simple bar.
    /// </summary>
    private static void buildRingSegments(Canvas rc, DataPoint2 p, ChartDefinition chart, float z1, float z2, float x1, float y1, float width, int index, int seriesGroupSize, float ratio) throws Exception {
        float h = width * chart.getOverlap() / 100.0f;
        PointF2[] vertices = new PointF2[8];
        MathUtil.initPoints(vertices);

        float base = chart.getCategoryLabels().getBaseline();
        LabelStyle axis = chart.getSeriesAxis();
        // The inner edge starts at x1 plus half of y1 times (1 - ratio), so with ratio 0 it is
        // centred on the bar, and with ratio 1 it lines up with the outer edge.
        float y0 = x1, y2 = x1 + y1 * (1 - ratio) / 2;
        float catDelta = chart.getCategoryLabels().getDepth() / seriesGroupSize;
        float catMid = seriesGroupSize / 2.0f;
        if (axis.isReversed()) {
            index = seriesGroupSize + 1 - index;
        }

        boolean oddSeriesGroup = index <= catMid && !axis.isReversed();
        float sweep = 2 * ((index - catMid) * catDelta - h / 2 - width);
        int cornerIdx0 = 0, cornerIdx1 = 0;
        if (oddSeriesGroup) {
            sweep = -sweep;
            cornerIdx0 = 0;
            cornerIdx1 = 1;
        } else {
            cornerIdx0 = 3;
            cornerIdx1 = 2;
        }

        PointF2.getEmpty();
        // The loop runs twice: first i = 3, then i = 1. It fills the outer vertices 0..3 and the
        // inner vertices 4..7, and the first pass pairs slot 0 with slot 3.
        for (int i = 3, subIndex = 0; subIndex < 2; subIndex++, i = 1) {
            if (y0 <= base) {
                float sweep1 = 2 * (base - y0);
                vertices[subIndex] = getCornerPoint(chart, z1, sweep1, sweep, cornerIdx0);
                if (oddSeriesGroup) {
                    vertices[subIndex + i] = getCornerPoint(chart, z1, sweep1, sweep - width * 2, cornerIdx0);
                } else {
                    vertices[subIndex + i] = getCornerPoint(chart, z1, sweep1, sweep + width * 2, cornerIdx0);
                }
            } else {
                float sweep1 = 2 * (y0 - base);
                vertices[subIndex] = getCornerPoint(chart, z1, sweep1, sweep, cornerIdx1);
                if (oddSeriesGroup) {
                    vertices[subIndex + i] = getCornerPoint(chart, z1, sweep1, sweep - width * 2, cornerIdx1);
                } else {
                    vertices[subIndex + i] = getCornerPoint(chart, z1, sweep1, sweep + width * 2, cornerIdx1);
                }
            }

            // sweep2 is recomputed on each pass because the ratio-1 branch below changes it in
            // place.
            float sweep2 = 2 * ((index - catMid) * catDelta - h / 2 - width);
            if (oddSeriesGroup) {
                sweep2 = -sweep2;
            }

            if (y2 <= base) {
                float sweep1 = 2 * (base - y2);
                PointF2 point1 = getCornerPoint(chart, z1, sweep1, innerSweep(sweep2, oddSeriesGroup, width, ratio), cornerIdx0);
                vertices[subIndex + 4].setX(point1.getX());
                vertices[subIndex + 4].setY(point1.getY() + z2);

                // With ratio 1 the inner far edge gets the full bar depth; with any other ratio it
                // keeps the same offset as the near edge, which gives a tapered end.
                if (ratio == 1) {
                    if (oddSeriesGroup) {
                        sweep2 -= width * 2;
                    } else {
                        sweep2 += width * 2;
                    }
                }

                PointF2 point2 = getCornerPoint(chart, z1, sweep1, innerSweep(sweep2, oddSeriesGroup, width, ratio), cornerIdx0);
                vertices[subIndex + i + 4].setX(point2.getX());
                vertices[subIndex + i + 4].setY(point2.getY() + z2);
            } else {
                float sweep1 = 2 * (y2 - base);
                PointF2 point1 = getCornerPoint(chart, z1, sweep1, innerSweep(sweep2, oddSeriesGroup, width, ratio), cornerIdx1);
                vertices[subIndex + 4].setX(point1.getX());
                vertices[subIndex + 4].setY(point1.getY() + z2);
                if (ratio == 1) {
                    if (oddSeriesGroup) {
                        sweep2 -= width * 2;
                    } else {
                        sweep2 += width * 2;
                    }
                }
                PointF2 point2 = getCornerPoint(chart, z1, sweep1, innerSweep(sweep2, oddSeriesGroup, width, ratio), cornerIdx1);
                vertices[subIndex + i + 4].setX(point2.getX());
                vertices[subIndex + i + 4].setY(point2.getY() + z2);
            }

            // Moves to the bar's far end for the second pass; the inner edge advances only by y1
            // times ratio.
            y0 += y1;
            y2 += y1 * ratio;

            sweep = 2 * ((index - catMid) * catDelta - h / 2 - width);
            if (oddSeriesGroup) {
                sweep = -sweep;
            }
        }

        //Fill 3D region
        p.getOuterPoints().add(new PointF2(vertices[0].getX(), vertices[0].getY()));
        p.getOuterPoints().add(new PointF2(vertices[1].getX(), vertices[1].getY()));
        p.getOuterPoints().add(new PointF2(vertices[2].getX(), vertices[2].getY()));
        p.getOuterPoints().add(new PointF2(vertices[3].getX(), vertices[3].getY()));
        p.getInnerPoints().add(new PointF2(vertices[4].getX(), vertices[4].getY()));
        p.getInnerPoints().add(new PointF2(vertices[5].getX(), vertices[5].getY()));
        p.getInnerPoints().add(new PointF2(vertices[6].getX(), vertices[6].getY()));
        p.getInnerPoints().add(new PointF2(vertices[7].getX(), vertices[7].getY()));

        drawGroupedSegments(rc, chart, p, vertices, z2);
    }

    /// <summary>
    /// Build model points for arc/doughnut.
    /// </summary>
    private static void buildArcPoints(Canvas rc, DataPoint2 p, ChartDefinition chart, float z1, float z2, float x1, float y1, float width, int index, int seriesGroupSize, float ratio) throws Exception {
        float base = chart.getCategoryLabels().getBaseline();

        // 1 degree Build curve points
        HashMap curve1 = new HashMap();
        HashMap curve2 = new HashMap();

        // y0 is the centre of the arc, and y1/2 is its radius along the value axis.
        float y0 = x1 + y1 / 2;
        float h = width * chart.getOverlap() / 100.0f;
        LabelStyle axis = chart.getSeriesAxis();
        float catDelta = chart.getCategoryLabels().getDepth() / seriesGroupSize;
        float catMid = seriesGroupSize / 2.0f;
        if (axis.isReversed()) {
            index = seriesGroupSize + 1 - index;
        }

        boolean oddSeriesGroup = index <= catMid && !axis.isReversed();
        float sweep = 2 * ((index - catMid) * catDelta - h / 2 - width / 2);
        int cornerIdx0 = 0, cornerIdx1 = 0;
        if (oddSeriesGroup) {
            sweep = -sweep;
            cornerIdx0 = 0;
            cornerIdx1 = 1;
        } else {
            cornerIdx0 = 3;
            cornerIdx1 = 2;
        }

        // Samples the half circle in 1-degree steps and mirrors each sample to 360 - i to cover
        // the full circle. Keys 0 and 180 are reached from both sides, and containsKey keeps the
        // first point stored for them.
        for (int i = 0; i <= 180; i++) {
            double theta = Math.PI * i / 180;
            float oy = (float) (width * Math.sin(theta));
            float dy = (float) (y0 + y1 / 2 * Math.cos(theta));
            if (dy <= base) {
                float sweep1 = 2 * (base - dy);
                if (!curve1.containsKey(360 - i)) {
                    curve1.put(360 - i, getCornerPoint(chart, z1, sweep1, offsetForQuadrant(360 - i, oddSeriesGroup, sweep, oy), cornerIdx0));
                }

                if (!curve1.containsKey(i)) {
                    curve1.put(i, getCornerPoint(chart, z1, sweep1, offsetForQuadrant(i, oddSeriesGroup, sweep, oy), cornerIdx0));
                }
            } else {
                float sweep1 = 2 * (dy - base);
                if (!curve1.containsKey(360 - i)) {
                    curve1.put(360 - i, getCornerPoint(chart, z1, sweep1, offsetForQuadrant(360 - i, oddSeriesGroup, sweep, oy), cornerIdx1));
                }

                if (!curve1.containsKey(i)) {
                    curve1.put(i, getCornerPoint(chart, z1, sweep1, offsetForQuadrant(i, oddSeriesGroup, sweep, oy), cornerIdx1));
                }
            }

            // The second curve is the inner ring, scaled by ratio and shifted by z2. With ratio 0
            // it collapses to the centre line.
            dy = (float) (y0 + y1 / 2 * ratio * Math.cos(theta));
            oy = (float) (width * ratio * Math.sin(theta));
            if (dy <= base) {
                float sweep1 = 2 * (base - dy);
                if (!curve2.containsKey(360 - i)) {
                    PointF2 point = getCornerPoint(chart, z1, sweep1, offsetForQuadrant(360 - i, oddSeriesGroup, sweep, oy), cornerIdx0);
                    point.setY(point.getY() + z2);
                    curve2.put(360 - i, point);
                }

                if (!curve2.containsKey(i)) {
                    PointF2 point = getCornerPoint(chart, z1, sweep1, offsetForQuadrant(i, oddSeriesGroup, sweep, oy), cornerIdx0);
                    point.setY(point.getY() + z2);
                    curve2.put(i, point);
                }
            } else {
                float sweep1 = 2 * (dy - base);
                if (!curve2.containsKey(360 - i)) {
                    PointF2 point = getCornerPoint(chart, z1, sweep1, offsetForQuadrant(360 - i, oddSeriesGroup, sweep, oy), cornerIdx1);
                    point.setY(point.getY() + z2);
                    curve2.put(360 - i, point);
                }

                if (!curve2.containsKey(i)) {
                    PointF2 point = getCornerPoint(chart, z1, sweep1, offsetForQuadrant(i, oddSeriesGroup, sweep, oy), cornerIdx1);
                    point.setY(point.getY() + z2);
                    curve2.put(i, point);
                }
            }
        }

        //Fill 3D region for arc into datapoint
        for (int i = 0; i < 360; i++) {
            p.getInnerPoints().add(curve1.get(i));
            p.getOuterPoints().add(curve2.get(i));
        }

        drawSurface(rc, p, curve1, curve2, z2, 180, 360, 0);
    }
}
