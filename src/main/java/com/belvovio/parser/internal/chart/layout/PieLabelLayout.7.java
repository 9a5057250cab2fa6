package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.chart.engine.layout.shape.geometry.util.ListHelper;
import java.util.ArrayList;

/**
 * Lays out data labels around a pie chart.
 */
final class PieLabelLayout {

    private static float minSliceRatio = 0.05f;
    private static float labelAreaRatio = 0.6f;

    /**
     * Measures how far the data labels that belong to no overlap group extend
     * beyond {@code bounds}.
     */
    static float measureOutsideLabels(Bounds bounds, ChartSeries series) {
        return measureOutsideLabels(new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()), series);
    }

    /**
     * Measures how far the data labels that belong to no overlap group extend
     * beyond {@code rect}.
     */
    static float measureOutsideLabels(RectangleF2 rect, ChartSeries series) {
        float multiplier = 0;
        ArrayList labelGroups = findOverlapGroupsInBounds(series, rect);
        for (int i = 0; i < series.getPoints().getCount(); i++) {
            boolean isGrouped = false;
            // Points that are in any overlap group are skipped, so only the free labels count
            // toward the overflow.
            for (int g = 0; g < labelGroups.size(); g++) {
                ArrayList grp = (ArrayList) labelGroups.get(g);
                for (int j = 0; j < grp.size(); j++) {
                    if (((Integer) grp.get(j)).intValue() == i) {
                        isGrouped = true;
                        break;
                    }
                }
                if (isGrouped)
                    break;
            }
            if (!isGrouped) {
                DataLabel label = series.getPoints().getPoint(i).getDataLabel();
                // Only positions 4, 0 and 9 count toward the overflow. Every other position adds
                // nothing.
                switch (label.getPosition()) {
                    case 4: {
                        // The single-element array lets updateMaxOverflow raise the running
                        // maximum in place.
                        float[] tempVar = new float[]{multiplier};
                        updateMaxOverflow(rect, label.bounds, tempVar);
                        multiplier = tempVar[0];
                        break;
                    }
                    case 0: {
                        float[] tempVar = new float[]{multiplier};
                        updateMaxOverflow(rect, label.bounds, tempVar);
                        multiplier = tempVar[0];
                        break;
                    }
                    // Position-9 labels are measured at their initial default position, not their
                    // adjusted one.
                    case 9: {
                        float[] tempVar = new float[]{multiplier};
                        updateMaxOverflow(rect, label.initialBounds, tempVar);
                        multiplier = tempVar[0];
                        break;
                    }
                }
            }
        }
        return multiplier;
    }

    /**
     * Positions pie data labels around {@code bounds} at the mid-angle of
     * their slices.
     */
    static void layoutPieLabels(Canvas canvas, ChartContext chart, Bounds bounds, ChartSeries series) throws Exception {
        layoutPieLabels(canvas, chart, new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()), series);
    }

    /**
     * Positions pie data labels around {@code rect} at the mid-angle of their
     * slices.
     */
    static void layoutPieLabels(final Canvas canvas, final ChartContext chart, RectangleF2 rect, ChartSeries series) throws Exception {
        int chartIndex = series.getIndex();
        double sum = 0;
        PointCollection points = series.getPoints();
        for (int i = 0; i < points.getCount(); i++) {
            sum += Math.abs(points.getData(i).getValue());
        }
        double offsetX = rect.getX() + (rect.getWidth()) / 2.0;
        double offsetY = rect.getY() + (rect.getHeight()) / 2.0;
        // the start angle of the first slice
        double angleCurrent = 90.0f - series.getFirstSliceAngle();
        double pctWithinPie = 0.0d;
        for (int i = 0; i < points.getCount(); i++) {
            ShapeContext s = points.getPoint(i);
            DataLabel lbl = s.getDataLabel();
            float distance;
            if (lbl.getFormat().getFont().isBold())
                distance = chart.getUnitSize() * 0.175f;
            else
                distance = chart.getUnitSize() * 0.2f;
            float padding = chart.getLabelPadding();
            // A zero sum gives a zero percent instead of a division by zero. Absolute values keep
            // negative points from cancelling positive ones.
            double labelPercent = sum == 0 ? 0 : Math.abs(points.getData(i).getValue()) / sum;
            SizeF2 labelSize = measureLabel(canvas, chart.getChart(), chartIndex, i, labelPercent, distance, padding, 0.0);
            pctWithinPie = percentToAngle(points.getData(i).getValue(), sum);
            // the mid-angle of the slice
            double angle = (angleCurrent  - (pctWithinPie / 2)) % 360;
            double actAngle = Math.PI * angle / 180;
            lbl.angle = actAngle;
            double expansionFactor = s.getExplosion() / 100.0f;
            double unExpandedRadius;
            if (chart.getChartType() == 0x2c)
                unExpandedRadius = (double) (rect.getWidth()) / 2;
            else
                unExpandedRadius = ((double) (rect.getWidth()) / 2) / (1 + expansionFactor);
            double expandedRadiusAdjust = expansionFactor * unExpandedRadius;
            double xOffset = ((1 + expansionFactor) * unExpandedRadius) * Math.cos(actAngle);
            double yOffset = ((1 + expansionFactor) * unExpandedRadius) * Math.sin(actAngle);
            // The screen y axis points down, so y offsets are subtracted from the centre. The same
            // convention applies to the label rectangles below.
            lbl.anchorPoint = new PointF2((float) (offsetX + xOffset), (float) (offsetY - yOffset));
            double deltaX;
            double deltaY;
            switch (lbl.getPosition()) {
                case 1: {
                    double labelAngleOffsetX;
                    double labelAngleOffsetY;
                    double innerRadius = expandedRadiusAdjust + (unExpandedRadius * 0.50);
                    labelAngleOffsetX = innerRadius * Math.cos(actAngle);
                    labelAngleOffsetY = innerRadius * Math.sin(actAngle);
                    labelAngleOffsetX -= (labelSize.getWidth() / 2);
                    // The offsets are centred on the point at half the radius. y is added because
                    // it is later subtracted from the centre on the y-down screen.
                    labelAngleOffsetY += labelSize.getHeight() / 2;
                    deltaX = labelAngleOffsetX;
                    deltaY = labelAngleOffsetY;
                    break;
                }
                case 3: {
                    // draw the label close to the end of the pie
                    final double rRatio = .97; // ratio size to put around the pie
                    double innerRadius = expandedRadiusAdjust + (unExpandedRadius * rRatio);
                    double labelAngleOffsetX = innerRadius * Math.cos(actAngle);
                    double labelAngleOffsetY = innerRadius * Math.sin(actAngle);
                    double[] tempVar = new double[]{labelAngleOffsetX};
                    double[] tempVar2 = new double[]{labelAngleOffsetY};
                    offsetLabelPointAlt((double[]) tempVar, (double[]) tempVar2, angle, labelSize);
                    labelAngleOffsetX = tempVar[0];
                    labelAngleOffsetY = tempVar2[0];
                    deltaX = labelAngleOffsetX;
                    deltaY = labelAngleOffsetY;
                    break;
                }
                default:
                    // draw the label close to the end of the pie
                    final double rRatio = 1.03; // ratio size to put around the pie
                    double innerRadius = expandedRadiusAdjust + (unExpandedRadius * rRatio);
                    double labelAngleOffsetX = innerRadius * Math.cos(actAngle);
                    double labelAngleOffsetY = innerRadius * Math.sin(actAngle);
                    PointF2 topMidpoint = new PointF2((float) labelAngleOffsetX, (float) labelAngleOffsetY);
                    double[] tempVar3 = new double[]{labelAngleOffsetX};
                    double[] tempVar4 = new double[]{labelAngleOffsetY};
                    offsetLabelPoint((double[]) tempVar3, (double[]) tempVar4, angle, labelSize);
                    labelAngleOffsetX = tempVar3[0];
                    labelAngleOffsetY = tempVar4[0];
                    // initialBounds keeps the default outside position before the position-9
                    // custom angle and distance are applied. measureOutsideLabels uses it for
                    // position-9 labels.
                    lbl.initialBounds = new RectangleF2((float) (offsetX + labelAngleOffsetX), (float) (offsetY - labelAngleOffsetY), labelSize.getWidth(), labelSize.getHeight());
                    deltaX = labelAngleOffsetX;
                    deltaY = labelAngleOffsetY;
                    if (lbl.getPosition() == 9) {
                        double actArc = actAngle;
                        if (!lbl.getFormat().isAngleAuto()) {
                            // A manual label angle in degrees is subtracted from the slice angle
                            // in radians.
                            actArc = (actArc - lbl.getFormat().getAngle() * Math.PI / 180) % (Math.PI * 2);
                        }
                        double newArc = innerRadius;
                        if (!lbl.getFormat().isDistanceAuto()) {
                            // A manual distance pushes the label outward in units of radius / 500.
                            // For example, a radius of 100 and a distance of 50 add 10.
                            newArc += unExpandedRadius * (lbl.getFormat().getDistance()) / 500;
                        }
                        labelAngleOffsetX = newArc * Math.cos(actArc);
                        labelAngleOffsetY = newArc * Math.sin(actArc);
                        double[] tempVar5 = new double[]{labelAngleOffsetX};
                        double[] tempVar6 = new double[]{labelAngleOffsetY};
                        offsetLabelPoint((double[]) tempVar5, (double[]) tempVar6, angle, labelSize);
                        labelAngleOffsetX = tempVar5[0];
                        labelAngleOffsetY = tempVar6[0];
                        deltaX = labelAngleOffsetX;
                        deltaY = labelAngleOffsetY;
                    }
                    break;
            }
            final RectangleF2 label = new RectangleF2((float) (offsetX + deltaX), (float) (offsetY - deltaY), labelSize.getWidth(), labelSize.getHeight());
            // This must come after the label is placed, because angleCurrent is the start angle of
            // the next slice.
            angleCurrent -= pctWithinPie;
            lbl.bounds = label;
            // bounds and originalBounds share one rectangle object, so a later setX or setY on
            // bounds also changes originalBounds.
            lbl.originalBounds = label;
        }
    }

    // Shifts the label position by its size depending on the slice angle so the label stays clear of the pie
    private static void offsetLabelPoint(double[] x, double[] y, double angle, SizeF2 labelSize) {
        double mid45Tolerance = 17.5;
        double midTolerance = 17.5 + 17.5;
        // Adjust the x-offset
        // Left quadrant 3
        if (angle <= -90 + mid45Tolerance && angle >= -90 - mid45Tolerance)
            // expand between top and bottom
            x[0] -= (((-90 + mid45Tolerance) - angle) * labelSize.getWidth()) / midTolerance;
        else if (angle <= -90 - mid45Tolerance && angle >= -270 + mid45Tolerance)
            // expand fully
            x[0] -= labelSize.getWidth();
        else if (angle <= -270 + mid45Tolerance && angle >= -270 - mid45Tolerance)
            // expand between top and bottom
            x[0] -= (angle - (-270 - mid45Tolerance)) * labelSize.getWidth() / (midTolerance);
        else if (angle >= 90 - mid45Tolerance && angle <= 90)
            // expand between top and bottom
            x[0] -= (angle - (90 - mid45Tolerance)) * labelSize.getWidth() / (midTolerance);
        // Adjust the y-offset
        if (angle <= -90 - 45 && angle >= -90 - (45 + 90)) // Bottom quadrant
            // expand between left and right only for 90°
            y[0] += (-90 - 45 - angle) * labelSize.getHeight() / (90);
        else if (angle <= -90 - (45 + 90) && angle >= -90 - (45 + 90 + 90) || angle <= 90 && angle >= 90 - 45) // full expansion
            y[0] += labelSize.getHeight();
        else if (angle < -90 - (45 + 90 + 90) && angle >= -360) // left to right transition
            y[0] += (angle - -405) * labelSize.getHeight() / (90);
        else if (angle <= 90 - 45 && angle >= -45) // Right to left
            // expand between left and right only in 90°
            y[0] += (angle - -45) * labelSize.getHeight() / (90);
    }

    // Shifts the label position by its size depending on the slice angle, for labels placed at the slice end
    private static void offsetLabelPointAlt(double[] x, double[] y, double angle, SizeF2 labelSize) {
        // 45 each top and bottom
        // Adjust the x-offset
        // Left quadrant 3
        if (angle >= -90 - 22.5 && angle <= -90 + 22.5) // expand between top and bottom
            x[0] -= (angle - (-90 - 22.5)) * labelSize.getWidth() / 45;
        else if (angle >= -270 - 22.5 && angle <= -270 + 22.5) // expand between top and bottom x-
            x[0] -= (-270 + 22.5 - angle) * labelSize.getWidth() / (45);
        else if (angle > 90 - 22.5 && angle <= 90) // expand between top and bottom
            x[0] -= (90 + 22.5 - angle) * labelSize.getWidth() / (45);
        else if (angle >= -90 + 22.5 && angle <= 90 - 22.5 || angle <= -270 - 22.5) // expand fully
            x[0] -= labelSize.getWidth();
        // Adjust the y-offset
        // Top quadrant 1
        if (angle <= 22.5 && angle >= -22.5) // expand between left and right over 45°
            y[0] += (22.5 - angle) * labelSize.getHeight() / 45;
        else if (angle <= -337.5)
            y[0] += (-337.5 - angle) * labelSize.getHeight() / (45);
        else if (angle >= -202.5 && angle <= -157.5) // Bottom quadrant
            // expand between top and bottom
            y[0] += (angle - -202.5) * labelSize.getHeight() / (45);
        else if (angle >= -157.5 && angle <= -22.5) // full expansion
            y[0] += labelSize.getHeight();
    }

    // Marks the labels with position 9 as having leader lines and sets up
    // their leader line points.
    @SuppressWarnings("unchecked")
    private static void expandOutsideLabels(ChartSeries series, double labelMinDistance) {
        PointCollection points = series.getPoints();
        // Leave room for the leader lines.
        double lineLength = labelMinDistance * minSliceRatio;
        ArrayList expandedItems = new ArrayList();
        if (series.hasLeaderLines()) {
            for (int i = 0; i < points.getCount(); i++) {
                if (points.getPoint(i).getDataLabel().getPosition() == 9) {
                    ListHelper.add(expandedItems, i);
                    DataLabel label = points.getPoint(i).getDataLabel();
                    label.hasLeaderLine = true;
                    // An existing bend point is kept, so leader points that were already set are
                    // not overwritten.
                    if (label.leaderBendPoint.isEmpty()) {
                        if (!label.isOnLeftSide()) {
                            // On the right side the leader line ends at the left edge, at
                            // mid-height, and bends lineLength farther left. Left-side labels
                            // mirror this from the right edge.
                            label.leaderEndPoint = new PointF2(label.bounds.getX(), label.bounds.getY() + label.bounds.getHeight() / 2);
                            label.leaderBendPoint = new PointF2(label.bounds.getX() - (float) lineLength, label.leaderEndPoint.getY());
                        } else {
                            label.leaderEndPoint = new PointF2(label.bounds.getRight(), label.bounds.getTop() + label.bounds.getHeight() / 2);
                            label.leaderBendPoint = new PointF2(label.bounds.getRight() + (float) lineLength, label.leaderEndPoint.getY());
                        }
                    }
                }
            }
        }
    }

    // Moves the labels of each group next to their anchor points, leaving room
    // for the leader lines, and sets up the leader line points.
    private static void spreadLabelGroups(ChartSeries series, double labelMinDistance, ArrayList labelGroups) {
        double lineLength = labelMinDistance * minSliceRatio;
        // Leave room for the leader lines.
        for (int g = 0; g < labelGroups.size(); g++) {
            ArrayList grp = (ArrayList) labelGroups.get(g);
            for (int i = 0; i < grp.size(); i++) {
                DataLabel label = series.getPoints().getPoint(((Integer) grp.get(i)).intValue()).getDataLabel();
                label.hasLeaderLine = true;
                if (label.leaderBendPoint.isEmpty()) {
                    if (!label.isOnLeftSide()) {
                        // Grouped labels are pushed out horizontally by lineLength plus an extra
                        // share that grows with |cos| of the slice angle. This way labels near the
                        // horizontal get the longest gap.
                        float left = (float) (label.anchorPoint.getX() + lineLength + lineLength * Math.abs(Math.cos(label.angle)));
                        label.bounds.setX(left);
                    } else {
                        label.bounds.setX((float) (label.anchorPoint.getX() - label.bounds.getWidth() - lineLength - lineLength * Math.abs(Math.cos(label.angle))));
                    }
                    if (label.isInLowerHalf())
                        label.bounds.setY((float) (label.anchorPoint.getY() + lineLength * Math.abs(Math.sin(label.angle)) - label.bounds.getHeight() / 2));
                    else
                        label.bounds.setY((float) (label.anchorPoint.getY() - lineLength * Math.abs(Math.sin(label.angle)) - label.bounds.getHeight() / 2));
                    // The leader points are computed only after bounds have moved, so they attach
                    // to the final position.
                    if (!label.isOnLeftSide()) {
                        label.leaderEndPoint = new PointF2(label.bounds.getX(), label.bounds.getY() + label.bounds.getHeight() / 2);
                        label.leaderBendPoint = new PointF2(label.bounds.getX() - (float) lineLength, label.leaderEndPoint.getY());
                    } else {
                        label.leaderEndPoint = new PointF2(label.bounds.getRight(), label.bounds.getTop() + label.bounds.getHeight() / 2);
                        label.leaderBendPoint = new PointF2(label.bounds.getRight() + (float) lineLength, label.leaderEndPoint.getY());
                    }
                }
            }
        }
    }

    // Sets up the leader line points of the grouped labels that are not in
    // listedItems.
    private static void resetUnlistedLabels(ChartSeries series, double labelMinDistance, ArrayList labelGroups, ArrayList listedItems) {
        double lineLength = labelMinDistance * minSliceRatio;
        // Leave room for the leader lines.
        for (int g = 0; g < labelGroups.size(); g++) {
            ArrayList grp = (ArrayList) labelGroups.get(g);
            for (int i = 0; i < grp.size(); i++) {
                int j = 0;
                for (j = 0; j < listedItems.size(); j++) {
                    if (((Integer) grp.get(i)).intValue() == ((Integer) listedItems.get(j)).intValue())
                        break;
                }
                // When the inner loop ran to the end, the index is not listed; listed labels are
                // skipped here.
                if (j != listedItems.size())
                    continue;
                DataLabel labelToModify = series.getPoints().getPoint(((Integer) grp.get(i)).intValue()).getDataLabel();
                if (!labelToModify.isOnLeftSide()) {
                    labelToModify.leaderEndPoint = new PointF2(labelToModify.bounds.getX(), labelToModify.bounds.getY() + labelToModify.bounds.getHeight() / 2);
                    labelToModify.leaderBendPoint = new PointF2(labelToModify.bounds.getX() - (float) lineLength, labelToModify.leaderEndPoint.getY());
                } else {
                    labelToModify.leaderEndPoint = new PointF2(labelToModify.bounds.getRight(), labelToModify.bounds.getTop() + labelToModify.bounds.getHeight() / 2);
                    labelToModify.leaderBendPoint = new PointF2(labelToModify.bounds.getRight() + (float) lineLength, labelToModify.leaderEndPoint.getY());
                }
            }
        }
    }

    // Distributes each label group, then restores the listed labels to their
    // original bounds without leader lines.
    private static void layoutLabelGroups(ChartSeries series, ArrayList labelGroups, Bounds bounds, Bounds bounds2, ArrayList listedItems) {
        for (int g = 0; g < labelGroups.size(); g++) {
            ArrayList grp = (ArrayList) labelGroups.get(g);
            distributeItems(series, grp, bounds, bounds2, listedItems);
        }
        // Listed labels go back to originalBounds and lose their callout points. This must run
        // after distributeItems so the restore is not overwritten.
        for (int i = 0; i < listedItems.size(); i++) {
            DataLabel label = series.getPoints().getPoint(((Integer) listedItems.get(i)).intValue()).getDataLabel();
            label.bounds = label.originalBounds;
            // Reset callout points
            label.leaderEndPoint = PointF2.empty();
            label.leaderBendPoint = PointF2.empty();
        }
    }
}
