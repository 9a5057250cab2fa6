/*
 * Turns a located code region into a bit grid of modules by tracing module boundaries in the
 * grayscale bitmap and passing them to Dither. As a Condition, test pulls the ImageSource and
 * GridSize from the ExecutionContext and calls traceLines; on success it adds a Block carrying the
 * grid, quad and rotation. traceLines derives per-module pixel steps from the quad, then dithers.
 * It traces one line of boundaries across the x span and one across the y span, but only when the
 * quad is nearly upright and modules are not under two pixels in both directions. traceLine walks
 * a line by comparing neighbouring pixel strips with measureContrast, which also counts runs of
 * strong differences as spikes. computeLimit bounds the strip across the line, and sampleEdge
 * probes it.
 */
package com.belvovio.parser.internal.imaging.internal.segmentation;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.c.a.b.internal.conditions.Condition;
import com.belvovio.parser.internal.c.a.b.internal.conditions.ExecutionContext;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding.BitMatrix;
import com.belvovio.parser.internal.barcode.decoding.ClampedTransform;
import com.belvovio.parser.internal.c.a.b.internal.dither.Dither;
import com.belvovio.parser.internal.c.a.b.internal.layout.Block;
import com.belvovio.parser.internal.imaging.barcode.engine.internal.parameters.GridSize;
import com.belvovio.parser.internal.imaging.barcode.engine.internal.parameters.ImageSource;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class LineTracer implements Condition {
    @Override
    public final boolean test(final ExecutionContext context) {
        // The bind must come before the lookups. After them, when isBound reports false, the
        // method returns false before image or table are used.
        context.bind(this);
        final ImageSource image = (ImageSource) context.find(ImageSource.class);
        final GridSize table = (GridSize) context.find(GridSize.class);
        if (!context.isBound()) {
            return false;
        }
        else {
            final BitMatrix grid = traceLines(image.bitmap, image.quad, table.columns, table.rows, image.threshold, image.scale);
            // A null grid, e.g. from fewer than two modules on a side, makes the condition fail
            // and adds nothing to the context.
            if (grid == null) {
                return false;
            }
            else {
                context.add(new Block(grid, image.quad, image.rotation));
                return true;
            }
        }
    }

    /**
     * Returns null for fewer than two modules in either direction. Otherwise it always calls
     * Dither, passing null boundary lists when the quad is skewed or modules are under two pixels
     * in both directions.
     */
    public static BitMatrix traceLines(final ByteBitmap2 bitmap, final Quadrilateral quad, final int modulesX, final int modulesY, final int binaryThreshold, final float scale) {
        int xstep;
        int ystep;
        boolean isRectAligned;
        if (modulesX <= 1 || modulesY <= 1) {
            return null;
        }
        // Whole pixels per module: a top edge from x=10 to x=110 with 25 modules gives xstep 4.
        // ystep uses the left edge height the same way.
        xstep = MathUtil.abs(quad.topRight.getX() - quad.topLeft.getX()) / modulesX;
        ystep = MathUtil.abs(quad.bottomLeft.getY() - quad.topLeft.getY()) / modulesY;
        // Low quality needs both steps under 2 pixels, so a module of 1 by 3 pixels is still
        // traced.
        boolean lowQuality = xstep < 2 && ystep < 2;
        // Aligned means each pair of corners that should share an x or y coordinate differs by at
        // most one pixel, i.e. a near-upright rectangle.
        isRectAligned = MathUtil.abs(quad.topRight.getX() - quad.bottomRight.getX()) <= 1 && MathUtil.abs(quad.topLeft.getX() - quad.bottomLeft.getX()) <= 1 && MathUtil.abs(quad.bottomLeft.getY() - quad.bottomRight.getY()) <= 1 && MathUtil.abs(quad.topLeft.getY() - quad.topRight.getY()) <= 1;
        boolean shouldDither = false;
        IntList topPoints = null;
        IntList leftPoints = null;
        ClampedTransform t = null;
        if (isRectAligned && !lowQuality) {
            t = quad.toPath(bitmap, modulesX, modulesY);
            int i = 0;
            int j = 0;
            int originX = 0;
            int originY = 0;
            final int[] x = new int[] { 0 };
            final int[] y = new int[] { 0 };
            // Maps module (0,0) through the transform to get the pixel origin of the grid,
            // returned in x[0] and y[0].
            PointRounder.computeRoundedPoint(t, i, j, x, y);
            originX = x[0];
            originY = y[0];
            // Lines are traced from the smaller to the larger coordinate; a swapped order shifts the traced line.
            int startX = originX;
            int endX = quad.bottomRight.getX();
            int rowY = originY;
            // When the origin lies right of the bottom-right corner, the range is swapped and the
            // row moves up by the right edge height. shouldDither is then raised for Dither.
            if (startX > endX) {
                startX = quad.bottomRight.getX();
                endX = originX;
                rowY = originY - MathUtil.abs(quad.bottomRight.getY() - quad.topRight.getY());
                shouldDither = true;
            }
            // Top trace uses half a module as the step offset, one module as moduleSize, and the
            // right edge height as the extent across the line.
            topPoints = traceLine(bitmap, startX, endX, rowY, MathUtil.abs(quad.bottomRight.getY() - quad.topRight.getY()), xstep / 2, xstep, true, modulesX, scale);
            int startY = originY;
            int endY = quad.bottomRight.getY();
            int columnX = originX;
            // Same swap for the column, which then shifts left by the bottom edge width.
            if (startY > endY) {
                startY = quad.bottomRight.getY();
                endY = originY;
                columnX = originX - MathUtil.abs(quad.bottomRight.getX() - quad.bottomLeft.getX());
                shouldDither = true;
            }
            leftPoints = traceLine(bitmap, startY, endY, columnX, MathUtil.abs(quad.bottomRight.getX() - quad.bottomLeft.getX()), ystep / 2, ystep, false, modulesY, scale);
        }
        final IntList tops = topPoints;
        final IntList lefts = leftPoints;
        // tops and lefts can still be null here, because tracing was skipped or traceLine returned
        // null. Dither receives them as they are.
        final BitMatrix matrix = new Dither().dither(bitmap, modulesX, modulesY, binaryThreshold, tops, lefts, shouldDither, xstep, ystep);
        return matrix;
    }

    /**
     * Traces the module boundaries along a horizontal or vertical line of the bitmap.
     *
     * @param bitmap     The image the line is traced on.
     * @param start      The position to start tracing from.
     * @param end        The position at which tracing stops.
     * @param rowY       The fixed coordinate of the traced line.
     * @param rowLen     The extent across the traced line.
     * @param freq       The offset added after each detected boundary.
     * @param moduleSize The size of a module.
     * @param horizontal Whether a horizontal or vertical line is traced.
     * @param groupSize  The number of modules along the line.
     * @param scale      The image scale.
     * @return The traced points, or null if tracing failed.
     */
    public static IntList traceLine(final ByteBitmap2 bitmap, final int start, final int end, final int rowY, final int rowLen, final int freq, final int moduleSize, final boolean horizontal, final int groupSize, final float scale) {
        try {
            final IntList points = new IntList();
            // The first boundary candidate lies freq pixels (half a module when called from
            // traceLines) past start.
            int lineOneEnd = start + freq;
            final int scaledLen = TypeUtils.toFixedPoint(rowLen * 0.875 + 0.5, 14);
            int maxSize;
            // Cap on the strip measured across the line: above 100 modules it drops to 50 modules,
            // otherwise it is at most 15 modules. With moduleSize 4, a scaledLen of 401 gives 200
            // but 300 gives 60.
            if (scaledLen > 100 * moduleSize) {
                maxSize = 50 * moduleSize;
            }
            else {
                maxSize = MathUtil.min(scaledLen, 15 * moduleSize);
            }
            // vertSize is that cap further clipped so that the strip starting at rowY stays inside
            // the bitmap.
            final int vertSize = computeLimit(bitmap, rowY, horizontal, maxSize);
            int contrast = 0;
            int spikes = 0;
            final int[] spikesBuf = new int[] { 0 };
            final int[] negSpikes = new int[] { 0 };
            // Tests for a boundary right at start over half the strip. Negative spikes are those
            // where the pixel at lineOneEnd is lower than at start + 1.
            contrast = measureContrastDetailed(bitmap, start + 1, lineOneEnd, rowY, vertSize / 2, horizontal, spikesBuf, scale, negSpikes, true);
            spikes = spikesBuf[0];
            final int leftNegSpikes = negSpikes[0];
            // Accepted only with a large sum, at least five spikes, and under 90% of them
            // negative. The strip is vertSize / 2 long, so the mean difference must exceed about
            // 168.3.
            if (contrast > 84.15f * vertSize && spikes >= 5 && leftNegSpikes < (float) spikes * 0.9f) {
                points.add(start + 1);
            }
            int lineTwoEnd = lineOneEnd;
            // Each pass places one boundary at lineTwoEnd and searches for the next. It is left by
            // return, or by continue once a next boundary is found.
            trace:
            while (true) {
                final int contrastOne = measureContrast(bitmap, lineTwoEnd, lineTwoEnd + 1, rowY, vertSize / 2, horizontal, spikesBuf, scale);
                final int contrastTwo = measureContrast(bitmap, lineTwoEnd, lineTwoEnd - 1, rowY, vertSize / 2, horizontal, spikesBuf, scale);
                spikes = spikesBuf[0];
                // Net effect of the decrement and the increment: lineTwoEnd stays when the step to
                // the next pixel shows more contrast than the step to the previous one. Otherwise
                // it moves one pixel forward.
                if (contrastTwo < contrastOne) {
                    --lineTwoEnd;
                }
                ++lineTwoEnd;
                points.add(lineTwoEnd);
                final int seg = lineTwoEnd;
                // slope is incremented before first use, so probing starts 2 pixels past the
                // boundary when freq > 2, else 1 pixel.
                int slope = ((freq > 2) ? 1 : 0);
                // Strip height and rescan flag reset for each boundary, so each boundary may widen
                // its strip once.
                int rescanVertSpace = vertSize;
                boolean rescanned = false;
                do {
                    ++slope;
                    // Running past the bitmap edge before reaching end fails the whole trace.
                    if ((horizontal && lineTwoEnd + slope >= bitmap.width) || (!horizontal && lineTwoEnd + slope >= bitmap.height)) {
                        return null;
                    }
                    spikesBuf[0] = spikes;
                    contrast = measureContrast(bitmap, seg, slope + lineTwoEnd, rowY, rescanVertSpace, horizontal, spikesBuf, scale);
                    spikes = spikesBuf[0];
                    if (slope >= 1) {
                        // A boundary is found when the mean difference over the strip exceeds
                        // 84.15 or there are at least three spikes. The next search then starts
                        // slope + freq past the current boundary.
                        if (contrast > 84.15f * rescanVertSpace || spikes >= 3) {
                            lineTwoEnd += slope + freq;
                            // Gaps of two or three modules get evenly spaced filler points. With
                            // moduleSize 4, freq 2 and slope 10 the gap is 12, so points at +4 and
                            // +8 follow the current boundary.
                            if (slope + freq >= moduleSize * 3) {
                                points.add((Integer) points.get(points.size() - 1) + (slope + freq) / 3);
                                points.add((Integer) points.get(points.size() - 1) + (slope + freq) / 3);
                            }
                            else if (slope + freq >= moduleSize * 2) {
                                points.add((Integer) points.get(points.size() - 1) + (slope + freq) / 2);
                            }
                            // Passing end finishes the trace. With 3 to groupSize - 1 points, end
                            // - 1 is appended if the stretch from the last point to it passes the
                            // same test as at start, without the negative-spike check.
                            if (lineTwoEnd > end) {
                                if (points.size() >= 3 && points.size() < groupSize) {
                                    final int[] tailSpikes = new int[] { 0 };
                                    final int tailContrast = measureContrast(bitmap, (Integer) points.get(points.size() - 1), end - 1, rowY, vertSize / 2, horizontal, tailSpikes, scale);
                                    if (tailContrast > 84.15f * vertSize && tailSpikes[0] >= 5) {
                                        points.add(end - 1);
                                        return points;
                                    }
                                }
                                return points;
                            }
                            continue trace;
                        }
                        // Weaker evidence (a third of the threshold and two spikes) at scale above
                        // 0.95 triggers one rescan. The new strip is capped only by the 100-module
                        // rule, not by the 15-module limit, and decrementing slope re-measures the
                        // same offset with it.
                        if (scale > 0.95 && !rescanned && contrast > 28.05f * rescanVertSpace && spikes >= 2) {
                            int maxRescanSpace = TypeUtils.toFixedPoint(rowLen * 0.875 + 0.5, 14);
                            if (maxRescanSpace > 100 * moduleSize) {
                                maxRescanSpace = 50 * moduleSize;
                            }
                            rescanVertSpace = computeLimit(bitmap, rowY, horizontal, maxRescanSpace);
                            rescanned = true;
                            --slope;
                        }
                    }
                } while (lineTwoEnd + slope <= end);
                // No next boundary before end, so the last point is adjusted. sampleEdge is read
                // as 0 to 255 for the segment across the line at that point.
                final int edgeColor = sampleEdge(bitmap, rowY, (Integer) points.get(points.size() - 1), vertSize, horizontal) & 0xFF;
                // Only a value from 51 to 199 triggers the nudge. The last point moves forward by
                // i - 1 for the first i up to freq whose span shows a strong edge, or by freq - 1
                // if none does.
                if (edgeColor < 200 && edgeColor > 50) {
                    for (int i = 1; i <= freq; ++i) {
                        spikesBuf[0] = spikes;
                        contrast = measureContrast(bitmap, (Integer) points.get(points.size() - 1), lineTwoEnd + slope + i, rowY, vertSize, horizontal, spikesBuf, scale);
                        spikes = spikesBuf[0];
                        if (contrast > 84.15f * vertSize || spikes >= 3 || i == freq) {
                            points.set(points.size() - 1, (Integer) points.get(points.size() - 1) + (i - 1));
                            break;
                        }
                    }
                }
                // The last point is always pulled back by freq: with freq 2 and no nudge, a
                // boundary at 40 ends as 38.
                points.set(points.size() - 1, (Integer) points.get(points.size() - 1) - freq);
                // Removes one trailing point when the list holds more than groupSize.
                if (points.size() > groupSize && points.size() > 0) {
                    points.removeAt(points.size() - 1);
                }
                return points;
            }
        }
        catch (RuntimeException exception) {
            // Any RuntimeException during tracing yields null, the same result as running off the
            // bitmap.
            return null;
        }
    }

    /**
     * Length of the strip starting at rowY: bitmap height minus rowY for horizontal lines, width
     * minus rowY for vertical ones, and at most maxSize. It is zero or negative when rowY is at or
     * past that edge.
     */
    private static int computeLimit(final ByteBitmap2 bitmap, final int rowY, final boolean horizontal, final int maxSize) {
        int vertSize;
        if (horizontal) {
            vertSize = MathUtil.min(bitmap.height - rowY, maxSize);
        }
        else {
            vertSize = MathUtil.min(bitmap.width - rowY, maxSize);
        }
        return vertSize;
    }

    /**
     * Applies BinaryImageUtils.thresholdBetween to the segment perpendicular to the traced line at
     * heightX, from rowY to rowY + vertSize. Coordinates are swapped for vertical lines.
     */
    private static byte sampleEdge(final ByteBitmap2 bitmap, final int rowY, final int heightX, final int vertSize, final boolean horizontal) {
        byte edgeColor;
        if (horizontal) {
            edgeColor = BinaryImageUtils.thresholdBetween(bitmap, heightX, rowY, heightX, rowY + vertSize);
        }
        else {
            edgeColor = BinaryImageUtils.thresholdBetween(bitmap, rowY, heightX, rowY + vertSize, heightX);
        }
        return edgeColor;
    }

    /**
     * Same measurement with negative spikes not tracked; spikes still receives the spike count.
     */
    private static int measureContrast(final ByteBitmap2 image, final int x, final int y, final int start, final int length, final boolean horizontal, final int[] spikes, final float scale) {
        final int[] negSpikes = new int[] { 0 };
        final int contrast = measureContrastDetailed(image, x, y, start, length, horizontal, spikes, scale, negSpikes, false);
        return contrast;
    }

    /**
     * Sums absolute differences between the pixels at positions x and y along the line, for length
     * samples across it from start. A spike is four consecutive differences of at least 30, or 90
     * when scale is between 0.2 and 0.6. The run restarts after each spike and on the last sample.
     * Example: length 10, every difference 100, scale 1 gives a sum of 1000 and spikes at samples
     * 3 and 7, so 2.
     */
    private static int measureContrastDetailed(final ByteBitmap2 image, final int x, final int y, final int start, final int length, final boolean horizontal, final int[] spikesOut, final float scale, final int[] negSpikesOut, final boolean trackNegative) {
        final boolean scaleLow = scale < 0.6 && scale > 0.2;
        final int doubleSpike = scaleLow ? 90 : 30;
        final int spikeTrigger = 4;
        int difference = 0;
        int spikeCount = 0;
        int consecutiveSpikes = 0;
        // Outputs start at zero on every call. With length zero or less, 0 is returned and both
        // counts stay zero.
        spikesOut[0] = 0;
        int negSpikes = 0;
        negSpikesOut[0] = 0;
        for (int i = 0; i < length; ++i) {
            if (horizontal) {
                final int k = (image.getPixel(y, start + i) & 0xFF) - (image.getPixel(x, start + i) & 0xFF);
                difference += MathUtil.abs(k);
                if (MathUtil.abs(k) < doubleSpike || i == length - 1) {
                    consecutiveSpikes = 0;
                }
                else {
                    ++consecutiveSpikes;
                }
                if (consecutiveSpikes >= spikeTrigger) {
                    ++spikeCount;
                    consecutiveSpikes = 0;
                    // A negative spike is one whose completing sample has the pixel at y lower
                    // than at x.
                    if (trackNegative && k < 0) {
                        ++negSpikes;
                    }
                }
            }
            else {
                final int k = (image.getPixel(start + i, y) & 0xFF) - (image.getPixel(start + i, x) & 0xFF);
                difference += MathUtil.abs(k);
                if (MathUtil.abs(k) < doubleSpike || i == length - 1) {
                    consecutiveSpikes = 0;
                }
                else {
                    ++consecutiveSpikes;
                }
                if (consecutiveSpikes >= spikeTrigger) {
                    ++spikeCount;
                    consecutiveSpikes = 0;
                    if (trackNegative && k < 0) {
                        ++negSpikes;
                    }
                }
            }
            spikesOut[0] = spikeCount;
            negSpikesOut[0] = negSpikes;
        }
        return difference;
    }
}
