/*
 * Derives outline and contact points for rectangular regions of a raster image by comparing each
 * pixel's low byte against a baseline, which is a percentage of the region's peak. splitRegions
 * drives the per-region work. It loads the region's pixels, measures how far down each top corner
 * runs before another rectangle covers it, and builds corner zones that include slices shared with
 * overlapping neighbours. From those zones it casts vertical rays, traces dark columns inward from
 * each side and scans rows in the middle-to-lower part of the region. All output goes into the
 * caller's point lists. collectCentroids works independently and adds one line of points per
 * region.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regions;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.ContourGeometry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.lifecycle.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

public final class RegionSplitter {

    /**
     * Rectangles in exclusions equal to the current region are skipped by both helpers that read
     * the list, so the list may hold the region itself; thresholdPercent is clamped to at least 1
     * before any baseline is computed.
     */
    public static void splitRegions(Rectangle2[] regions, RasterImage4 image, ObjectList<Rectangle2> exclusions, ObjectList<Point2> linePoints, ObjectList<Point2> contactPoints, int thresholdPercent) {
        double annotationPadding = 0.25D;
        int edgeSearchBand = 30;
        if (thresholdPercent < 1) {
            thresholdPercent = 1;
        }
        for (Rectangle2 region : regions) {
            Point2 bridgeTop = Point2.getEmpty();
            Point2 bridgeBottom = Point2.getEmpty();
            // Sample boxes are a quarter of the region on each axis; a 200×120 region gives
            // sampleWidth 50 and sampleHeight 30.
            int sampleHeight = TypeUtils.roundToInt((double) region.getHeight() * annotationPadding);
            int sampleWidth = TypeUtils.roundToInt((double) region.getWidth() * annotationPadding);
            int[] raster = image.loadArgb32Pixels(region);
            int peak = ContourSmoother.computePeak(raster);
            // Baseline is the rounded percentage of the peak, e.g. peak 200 at 40 percent gives
            // 80; in findEdges and scanRay a pixel whose low byte reaches it counts as bright.
            int baseline = TypeUtils.roundToInt(peak * thresholdPercent / 100.0D);
            int strokeWidth = sampleHeight;
            int glyphHeight = sampleHeight;
            int[][] blockHistogram = new int[][]{null};
            int[][] lineMask = new int[][]{null};
            int[][] termRuns = new int[][]{null};
            // buildProfiles fills the one-element holders; slot 0 of the first and third are read
            // below, and the third is the per-column array that scanRay compares with
            // edgeSearchBand.
            ContourSmoother.buildProfiles(image, region, annotationPadding, baseline, blockHistogram, lineMask, termRuns);
            int[] nHistogram = blockHistogram[0];
            int[] nTotalPixels = termRuns[0];
            // Both heights start at sampleHeight and are lowered only when findBlockingEdges finds
            // another rectangle covering the left (peakHolder) or right (baselineHolder) edge
            // within that depth.
            int[] peakHolder = new int[]{sampleHeight};
            int[] baselineHolder = new int[]{sampleHeight};
            findBlockingEdges(exclusions, region, sampleHeight, peakHolder, baselineHolder);
            strokeWidth = peakHolder[0];
            glyphHeight = baselineHolder[0];
            // Corner boxes sit at the region's top-left and top-right, the right one ending one
            // column short of the last (getRight() - sampleWidth - 1), each as tall as its side's
            // blocking height.
            Rectangle2 sidebarLeft = new Rectangle2(region.getX(), region.getY(), sampleWidth, strokeWidth);
            Rectangle2 sidebarRight = new Rectangle2(region.getRight() - sampleWidth - 1, region.getY(), sampleWidth, glyphHeight);
            // footerZone is the full-width strip of sampleHeight rows along the region's top;
            // splitByNeighbours only considers rectangles that intersect it.
            Rectangle2 footerZone = new Rectangle2(region.getX(), region.getY(), region.getWidth(), sampleHeight);
            ObjectList sidebarLeftZones = new ObjectList();
            ObjectList sidebarRightZones = new ObjectList();
            splitByNeighbours(sidebarLeftZones, sidebarRightZones, exclusions, region, sampleWidth, sampleHeight, footerZone, annotationPadding);
            // The region's own corner boxes are appended after any neighbour slices, so scanSides
            // visits the slices first.
            sidebarRightZones.addItem(sidebarRight.Clone());
            sidebarLeftZones.addItem(sidebarLeft.Clone());
            scanSides(sidebarLeftZones, sidebarRightZones, linePoints, region, raster, nHistogram, nTotalPixels, edgeSearchBand, peak, thresholdPercent);
            Point2[] bridgeTopHolder = new Point2[]{bridgeTop};
            Point2[] bridgeBottomHolder = new Point2[]{bridgeBottom};
            // findEdges writes through the holders; a side whose first column is already bright
            // keeps the empty point, which addEdgeSegments then skips.
            findEdges(region, sampleWidth, strokeWidth, glyphHeight, raster, thresholdPercent, peak, bridgeTopHolder, bridgeBottomHolder);
            bridgeTop = bridgeTopHolder[0];
            bridgeBottom = bridgeBottomHolder[0];
            addEdgeSegments(bridgeTop, bridgeBottom, region, linePoints);
            // Row-scan output goes to contactPoints rather than linePoints.
            scanRows(contactPoints, thresholdPercent, peak, region, raster);
        }
    }

    /**
     * For each region, adds points along a line from the centre of an inner box (a quarter of the
     * width and height, centred horizontally, a tenth of the height below the top) to the centre
     * column half a tenth of the height above the bottom. Example: region (0,0,120,200) gives
     * inner box (45,20,30,50), start (60,45), end (60,190), and passes 4 and 120 as the last two
     * arguments.
     */
    public static void collectCentroids(RasterImage4 image, Rectangle2[] regions, ObjectList<Point2> linePoints) {
        double marginPadding = 0.25D;
        for (Rectangle2 region : regions) {
            int majorAxis = region.getHeight() / 10;
            int width = region.getWidth();
            int controlLength = TypeUtils.roundToInt((double) width * marginPadding);
            int controlRadius = controlLength / 2;
            int controlHeight = TypeUtils.roundToInt((double) region.getHeight() * marginPadding);
            int centerX = region.getX() + width / 2;
            Rectangle2 innerRect = new Rectangle2(centerX - controlRadius, region.getY() + majorAxis, controlLength, controlHeight);
            Point2 basePoint = new Point2(region.getX() + width / 2, region.getBottom() - majorAxis / 2);
            Point2 clientBase = new Point2(innerRect.getX() + innerRect.getWidth() / 2, innerRect.getY() + innerRect.getHeight() / 2);
            linePoints.addRange(ContourGeometry.linePoints(clientBase.getX(), clientBase.getY(), basePoint.getX(), basePoint.getY(), width / 30, width));
        }
    }

    /**
     * Each non-empty bridge point yields the outline points of a rectangle from the region's top
     * edge down to the bridge's y, cut back from the bridge by a quarter of its distance to that
     * side. Example: region x 100 and bridgeTop x 140 give margin 10, so the left rectangle spans
     * x 100 to 130.
     */
    private static void addEdgeSegments(Point2 bridgeTop, Point2 bridgeBottom, Rectangle2 region, ObjectList<Point2> linePoints) {
        if (Point2.op_Inequality(bridgeTop, Point2.getEmpty())) {
            int margin = (bridgeTop.getX() - region.getX()) / 4;
            Point2 mid = new Point2(bridgeTop.getX() - margin, bridgeTop.getY());
            Rectangle2 leftRect = new Rectangle2(region.getX(), region.getY(), mid.getX() - region.getX(), mid.getY() - region.getY());
            linePoints.addRange(ArrayHelper2.toEnumerable(ContourGeometry.rectanglePoints(leftRect)));
        }
        if (Point2.op_Inequality(bridgeBottom, Point2.getEmpty())) {
            int margin = (region.getRight() - bridgeBottom.getX()) / 4;
            Point2 mid = new Point2(bridgeBottom.getX() + margin, bridgeBottom.getY());
            Rectangle2 rightRect = new Rectangle2(mid.getX(), region.getY(), region.getRight() - mid.getX(), mid.getY() - region.getY());
            linePoints.addRange(ArrayHelper2.toEnumerable(ContourGeometry.rectanglePoints(rightRect)));
        }
    }

    /**
     * Steps dx inward from both side edges for up to sampleWidth columns, checking the top
     * strokeWidth rows on the left and the top glyphHeight rows on the right. Until a side meets a
     * pixel at or above the baseline, its bridge point moves to the current column at that side's
     * depth. Example: left columns 0 to 2 dark and column 3 bright leave bridgeTop at (left + 2,
     * top + strokeWidth); a bright column 0 leaves it unset.
     */
    private static void findEdges(Rectangle2 region, int sampleWidth, int strokeWidth, int glyphHeight, int[] raster, int thresholdPercent, int peak, Point2[] bridgeTop, Point2[] bridgeBottom) {
        int regionLeft = region.getX();
        int regionTop = region.getY();
        int regionWidth = region.getWidth();
        int regionRight = region.getRight();
        int baseline = TypeUtils.roundToInt(peak * thresholdPercent / 100.0D);
        boolean topFound = false;
        boolean bottomFound = false;
        // Move inwards from both sides until a column reaches the baseline intensity.
        for (int dx = 0; dx < sampleWidth && (!topFound || !bottomFound); dx++) {
            int leftX = regionLeft + dx;
            int rightX = regionRight - 1 - dx;
            if (!topFound) {
                for (int y = 0; y < strokeWidth; y++) {
                    // Row-major index local to the region: row y, column dx from the left edge.
                    int index = y * regionWidth + dx;
                    if ((raster[index] & 255) >= baseline) {
                        topFound = true;
                        break;
                    }
                }
            }
            if (!bottomFound) {
                for (int y = 0; y < glyphHeight; y++) {
                    // Mirrors the left scan, with column regionWidth - 1 - dx counting in from the
                    // right edge.
                    int index = y * regionWidth + (regionWidth - 1 - dx);
                    if ((raster[index] & 255) >= baseline) {
                        bottomFound = true;
                        break;
                    }
                }
            }
            if (!topFound) {
                bridgeTop[0] = new Point2(leftX, regionTop + strokeWidth);
            }
            if (!bottomFound) {
                bridgeBottom[0] = new Point2(rightX, regionTop + glyphHeight);
            }
        }
    }

    /**
     * Covers four bands of height/8 rows spanning 3/8 to 7/8 of the region height. scanRow runs
     * once per row in the first band, twice in the second and third, and three times in the last,
     * each extra call shifting minusX by width/8. Example: height 160 gives bands at local rows
     * 60–79, 80–99, 100–119 and 120–139.
     */
    private static void scanRows(ObjectList<Point2> linePoints, int thresholdPercent, int peak, Rectangle2 region, int[] raster) {
        int baseline = TypeUtils.roundToInt(peak * thresholdPercent / 100.0D);
        int bandHeight = region.getHeight() / 8;
        int currentY = region.getHeight() / 2 - bandHeight;
        int segmentHeight = region.getWidth() / 8;
        int centerX = region.getX() + region.getWidth() / 2;
        int halfWidth = region.getWidth() / 2 - 1;
        for (int y = region.getY() + currentY; y < region.getY() + currentY + bandHeight; y++) {
            int minusX = 0;
            ContourSmoother.scanRow(linePoints, region, raster, baseline, minusX, centerX, halfWidth, y);
        }
        currentY += bandHeight;
        for (int y = region.getY() + currentY; y < region.getY() + currentY + bandHeight; y++) {
            int minusX = 0;
            ContourSmoother.scanRow(linePoints, region, raster, baseline, minusX, centerX, halfWidth, y);
            minusX += segmentHeight;
            ContourSmoother.scanRow(linePoints, region, raster, baseline, minusX, centerX, halfWidth, y);
        }
        currentY += bandHeight;
        for (int y = region.getY() + currentY; y < region.getY() + currentY + bandHeight; y++) {
            int minusX = 0;
            ContourSmoother.scanRow(linePoints, region, raster, baseline, minusX, centerX, halfWidth, y);
            minusX += segmentHeight;
            ContourSmoother.scanRow(linePoints, region, raster, baseline, minusX, centerX, halfWidth, y);
        }
        currentY += bandHeight;
        for (int y = region.getY() + currentY; y < region.getY() + currentY + bandHeight; y++) {
            int minusX = 0;
            ContourSmoother.scanRow(linePoints, region, raster, baseline, minusX, centerX, halfWidth, y);
            minusX += segmentHeight;
            ContourSmoother.scanRow(linePoints, region, raster, baseline, minusX, centerX, halfWidth, y);
            minusX += segmentHeight;
            ContourSmoother.scanRow(linePoints, region, raster, baseline, minusX, centerX, halfWidth, y);
        }
    }

    /**
     * For each zone, casts six downward rays through scanRay. Two start at the zone's top, from
     * its horizontal centre and its outer edge, and use the full zone height. Four start at
     * mid-height, from the centre, the outer edge and a quarter of the width either side of
     * centre, and use half the height. Left zones use their left column as the outer edge and
     * right zones their last column, r - 1. Example: a left zone at l with width 40 starts rays at
     * columns l + 20, l, l + 10 and l + 30.
     */
    private static void scanSides(ObjectList<Rectangle2> left, ObjectList<Rectangle2> right, ObjectList<Point2> linePoints, Rectangle2 thin, int[] raster, int[] loopData, int[] stepY, int edgeSearchBand, int peak, int thresholdPercent) {
        int baseline = TypeUtils.roundToInt(peak * thresholdPercent / 100.0D);
        Iterator iterator = left.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 thinRect = (Rectangle2) iterator.next();
                int h = thinRect.getHeight();
                int w = thinRect.getWidth();
                int l = thinRect.getLeft();
                int t = thinRect.getY();
                Point2 p = new Point2(l + w / 2, t);
                scanRay(p, linePoints, thin, h, raster, loopData, stepY, edgeSearchBand, baseline);
                p = new Point2(l + w / 2, t + h / 2);
                scanRay(p, linePoints, thin, h / 2, raster, loopData, stepY, edgeSearchBand, baseline);
                p = new Point2(l, t);
                scanRay(p, linePoints, thin, h, raster, loopData, stepY, edgeSearchBand, baseline);
                p = new Point2(l, t + h / 2);
                scanRay(p, linePoints, thin, h / 2, raster, loopData, stepY, edgeSearchBand, baseline);
                p = new Point2(l + w / 2 - w / 4, t + h / 2);
                scanRay(p, linePoints, thin, h / 2, raster, loopData, stepY, edgeSearchBand, baseline);
                p = new Point2(l + w / 2 + w / 4, t + h / 2);
                scanRay(p, linePoints, thin, h / 2, raster, loopData, stepY, edgeSearchBand, baseline);
            }
        } finally {
            // Disposal is done only for iterators implementing Disposable, and runs even if a scan
            // throws.
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        iterator = right.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 thinRect = (Rectangle2) iterator.next();
                int h = thinRect.getHeight();
                int w = thinRect.getWidth();
                int r = thinRect.getRight();
                int t = thinRect.getY();
                Point2 p = new Point2(r - w / 2, t);
                scanRay(p, linePoints, thin, h, raster, loopData, stepY, edgeSearchBand, baseline);
                p = new Point2(r - w / 2, t + h / 2);
                scanRay(p, linePoints, thin, h / 2, raster, loopData, stepY, edgeSearchBand, baseline);
                p = new Point2(r - 1, t);
                scanRay(p, linePoints, thin, h, raster, loopData, stepY, edgeSearchBand, baseline);
                p = new Point2(r - 1, t + h / 2);
                scanRay(p, linePoints, thin, h / 2, raster, loopData, stepY, edgeSearchBand, baseline);
                p = new Point2(r - w / 2 - w / 4, t + h / 2);
                scanRay(p, linePoints, thin, h / 2, raster, loopData, stepY, edgeSearchBand, baseline);
                p = new Point2(r - w / 2 + w / 4, t + h / 2);
                scanRay(p, linePoints, thin, h / 2, raster, loopData, stepY, edgeSearchBand, baseline);
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Spreads two arms from the start column, one rightward and one leftward, one column per step.
     * An arm closes when it leaves the region or when its column's entry in epsilon falls below
     * minRowSum. While an arm is open, each column is walked down from start.y for up to steps
     * rows, adding a point for each pixel darker than baseline and stopping at the first pixel
     * that is not. At offset 0 both arms test the start column, so its points are added twice.
     */
    private static void scanRay(Point2 start, ObjectList<Point2> linePoints, Rectangle2 thin, int steps, int[] raster, int[] profile, int[] epsilon, int minRowSum, int baseline) {
        int x = start.getX();
        int y = start.getY();
        int offset = 0;
        boolean firstClosed = false;
        boolean lastClosed = false;
        int tx = thin.getX();
        int ty = thin.getY();
        int width = thin.getWidth();
        int right = thin.getRight();
        int left = thin.getLeft();
        // Walk outwards in both directions while the column profile stays at or above the limit.
        while (!firstClosed || !lastClosed) {
            // The right arm closes at the region's exclusive right edge and the left arm once it
            // passes the left edge.
            if (x + offset >= right) {
                lastClosed = true;
            }
            if (x - offset < left) {
                firstClosed = true;
            }
            if (firstClosed && lastClosed) {
                return;
            }
            if (!lastClosed) {
                if (epsilon[x - tx + offset] >= minRowSum) {
                    for (int dy = 0; dy < steps; dy++) {
                        // Region-local index via thin's origin, so start must lie inside thin and
                        // start.y - thin.y + steps must not exceed its height.
                        int index = (y - ty + dy) * width + (x - tx + offset);
                        if ((raster[index] & 255) < baseline) {
                            linePoints.addItem(new Point2(x + offset, y + dy));
                        } else {
                            break;
                        }
                    }
                } else {
                    lastClosed = true;
                }
            }
            if (!firstClosed) {
                if (epsilon[x - tx - offset] >= minRowSum) {
                    for (int dy = 0; dy < steps; dy++) {
                        int index = (y - ty + dy) * width + (x - tx - offset);
                        if ((raster[index] & 255) < baseline) {
                            linePoints.addItem(new Point2(x - offset, y + dy));
                        } else {
                            break;
                        }
                    }
                } else {
                    firstClosed = true;
                }
            }
            ++offset;
        }
    }

    /**
     * Checks rows top through top + padding - 1 on the region's first and last columns. For each
     * side, the first row where another rectangle contains the sample point is written to
     * peakResult (left) or baselineResult (right), and that side stops. A side with no hit leaves
     * its holder unchanged. Example: a neighbour covering the right column from row top + 12 sets
     * baselineResult to 12.
     */
    private static void findBlockingEdges(ObjectList<Rectangle2> exclusions, Rectangle2 region, int padding, int[] peakResult, int[] baselineResult) {
        boolean rightDone = false;
        boolean leftDone = false;
        int top = region.getY();
        int left = region.getX();
        int right = region.getRight() - 1;
        for (int dx = 0; dx < padding; ++dx) {
            Point2 rightSample = new Point2(right, top + dx);
            Point2 leftSample = new Point2(left, top + dx);
            if (!rightDone) {
                Iterator iterator = exclusions.iterator();
                try {
                    while (iterator.hasNext()) {
                        Rectangle2 rc = (Rectangle2) iterator.next();
                        if (Rectangle2.op_Equality(rc, region)) {
                            continue;
                        }
                        if (rc.contains(rightSample)) {
                            rightDone = true;
                            baselineResult[0] = dx;
                            break;
                        }
                    }
                } finally {
                    if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            if (!leftDone) {
                Iterator iterator = exclusions.iterator();
                try {
                    while (iterator.hasNext()) {
                        Rectangle2 rc = (Rectangle2) iterator.next();
                        if (Rectangle2.op_Equality(rc, region)) {
                            continue;
                        }
                        if (rc.contains(leftSample)) {
                            leftDone = true;
                            peakResult[0] = dx;
                            break;
                        }
                    }
                } finally {
                    if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }
    }

    /**
     * Builds the region's two top corner boxes of sampleWidth × sampleHeight. For each other
     * rectangle touching edgeRect, it clips those boxes against that rectangle's own top corner
     * boxes, sized by thicketLength, and the clipped pieces become extra zones for scanSides. A
     * side is marked done when a neighbour meets its stop test, and a done side's list is cleared
     * after the loop, discarding every slice it gathered, including slices from earlier
     * neighbours.
     */
    private static void splitByNeighbours(ObjectList<Rectangle2> peakLefts, ObjectList<Rectangle2> peakRights, ObjectList<Rectangle2> exclusions, Rectangle2 region, int sampleWidth, int sampleHeight, Rectangle2 edgeRect, double thicketLength) {
        int rx = region.getX();
        int ry = region.getY();
        Rectangle2 leftPart = new Rectangle2(rx, ry, sampleWidth, sampleHeight);
        Rectangle2 rightPart = new Rectangle2(region.getRight() - sampleWidth - 1, ry, sampleWidth, sampleHeight);
        int lt = leftPart.getY();
        int rt = rightPart.getY();
        int leftCenter = leftPart.getX() + leftPart.getWidth() / 2;
        int rightCenter = rightPart.getX() + rightPart.getWidth() / 2;
        ObjectList leftList = new ObjectList();
        ObjectList rightList = new ObjectList();
        boolean leftDone = false;
        boolean rightDone = false;
        // The labelled loop runs until the iterator is exhausted or both sides are done; the inner
        // do-while skips any rectangle equal to the region.
        Iterator iterator = exclusions.iterator();
        try {
            scan:
            while (true) {
                while (true) {
                    Rectangle2 rc;
                    do {
                        if (!iterator.hasNext()) {
                            break scan;
                        }

                        rc = (Rectangle2) iterator.next();
                    } while (Rectangle2.op_Equality(rc, region));

                    if (!leftDone || !rightDone) {
                        if (rc.intersectsWith(edgeRect)) {
                            int rcx = rc.getX();
                            int rcy = rc.getY();
                            // Neighbour corner boxes use the same fraction as the region's own
                            // boxes; at 0.25 an 80×40 neighbour gives 20×10 boxes.
                            int rch = TypeUtils.roundToInt((double) rc.getHeight() * thicketLength);
                            int rcw = TypeUtils.roundToInt((double) rc.getWidth() * thicketLength);
                            Rectangle2 rcRight = new Rectangle2(rc.getRight() - rcw - 1, rcy, rcw, rch);
                            Rectangle2 rcLeft = new Rectangle2(rcx, rcy, rcw, rch);
                            if (!leftDone) {
                                // && binds before ||: the left side stops if the region lies right
                                // of the neighbour's x while the left centre is left of the
                                // neighbour's right box, or if the region top lies below that box.
                                if (rx > rcx && leftCenter < rcRight.getX() || lt > rcRight.getBottom()) {
                                    leftDone = true;
                                } else {
                                    Rectangle2 part;
                                    if (leftPart.intersectsWith(rcRight)) {
                                        part = leftPart.Clone();
                                        part.intersect(rcRight);
                                        leftList.addItem(part);
                                    }

                                    if (leftPart.intersectsWith(rcLeft)) {
                                        part = leftPart.Clone();
                                        part.intersect(rcLeft);
                                        leftList.addItem(part);
                                    }
                                }
                            }

                            if (!rightDone) {
                                // Mirror test for the right side against the neighbour's left box;
                                // lt and rt both equal the region's y.
                                if (rx < rcx && rightCenter > rcLeft.getRight() || rt > rcLeft.getBottom()) {
                                    rightDone = true;
                                } else {
                                    Rectangle2 part;
                                    if (rightPart.intersectsWith(rcRight)) {
                                        part = rightPart.Clone();
                                        part.intersect(rcRight);
                                        rightList.addItem(part);
                                    }

                                    if (rightPart.intersectsWith(rcLeft)) {
                                        part = rightPart.Clone();
                                        part.intersect(rcLeft);
                                        rightList.addItem(part);
                                    }
                                }
                            }
                        }
                        continue;
                    }
                    break scan;
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (leftDone) {
            leftList.clear();
        }

        if (rightDone) {
            rightList.clear();
        }

        // Slices are appended, so anything already in the caller's lists is kept; splitRegions
        // then adds the region's own corner boxes.
        peakLefts.addRange(leftList);
        peakRights.addRange(rightList);
    }

    /**
     * Private constructor keeps the class static-only.
     */
    private RegionSplitter() {
    }
}
