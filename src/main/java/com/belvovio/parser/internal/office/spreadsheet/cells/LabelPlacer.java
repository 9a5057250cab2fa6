/*
 * Static helpers for chart layout: a scale derived from chart size, clamping of a value stacked on
 * earlier offsets between max and min limits, in-place rescaling of format sizes and offsets,
 * kind-code tests, ordered insertion into point lists, and collision tests of a polyline against
 * other paths or arcs on a canvas. Point lists are kept parallel to lists or trackers of item
 * indices: insertSorted and insertIntoGap add to both at the same position. clearRemoved sets
 * slots to null instead of removing them, leaving gaps next to which insertIntoGap later inserts.
 * Each placement test builds a path from its points, creates a pen and stores it in slot 0 of the
 * caller's pens list, then intersects that outline with each obstacle and asks the canvas whether
 * the result is free. Two colour helpers return a style-blended colour and a grayscale copy.
 */
package com.belvovio.parser.internal.office.spreadsheet.cells;

import com.belvovio.parser.internal.office.spreadsheet.cells.common.util.MathUtil;
import com.belvovio.parser.internal.office.spreadsheet.cells.common.util.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.Region2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.office.spreadsheet.cells.common.util.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.office.spreadsheet.cells.rendering.stroke.Pen;
import java.util.ArrayList;
import java.util.List;

class LabelPlacer {
    // Starts at 250 and shrinks by the percentage the chart exceeds 480x288, never below 100.
    static float computeScale(ChartDimensions dimensions, boolean byWidth) throws Exception {
        SizeF2 lSizeF = new SizeF2(480.0F, 288.0F);
        float lScale = 250.0F;
        // Only one dimension is consulted: width when byWidth is set, otherwise height; a size at
        // or below the reference leaves 250 unchanged.
        if (byWidth) {
            if (dimensions.getWidth() > lSizeF.getWidth()) {
                // Worked example: a width of 720 exceeds 480 by 240, which is 50 percent, so the
                // scale becomes 200; a width of 1440 is 200 percent over and would reach 50, which
                // the clamp below raises to 100.
                lScale -= ((dimensions.getWidth() - lSizeF.getWidth()) / lSizeF.getWidth() * 100.0F);
            }
        } else if (dimensions.getHeight() > lSizeF.getHeight()) {
            lScale -= ((dimensions.getHeight() - lSizeF.getHeight()) / lSizeF.getHeight() * 100.0F);
        }

        if (lScale < 100.0F) {
            lScale = 100.0F;
        }

        return lScale;
    }

    /**
     * value and total are one-element arrays used as in/out slots: value may be cut down, and
     * total receives the stacked sum. Returns false when no room is left, with value set to 0.
     */
    static boolean adjustRange(double[] value, double[] total, List items, int count, int index, double max, double min) {
        total[0] = 0.0D;
        // Zero takes the positive branch, so a zero value is checked against max and only
        // nonnegative offsets are summed.
        if (value[0] >= 0.0D) {
            // A positive value against a nonpositive max, or zero against a negative max, has no
            // room, so both outputs are zeroed.
            if (value[0] > 0.0D && max <= 0.0D || value[0] == 0.0D && max < 0.0D) {
                value[0] = 0.0D;
                total[0] = 0.0D;
                return false;
            }

            // Only the first count items are summed, and only their nonnegative offsets at index;
            // null options are skipped. If the running total would pass max, total is pinned to
            // max and value is zeroed.
            for (int i = 0; i < count; ++i) {
                FormatOptions elementAt = ((CollectionItem) items.get(i)).getOptions().getItem(index);
                if (elementAt != null) {
                    double lOffset = elementAt.getOffset();
                    if (lOffset >= 0.0D) {
                        if (total[0] + lOffset <= max) {
                            total[0] += lOffset;
                        } else {
                            total[0] = max;
                            value[0] = 0.0D;
                            return false;
                        }
                    }
                }
            }

            // Example: with max 10 and prior offsets 3 and 4, total is 7; a value of 5 would reach
            // 12, so value is cut to 3, total is set to 10, and the method still returns true.
            if (value[0] + total[0] <= max) {
                total[0] += value[0];
            } else {
                value[0] = max - total[0];
                total[0] = max;
            }
        } else {
            if (value[0] < 0.0D && min >= 0.0D || value[0] == 0.0D && min > 0.0D) {
                value[0] = 0.0D;
                total[0] = 0.0D;
                return false;
            }

            // Mirror of the positive loop: only negative offsets are summed, and going below min
            // pins total to min.
            for (int i = 0; i < count; ++i) {
                FormatOptions elementAt = ((CollectionItem) items.get(i)).getOptions().getItem(index);
                if (elementAt != null) {
                    double lOffset = elementAt.getOffset();
                    if (lOffset < 0.0D) {
                        if (total[0] + lOffset >= min) {
                            total[0] += lOffset;
                        } else {
                            total[0] = min;
                            value[0] = 0.0D;
                            return false;
                        }
                    }
                }
            }

            // Example: with min -10 and a prior offset of -6, total is -6; a value of -7 would
            // reach -13, so value becomes -4 and total becomes -10.
            if (value[0] + total[0] >= min) {
                total[0] += value[0];
            } else {
                value[0] = min - total[0];
                total[0] = min;
            }
        }

        return true;
    }

    /**
     * Sums the absolute offsets at position index across every item, not just a prefix of count
     * items as adjustRange does; null entries add nothing, and an empty list gives 0.
     */
    static double sumAbsolute(List items, int index) {
        double lTotal = 0.0D;

        for (int i = 0; i < items.size(); ++i) {
            FormatOptions elementAt = ((CollectionItem) items.get(i)).getOptions().getItem(index);
            if (elementAt != null) {
                lTotal += Math.abs(elementAt.getOffset());
            }
        }

        return lTotal;
    }

    /**
     * Both limits are multiplied by factor before clamping; for example, max 0.5 with factor 200
     * allows a total up to 100.
     */
    static boolean adjustRangeScaled(double[] value, double[] total, List items, int count, int index, ScaleSettings settings, double factor) {
        return adjustRange(value, total, items, count, index, settings.getMax() * factor, settings.getMin() * factor);
    }

    static void applyScaling(ScaleSettings sizeSettings, ScaleSettings offsetSettings, ContainerCollection container, CollectionItem item) {
        // Inner kinds are left entirely untouched, before either settings object is read.
        if (isInnerKind(item.getKind())) {
            return;
        }
        // The size pass needs both an enabled size setting and a flagged item kind; it walks every
        // options entry of every container item.
        if (sizeSettings.isEnabled() && isFlaggedKind(item.getKind())) {
            for (int i = 0; i < container.getCount(); ++i) {
                for (int j = 0; j < container.getItem(i).getOptions().getCount(); ++j) {
                    FormatOptions elementAt = container.getItem(i).getOptions().getItem(j);
                    if (elementAt != null) {
                        // Positive sizes are rescaled through MathUtil.scale with the size factor;
                        // a zero or negative size is kept, and the entry is marked bold only when
                        // it has a value.
                        if (elementAt.getSize() > 0.0D) {
                            elementAt.setSize(MathUtil.scale(elementAt.getSize(), sizeSettings.getFactor()));
                        } else if (elementAt.hasValue()) {
                            elementAt.setBold(true);
                        }
                    }
                }
            }

            // Series collections also hold child FormatSeries, whose positive X and Y offsets get
            // the same size factor; zero or negative offsets are kept.
            if (container instanceof SeriesCollection) {
                SeriesCollection lObject = (SeriesCollection) container;
                if (lObject.hasChildren()) {
                    for (int i = 0; i < lObject.getAllChildren().size(); ++i) {
                        FormatSeries lFormatSeries = (FormatSeries) lObject.getAllChildren().get(i);
                        if (lFormatSeries != null) {
                            if (lFormatSeries.getOffsetX() > 0.0D) {
                                lFormatSeries.setOffsetX(MathUtil.scale(lFormatSeries.getOffsetX(), sizeSettings.getFactor()));
                            }
                            if (lFormatSeries.getOffsetY() > 0.0D) {
                                lFormatSeries.setOffsetY(MathUtil.scale(lFormatSeries.getOffsetY(), sizeSettings.getFactor()));
                            }
                        }
                    }
                }
            }
        }

        // The offset pass runs for any kind that is not inner, whether or not the size pass ran;
        // unlike that pass, every entry without a positive offset is marked bold, whether or not
        // it has a value.
        if (offsetSettings.isEnabled()) {
            for (int i = 0; i < container.getCount(); ++i) {
                for (int j = 0; j < container.getItem(i).getOptions().getCount(); ++j) {
                    FormatOptions lFormatOptions = container.getItem(i).getOptions().getItem(j);
                    if (lFormatOptions != null) {
                        if (lFormatOptions.getOffset() > 0.0D) {
                            lFormatOptions.setOffset(MathUtil.scale(lFormatOptions.getOffset(), offsetSettings.getFactor()));
                        } else {
                            lFormatOptions.setBold(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true for fourteen fixed kind codes; applyScaling skips items of these kinds.
     */
    static boolean isInnerKind(int kind) {
        switch (kind) {
            case 2:
            case 5:
            case 8:
            case 11:
            case 16:
            case 20:
            case 23:
            case 26:
            case 30:
            case 33:
            case 39:
            case 42:
            case 52:
            case 55:
                return true;
        }

        return false;
    }

    /**
     * True for seven kind codes, 12, 13 and 60 through 64; applyScaling uses it to gate the size
     * pass.
     */
    static boolean isFlaggedKind(int kind) {
        switch (kind) {
            case 12:
            case 13:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                return true;
        }

        return false;
    }

    /**
     * Matches the same fourteen codes as isInnerKind.
     */
    static boolean isOuterKind(int kind) {
        switch (kind) {
            case 2:
            case 5:
            case 8:
            case 11:
            case 16:
            case 20:
            case 23:
            case 26:
            case 30:
            case 33:
            case 39:
            case 42:
            case 52:
            case 55:
                return true;
        }

        return false;
    }

    /**
     * Keeps points in ascending sort-key order, with indices inserted at the same position so both
     * lists stay parallel.
     */
    static void insertSorted(PointF2 point, List points, List indices, int index) {
        if (points.size() != 0) {
            int i;
            for (i = 0; i < points.size(); ++i) {
                // Null slots are skipped, and the point goes before the first strictly larger key,
                // so it lands after any equal keys: inserting key 3 into keys 1, 3, 3, 5 puts it
                // at position 3, before the 5.
                if (points.get(i) != null && ((PointF2) points.get(i)).getSortKey() > point.getSortKey()) {
                    points.add(i, point);
                    indices.add(i, index);
                    break;
                }
            }

            // After an insert the list has grown past i, so this equality holds only when no
            // larger key was found and the point belongs at the end.
            if (i == points.size()) {
                points.add(point);
                indices.add(index);
            }
        } else {
            points.add(point);
            indices.add(index);
        }
    }

    // Inserts the point next to the first gap (null slot) or by sort key, scanning forward or backward.
    static void insertIntoGap(PointF2 point, ArrayList points, GapTracker tracker, int index, boolean fromStart) {
        // An empty list takes the point directly, and the tracker records its index at position 0.
        if (points.size() == 0) {
            ListHelper.add(points, point);
            tracker.add(index);
        } else {
            boolean lFlag = false;
            // Forward scan: the point goes before the first null slot or before the first key
            // greater than or equal to its own, so ties place it ahead of equal keys; nulls are
            // pushed right, not overwritten.
            if (fromStart) {
                for (int i = 0; i <= points.size() - 1; ++i) {
                    if (points.get(i) == null) {
                        points.add(i, point);
                        tracker.insert(i, index);
                        lFlag = true;
                        break;
                    }

                    if (point.getSortKey() <= ((PointF2) points.get(i)).getSortKey()) {
                        points.add(i, point);
                        tracker.insert(i, index);
                        lFlag = true;
                        break;
                    }
                }

                // No null slot and no key at or above the point's own, so it is appended.
                if (!lFlag) {
                    ListHelper.add(points, point);
                    tracker.add(index);
                }
            } else {
                // Backward scan: the point goes just after the last null slot or after the last
                // key not greater than its own, so ties land behind equal keys; at the final
                // position it is appended.
                for (int i = points.size() - 1; i >= 0; --i) {
                    if (points.get(i) == null) {
                        if (i == points.size() - 1) {
                            ListHelper.add(points, point);
                            tracker.add(index);
                        } else {
                            points.add(i + 1, point);
                            tracker.insert(i + 1, index);
                        }

                        lFlag = true;
                        break;
                    }

                    if (point.getSortKey() >= ((PointF2) points.get(i)).getSortKey()) {
                        if (i == points.size() - 1) {
                            ListHelper.add(points, point);
                            tracker.add(index);
                        } else {
                            points.add(i + 1, point);
                            tracker.insert(i + 1, index);
                        }

                        lFlag = true;
                        break;
                    }
                }

                // Every existing key was larger, so the point becomes the new first element.
                if (!lFlag) {
                    points.add(0, point);
                    tracker.insert(0, index);
                }
            }

        }
    }

    /**
     * points and current are parallel, so slot j of points belongs to the item index
     * current.get(j). Each removed item index has its slot set to null rather than deleted, which
     * keeps list and tracker positions aligned.
     */
    static void clearRemoved(ArrayList points, GapTracker current, GapTracker removed) {
        for (int i = 0; i < removed.getCount(); ++i) {
            int lItemIndex = removed.get(i);
            boolean lFlag = false;

            // The search starts at the removed entry's own position i and moves forward; only the
            // first match is cleared.
            for (int j = i; j < current.getCount(); ++j) {
                if (lItemIndex == current.get(j)) {
                    points.set(j, null);
                    lFlag = true;
                    break;
                }
            }

            if (!lFlag) {
                // If nothing matched from i onward, positions up to i are searched backward; with
                // an empty current the start is -1, and nothing is cleared.
                for (int j = Math.min(i, current.getCount() - 1); j >= 0; --j) {
                    if (lItemIndex == current.get(j)) {
                        points.set(j, null);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Builds a fresh ColorStyle whose entry 2 holds the input colour's ARGB value. It then appends
     * every style from the given style's list in order and resolves the result against the styles
     * of the chart's worksheet data source.
     */
    static Color blendColor(Chart chart, Color color, ColorStyle style) {
        ColorStyle lColorStyle = new ColorStyle(true);
        lColorStyle.setEntry(2, color.toArgb());
        StyleList lStyles = style.getStyles();

        for (int i = 0; i < lStyles.getCount(); ++i) {
            lColorStyle.getStyles().add(lStyles.get(i));
        }

        return lColorStyle.toColor(chart.getWorksheet().dataSource.getStyles(), chart);
    }

    /**
     * Returns false as soon as the outline from points, extended with the pen's points, meets a
     * path whose intersection region is not free on the canvas; returns true if all are free or
     * paths is empty. pens works as an output: slot 0 is added or replaced with the new pen.
     */
    static boolean isPlacementValid(Canvas canvas, ArrayList points, LineSink lineSink, ArrayList paths, ArrayList pens) {
        GraphicsPath2 lPath = new GraphicsPath2();
        // At least two points are required; three points add a segment from 1 to 2, while four
        // points add a segment from 2 to 3 and none joins 1 and 2.
        lPath.addSegment((PointF2) points.get(0), (PointF2) points.get(1));
        if (points.size() == 3) {
            lPath.addSegment((PointF2) points.get(1), (PointF2) points.get(2));
        } else if (points.size() == 4) {
            lPath.addSegment((PointF2) points.get(2), (PointF2) points.get(3));
        }

        if (pens.size() == 0) {
            ListHelper.add(pens, lineSink.createPen(lPath));
        } else {
            pens.set(0, lineSink.createPen(lPath));
        }

        lPath.addPoints(((Pen) pens.get(0)).getPoints());

        for (int i = 0; i < paths.size(); ++i) {
            GraphicsPath2 lPath2 = (GraphicsPath2) paths.get(i);
            // A new region is built from lPath for each path and intersected with it, and update
            // runs in finally whether the check passes, fails or throws.
            Region2 lRegion = new Region2(lPath);

            boolean lValid;
            try {
                lRegion.intersectPath(lPath2);
                if (canvas.getRegions().isFree(lRegion)) {
                    continue;
                }

                // This line is reached only on a blocked intersection, so the return below yields
                // false; a free intersection continues to the next path.
                lValid = false;
            } finally {
                if (lRegion != null) {
                    lRegion.update();
                }

            }

            return lValid;
        }

        return true;
    }

    /**
     * Same test as isPlacementValid, except that the pen comes from DrawingHelper.createPen with
     * the border style instead of from lineSink.
     */
    static boolean isPlacementValidBorder(Canvas canvas, ArrayList points, BorderStyle2 border, ArrayList paths, ArrayList pens) {
        GraphicsPath2 lPath = new GraphicsPath2();
        lPath.addSegment((PointF2) points.get(0), (PointF2) points.get(1));
        if (points.size() == 3) {
            lPath.addSegment((PointF2) points.get(1), (PointF2) points.get(2));
        } else if (points.size() == 4) {
            lPath.addSegment((PointF2) points.get(2), (PointF2) points.get(3));
        }

        if (pens.size() == 0) {
            ListHelper.add(pens, DrawingHelper.createPen(border));
        } else {
            pens.set(0, DrawingHelper.createPen(border));
        }

        lPath.addPoints(((Pen) pens.get(0)).getPoints());

        for (int i = 0; i < paths.size(); ++i) {
            GraphicsPath2 lPath2 = (GraphicsPath2) paths.get(i);
            Region2 lRegion = new Region2(lPath);

            boolean lValid;
            try {
                lRegion.intersectPath(lPath2);
                if (canvas.getRegions().isFree(lRegion)) {
                    continue;
                }

                lValid = false;
            } finally {
                if (lRegion != null) {
                    lRegion.update();
                }

            }

            return lValid;
        }

        return true;
    }

    // Each arc is checked at its own position and again shifted down by its gap.
    static boolean isPlacementValidArcs(Canvas canvas, ArrayList points, LineSink lineSink, ArcSegment[] segments, ArrayList pens) {
        // Exactly the first three points are joined, so points needs at least three entries; the
        // pen from lineSink is stored in slot 0 of pens, as in isPlacementValid.
        GraphicsPath2 lPath = new GraphicsPath2();
        lPath.addSegment((PointF2) points.get(0), (PointF2) points.get(1));
        lPath.addSegment((PointF2) points.get(1), (PointF2) points.get(2));
        if (pens.size() == 0) {
            ListHelper.add(pens, lineSink.createPen(lPath));
        } else {
            pens.set(0, lineSink.createPen(lPath));
        }

        Pen lPen = (Pen) pens.get(0);
        lPath.addPoints(lPen.getPoints());

        // Fails on the first arc whose region is not free; an empty segments array returns true.
        for (ArcSegment lSegment : segments) {
            GraphicsPath2 lPath2 = new GraphicsPath2();
            lPath2.addArc(lSegment.getBounds().getX(), lSegment.getBounds().getY(), lSegment.getBounds().getWidth(), lSegment.getBounds().getHeight(), lSegment.getStartAngle(), lSegment.getSweepAngle());
            Region2 lRegion = new Region2(lPath);

            try {
                lRegion.intersectPath(lPath2);
                if (!canvas.getRegions().isFree(lRegion)) {
                    return false;
                }
            } finally {
                if (lRegion != null) {
                    lRegion.update();
                }

            }

            GraphicsPath2 lShiftedPath = new GraphicsPath2();
            // The shifted arc keeps its width, height and angles and only moves its top by the
            // segment's gap; it is tested against a second fresh region built from lPath.
            lShiftedPath.addArc(lSegment.getBounds().getX(), lSegment.getBounds().getY() + lSegment.getGap(), lSegment.getBounds().getWidth(), lSegment.getBounds().getHeight(), lSegment.getStartAngle(), lSegment.getSweepAngle());
            Region2 lRegion2 = new Region2(lPath);

            try {
                lRegion2.intersectPath(lShiftedPath);
                if (canvas.getRegions().isFree(lRegion2)) {
                    continue;
                }

                return false;
            } finally {
                if (lRegion2 != null) {
                    lRegion2.update();
                }

            }
        }

        return true;
    }

    /**
     * Like isPlacementValidArcs, but the pen comes from the border style and the arcs come from
     * LabelEntry bounds, angles and gap.
     */
    static boolean isPlacementValidEntries(Canvas canvas, ArrayList points, BorderStyle2 border, LabelEntry[] entries, ArrayList pens) {
        GraphicsPath2 lPath = new GraphicsPath2();
        lPath.addSegment((PointF2) points.get(0), (PointF2) points.get(1));
        lPath.addSegment((PointF2) points.get(1), (PointF2) points.get(2));
        if (pens.size() == 0) {
            ListHelper.add(pens, DrawingHelper.createPen(border));
        } else {
            pens.set(0, DrawingHelper.createPen(border));
        }

        Pen lPen = (Pen) pens.get(0);
        lPath.addPoints(lPen.getPoints());

        for (LabelEntry lEntry : entries) {
            GraphicsPath2 lPath2 = new GraphicsPath2();
            lPath2.addArc(lEntry.getBounds().getX(), lEntry.getBounds().getY(), lEntry.getBounds().getWidth(), lEntry.getBounds().getHeight(), lEntry.getStartAngle(), lEntry.getSweepAngle());
            Region2 lRegion = new Region2(lPath);

            try {
                lRegion.intersectPath(lPath2);
                if (!canvas.getRegions().isFree(lRegion)) {
                    return false;
                }
            } finally {
                if (lRegion != null) {
                    lRegion.update();
                }

            }

            GraphicsPath2 lShiftedPath = new GraphicsPath2();
            lShiftedPath.addArc(lEntry.getBounds().getX(), lEntry.getBounds().getY() + lEntry.getGap(), lEntry.getBounds().getWidth(), lEntry.getBounds().getHeight(), lEntry.getStartAngle(), lEntry.getSweepAngle());
            Region2 lRegion2 = new Region2(lPath);

            try {
                lRegion2.intersectPath(lShiftedPath);
                if (canvas.getRegions().isFree(lRegion2)) {
                    continue;
                }

                return false;
            } finally {
                if (lRegion2 != null) {
                    lRegion2.update();
                }

            }
        }

        return true;
    }

    static Color toGrayscale(Color color) {
        // Channels are masked to 0..255 and weighted 0.299, 0.587 and 0.114, and the fraction is
        // truncated: pure red 255 gives 76.245, so 76.
        int lLum = (byte) (int) ((float) (color.getR() & 255) * 0.299F + (float) (color.getG() & 255) * 0.587F + (float) (color.getB() & 255) * 0.114F);
        // The byte cast makes values above 127 negative, and masking with 255 restores the 0..255
        // range; for example, 200 becomes -56 and then 200 again.
        lLum &= 255;
        // Alpha is kept, and all three colour channels get the same luma value.
        return Color.fromArgb(color.getA() & 255, lLum, lLum, lLum);
    }
}
