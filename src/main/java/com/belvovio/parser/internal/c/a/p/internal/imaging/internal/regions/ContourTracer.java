/*
 * Finds point sets on two source images and traces a contour on a filtered copy of a third image,
 * then stores them in a ContourResult. detect loads the two images from the source list and has
 * findPoints collect points from each. It then traces the contour on a grayscale, range-filtered
 * copy and writes the contour, followed by the primary points, into the result, along with the
 * refined secondary points. Point collection starts from a contour sequence, interpolates between
 * the two halves split at a pivot, snaps to foreground and expands ring by ring. A window scan
 * then keeps the pixels that pass run-length clearance tests. No state is shared between calls:
 * the helpers pass pixel arrays and point lists explicitly.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regions;

import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imageoptions.ImageCreateOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.PointComparer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.contours.ContourPoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.contours.ContourSequenceFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.enumerables.PointSequence;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.PixelRangeFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.RegionFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.ContourGeometry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.progress.ProcessingStateReporter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.masking.ContourResult;
import com.belvovio.parser.internal.c.a.p.internal.progressmanagement.ProcessingStage;
import com.belvovio.parser.internal.c.a.p.internal.progressmanagement.ProgressSink;
import com.belvovio.parser.internal.c.a.p.internal.sources.ImageSourceList;
import com.belvovio.parser.internal.c.a.p.internal.streams.ByteSource;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;

import java.util.Iterator;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
public final class ContourTracer {
    private ContourTracer() {
    }

    /**
     * The primary image is source item 1 and the secondary image is source item 0. Both are closed
     * in finally blocks in the reverse order of loading, so each is released even when a later
     * step throws. percent sets the minimum run length as a share of image width or height,
     * windowPercent sets the refinement window, and threshold goes only to traceContours. progress
     * is reported between the main steps.
     */
    public static void detect(RasterImage4 image, ContourResult result, ImageSourceList sources, int percent, int windowPercent, int backgroundColor, int threshold, byte rangeStart, byte rangeEnd, ProgressSink progress) {
        ProcessingStateReporter.report(progress, 6);
        RasterImage4 primaryImage = sources.getItem(1).getImage();
        try {
            ProcessingStateReporter.report(progress, ProcessingStage.RelativeProgress);
            RasterImage4 secondaryImage = sources.getItem(0).getImage();
            try {
                ProcessingStateReporter.report(progress, ProcessingStage.RelativeProgress);
                // One-element arrays act as out parameters that findPoints fills.
                Point2[][] primaryPoints = {null};
                Point2[][] secondaryPoints = {null};
                Point2[][] refinedPrimary = {null};
                Point2[][] refinedSecondary = {null};
                findPoints(primaryImage, secondaryImage, backgroundColor, percent, windowPercent, primaryPoints, secondaryPoints, refinedPrimary, refinedSecondary);
                // The result keeps the unrefined primary points but the refined secondary points.
                Point2[] foundPrimary = primaryPoints[0];
                Point2[] foundSecondary = refinedSecondary[0];
                ProcessingStateReporter.report(progress, ProcessingStage.RelativeProgress);
                ObjectList<Point2> contour = new ObjectList<>();
                ImageCreateOptions imageCreateOptions = new ImageCreateOptions();
                try {
                    imageCreateOptions.setSource(new ByteSource());
                    // The contour is traced on a new image the size of the input, so the grayscale
                    // conversion and range filter below change only this copy. It is closed before
                    // the options that created it.
                    RasterImage4 workImage = (RasterImage4) Image2.create(imageCreateOptions, image.getWidth(), image.getHeight());
                    try {
                        // Copying the ARGB pixels over the full bounds must come before grayscale
                        // and filtering, which both work in place on workImage.
                        workImage.saveArgb32Pixels(image.getBounds(), image.loadArgb32Pixels(image.getBounds()));
                        workImage.grayscale();
                        ProcessingStateReporter.report(progress, ProcessingStage.RelativeProgress);
                        // The same image is passed as source and destination, so the filter
                        // rewrites workImage over the input's bounds.
                        new RegionFilter(new PixelRangeFilter(rangeStart, rangeEnd, 3)).apply(workImage, workImage, image.getBounds());
                        ProcessingStateReporter.report(progress, ProcessingStage.RelativeProgress);
                        ObjectList<Rectangle2> areas = new ObjectList<>();
                        // The only area passed to traceContours is the work image's bounds
                        // inflated by -2 on both axes.
                        areas.addItem(Rectangle2.inflate(workImage.getBounds(), -2, -2));
                        ContourSmoother.traceContours(workImage, areas, threshold, contour);
                    } finally {
                        workImage.close();
                    }
                } finally {
                    imageCreateOptions.close();
                }
                ProcessingStateReporter.report(progress, ProcessingStage.Finalization);
                // Appending after tracing puts the traced contour first and the detected primary
                // points after it.
                contour.addRange(ArrayHelper2.asList(foundPrimary));
                result.setPrimaryPoints((Point2[]) contour.toArray(new Point2[0]));
                result.setSecondaryPoints(foundSecondary);
                // Regions are set to the single result region only when that region differs from
                // the whole image and is not empty.
                if (Rectangle2.op_Inequality(result.getRegion(), image.getBounds()) && Rectangle2.op_Inequality(result.getRegion(), Rectangle2.getEmpty())) {
                    result.setRegions(new Rectangle2[]{result.getRegion()});
                }
            } finally {
                secondaryImage.close();
            }
        } finally {
            primaryImage.close();
        }
    }

    /**
     * Detects points on both images, retries at half the percentage while either set has fewer
     * than 4 points, then refines both sets. Trace with percent 10 where every attempt finds too
     * few: calls run at 10, 5 and 2, and the innermost halves to 1, does not recurse and refines
     * at 1. Each outer call then refines again with its own halved value (2, then 5), overwriting
     * the refined arrays. The detected points stay those of the innermost call.
     */
    private static void findPoints(RasterImage4 primaryImage, RasterImage4 secondaryImage, int backgroundColor, int percent, int windowPercent, Point2[][] primaryPoints, Point2[][] secondaryPoints, Point2[][] refinedPrimary, Point2[][] refinedSecondary) {
        primaryPoints[0] = detectPoints(primaryImage, backgroundColor, percent);
        secondaryPoints[0] = detectHorizontalPoints(secondaryImage, backgroundColor, percent);
        // Too few points: retry with half the percentage
        if (primaryPoints[0].length < 4 || secondaryPoints[0].length < 4) {
            // Integer halving: 5 becomes 2 and 3 becomes 1; at 1 or below no further retry runs.
            percent /= 2;
            if (percent > 1) {
                findPoints(primaryImage, secondaryImage, backgroundColor, percent, windowPercent, primaryPoints, secondaryPoints, refinedPrimary, refinedSecondary);
            }
        }
        refinedPrimary[0] = refinePoints(primaryPoints[0], primaryImage, windowPercent, backgroundColor, percent);
        refinedSecondary[0] = refinePoints(secondaryPoints[0], secondaryImage, windowPercent, backgroundColor, percent);
    }

    /**
     * Builds points from the image's contour sequence by interpolating between its two halves and
     * snaps each to a non-background pixel. It then expands them into unique points whose
     * horizontal and vertical runs are long enough for percent.
     */
    private static Point2[] detectPoints(RasterImage4 rasterImage, int backgroundColor, int percent) {
        int[] pixels = rasterImage.loadArgb32Pixels(rasterImage.getBounds());
        ObjectList<Point2> points = buildInterpolatedPoints(ContourSequenceFactory.create(rasterImage, pixels, backgroundColor));
        snapAll(points, pixels, rasterImage.getWidth(), rasterImage.getHeight(), backgroundColor);
        return expandPoints(points, pixels, rasterImage.getWidth(), rasterImage.getHeight(), backgroundColor, percent);
    }

    /**
     * Same pipeline as detectPoints, except that the interpolated points lie on a horizontal line
     * between each matched pair.
     */
    private static Point2[] detectHorizontalPoints(RasterImage4 rasterImage, int backgroundColor, int percent) {
        int[] pixels = rasterImage.loadArgb32Pixels(rasterImage.getBounds());
        ObjectList<Point2> points = buildHorizontalPoints(ContourSequenceFactory.create(rasterImage, pixels, backgroundColor));
        snapAll(points, pixels, rasterImage.getWidth(), rasterImage.getHeight(), backgroundColor);
        return expandPoints(points, pixels, rasterImage.getWidth(), rasterImage.getHeight(), backgroundColor, percent);
    }

    /**
     * For every input point, scans a window around it and keeps each non-background pixel that
     * passes isCandidate. The window radius is the mean of half the window share of width and of
     * height: width 200, height 100 and windowPercent 10 give (10 + 5) / 2 = 7. Overlapping
     * windows can add the same pixel more than once, since no duplicate check is made.
     */
    private static Point2[] refinePoints(Point2[] points, RasterImage4 rasterImage, double windowPercent, int backgroundColor, int percent) {
        int[] pixels = rasterImage.loadArgb32Pixels(rasterImage.getBounds());
        int width = rasterImage.getWidth();
        int radius = (TypeUtils.toInt32((width * (windowPercent / 100.0d)) / 2.0d) + TypeUtils.toInt32((rasterImage.getHeight() * (windowPercent / 100.0d)) / 2.0d)) / 2;
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        ObjectList<Point2> found = new ObjectList<>();
        for (Point2 point : points) {
            // getWindow reports the window bounds through these single-element arrays, which are
            // read back into the locals after the call.
            int[] leftRef = {left};
            int[] rightRef = {right};
            int[] topRef = {top};
            int[] bottomRef = {bottom};
            ContourGeometry.getWindow(point, width, rasterImage.getHeight(), radius, leftRef, rightRef, topRef, bottomRef);
            left = leftRef[0];
            right = rightRef[0];
            top = topRef[0];
            bottom = bottomRef[0];
            for (int y = top; y <= bottom; y++) {
                for (int x = left; x <= right; x++) {
                    // The index y * width + x relies on getWindow keeping the window inside the
                    // image.
                    if (pixels[(y * width) + x] != backgroundColor && isCandidate(rasterImage, backgroundColor, percent, x, y, pixels)) {
                        found.addItem(new Point2(x, y));
                    }
                }
            }
        }
        return (Point2[]) found.toArray(new Point2[0]);
    }

    /**
     * The tests run in the order horizontal, vertical, diagonal, and each later test runs only if
     * the earlier ones passed, so a point is a candidate only when all three pass.
     */
    private static boolean isCandidate(RasterImage4 rasterImage, int backgroundColor, int percent, int x, int y, int[] pixels) {
        boolean candidate = hasHorizontalClearance(new Point2(x, y), pixels, rasterImage.getWidth(), backgroundColor, percent);
        if (candidate) {
            candidate = hasVerticalClearance(new Point2(x, y), pixels, rasterImage.getWidth(), rasterImage.getHeight(), backgroundColor, percent);
            if (candidate) {
                candidate = hasDiagonalClearance(new Point2(x, y), pixels, rasterImage.getWidth(), rasterImage.getHeight(), backgroundColor, percent);
            }
        }
        return candidate;
    }

    /**
     * Collects the sequence's points, splits them at the pivot's X into two parts and densifies
     * each. It then pairs every first-part point with its nearest second-part point and adds the
     * midpoint and the two quarter points between them. The result starts with a copy of the
     * pivot.
     */
    private static ObjectList<Point2> buildInterpolatedPoints(PointSequence<ContourPoint> pointSequence) {
        ObjectList<Point2> points = new ObjectList<>();
        Iterator iterator = pointSequence.iterator();
        try {
            while (iterator.hasNext()) {
                points.addItem(((ContourPoint) iterator.next()).toPoint());
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and in a finally block,
            // so disposal happens even if reading the sequence throws.
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        Point2 pivot = ContourGeometry.findPivot(points);
        ObjectList[] firstPartRef = {null};
        ObjectList[] secondPartRef = {null};
        ContourGeometry.splitByX(points, pivot.getX(), firstPartRef, secondPartRef);
        ObjectList<Point2> firstPart = firstPartRef[0];
        ObjectList<Point2> secondPart = secondPartRef[0];
        ObjectList<Point2> result = new ObjectList<>();
        result.addItem(new Point2(pivot.getX(), pivot.getY()));
        densify(firstPart);
        // densify turns n points into 2n - 1. A part of 3 points becomes 5 and, still under 10, is
        // densified again to 9; a part of 6 points becomes 11 and stays there.
        if (firstPart.size() < 10) {
            densify(firstPart);
        }
        densify(secondPart);
        if (secondPart.size() < 10) {
            densify(secondPart);
        }
        Iterator partIterator = firstPart.iterator();
        try {
            while (partIterator.hasNext()) {
                Point2 point = (Point2) partIterator.next();
                Point2 nearest = ContourGeometry.findNearest(point, secondPart);
                // For a point at (0, 0) whose nearest is (8, 4), middle is (4, 2), nearPoint is
                // (2, 1) and farPoint is (6, 3). Integer division truncates toward zero, so odd
                // sums lose their half.
                int midX = (point.getX() + nearest.getX()) / 2;
                int nearX = (point.getX() + midX) / 2;
                int farX = (midX + nearest.getX()) / 2;
                int midY = (point.getY() + nearest.getY()) / 2;
                int nearY = (point.getY() + midY) / 2;
                int farY = (midY + nearest.getY()) / 2;
                Point2 middle = new Point2(midX, midY);
                Point2 nearPoint = new Point2(nearX, nearY);
                Point2 farPoint = new Point2(farX, farY);
                result.addItem(middle);
                result.addItem(nearPoint);
                result.addItem(farPoint);
            }
        } finally {
            if (TypeUtils.isInstance(partIterator, Disposable.class)) {
                ((Disposable) partIterator).dispose();
            }
        }
        return result;
    }

    // Sorts by Y and inserts a midpoint between every pair of neighbours
    private static void densify(ObjectList<Point2> points) {
        // A null list or one with fewer than two points has no pair to interpolate and is left
        // untouched.
        if (points == null || points.size() < 2) {
            return;
        }
        points.sort(new PointComparer<Point2>() {
            @Override
            public int compare(Point2 first, Point2 second) {
                return GroupCodeFactory.compare(first.getY(), second.getY());
            }
        });
        // Each insertion shifts the old item i to i + 1, so stepping by 2 reaches the next
        // original pair. Y values 0, 10, 20 become 0, 5, 10, 20 and then 0, 5, 10, 15, 20, and the
        // loop stops once i reaches the size of 5.
        int i = 1;
        while (i < points.size()) {
            int y = (points.get_Item(i).getY() + points.get_Item(i - 1).getY()) / 2;
            int x = (points.get_Item(i).getX() + points.get_Item(i - 1).getX()) / 2;
            points.insertItem(i, new Point2(x, y));
            i += 2;
        }
    }

    /**
     * Like buildInterpolatedPoints, but each matched pair yields five points, all at the pair's
     * middle Y: the midpoint, plus points a quarter and a half of the way from each end toward it.
     */
    private static ObjectList<Point2> buildHorizontalPoints(PointSequence<ContourPoint> pointSequence) {
        ObjectList<Point2> points = new ObjectList<>();
        Iterator iterator = pointSequence.iterator();
        try {
            while (iterator.hasNext()) {
                points.addItem(((ContourPoint) iterator.next()).toPoint());
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        Point2 pivot = ContourGeometry.findPivot(points);
        ObjectList[] firstPartRef = {null};
        ObjectList[] secondPartRef = {null};
        ContourGeometry.splitByX(points, pivot.getX(), firstPartRef, secondPartRef);
        ObjectList<Point2> firstPart = firstPartRef[0];
        ObjectList<Point2> secondPart = secondPartRef[0];
        ObjectList<Point2> result = new ObjectList<>();
        result.addItem(new Point2(pivot.getX(), pivot.getY()));
        densify(firstPart);
        if (firstPart.size() < 10) {
            densify(firstPart);
        }
        densify(secondPart);
        if (secondPart.size() < 10) {
            densify(secondPart);
        }
        Iterator partIterator = firstPart.iterator();
        try {
            while (partIterator.hasNext()) {
                Point2 point = (Point2) partIterator.next();
                Point2 nearest = ContourGeometry.findNearest(point, secondPart);
                int midX = (point.getX() + nearest.getX()) / 2;
                int midY = (point.getY() + nearest.getY()) / 2;
                // Point (0, 10) and nearest (16, 20) give midX 8, midY 15 and spans of 8 and 8, so
                // the X values are 8, 2, 4, 14 and 12, all at Y 15. When nearest lies left of
                // point the spans are negative, and the offsets still move toward the midpoint: 16
                // and 0 give 14 and 2.
                int firstSpan = midX - point.getX();
                int secondSpan = nearest.getX() - midX;
                int firstQuarterX = point.getX() + firstSpan / 4;
                int firstHalfX = point.getX() + firstSpan / 2;
                int secondQuarterX = nearest.getX() - secondSpan / 4;
                int secondHalfX = nearest.getX() - secondSpan / 2;
                result.addItem(new Point2(midX, midY));
                result.addItem(new Point2(firstQuarterX, midY));
                result.addItem(new Point2(firstHalfX, midY));
                result.addItem(new Point2(secondQuarterX, midY));
                result.addItem(new Point2(secondHalfX, midY));
            }
        } finally {
            if (TypeUtils.isInstance(partIterator, Disposable.class)) {
                ((Disposable) partIterator).dispose();
            }
        }
        return result;
    }

    /**
     * Replaces every point in place with its snapped position, so the list keeps its size and
     * order.
     */
    private static void snapAll(ObjectList<Point2> points, int[] pixels, int width, int height, int backgroundColor) {
        for (int i = 0; i < points.size(); i++) {
            points.set_Item(i, snapToForeground(points.get_Item(i), pixels, width, height, backgroundColor));
        }
    }

    // Moves a background point to the nearest non-background pixel in a growing window
    private static Point2 snapToForeground(Point2 point, int[] pixels, int width, int height, int backgroundColor) {
        // The point must lie inside the image, since its pixel is read before any window is built.
        // A point already on foreground is returned unchanged.
        if (pixels[(point.getY() * width) + point.getX()] != backgroundColor) {
            return point;
        }
        int radius = 1;
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        boolean searching = true;
        // Each pass scans the whole window row by row from the top. The pixel returned is
        // therefore the first foreground hit in that order within the smallest radius that has
        // one, which need not be the closest by distance.
        while (searching) {
            int[] leftRef = {left};
            int[] rightRef = {right};
            int[] topRef = {top};
            int[] bottomRef = {bottom};
            ContourGeometry.getWindow(point, width, height, radius, leftRef, rightRef, topRef, bottomRef);
            left = leftRef[0];
            right = rightRef[0];
            top = topRef[0];
            bottom = bottomRef[0];
            for (int y = top; y <= bottom; y++) {
                for (int x = left; x <= right; x++) {
                    if (pixels[(y * width) + x] != backgroundColor) {
                        return new Point2(x, y);
                    }
                }
            }
            radius++;
            // The search stops only once the radius passes all four image edges, and the original
            // point is then returned unchanged.
            searching = !(point.getX() + radius >= width && point.getX() - radius < 0 && point.getY() + radius >= height && point.getY() - radius < 0);
        }
        return point;
    }

    /**
     * Expands every point, then drops repeats as judged by containsItem, keeping the first
     * occurrence of each in order.
     */
    private static Point2[] expandPoints(ObjectList<Point2> points, int[] pixels, int width, int height, int backgroundColor, int percent) {
        ObjectList<Point2> expanded = new ObjectList<>();
        for (int i = 0; i < points.size(); i++) {
            expandPoint(points.get_Item(i), pixels, width, height, backgroundColor, expanded, percent);
        }
        ObjectList<Point2> unique = new ObjectList<>();
        Iterator iterator = expanded.iterator();
        try {
            while (iterator.hasNext()) {
                Point2 point = (Point2) iterator.next();
                if (!unique.containsItem(point)) {
                    unique.addItem(point);
                }
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return (Point2[]) unique.toArray(new Point2[0]);
    }

    /**
     * Tries ring 0 around the point and then wider rings, as getRingPoints gives them, until a
     * ring yields at least one new center or comes back empty. The new centers are then appended
     * to target. A point counts as new only when neither target nor this call's own list already
     * holds it.
     */
    private static void expandPoint(Point2 point, int[] pixels, int width, int height, int backgroundColor, ObjectList<Point2> target, int percent) {
        if (target == null) {
            target = new ObjectList<>();
        }
        ObjectList<Point2> added = new ObjectList<>();
        int ring = 0;
        while (true) {
            ObjectList<Point2> ringPoints = ContourGeometry.getRingPoints(point, width, height, ring, percent);
            Iterator iterator = ringPoints.iterator();
            try {
                while (iterator.hasNext()) {
                    Point2 candidate = (Point2) iterator.next();
                    ObjectList<Point2> centers = null;
                    int[] startRef = {0};
                    int[] lengthRef = {0};
                    // A candidate contributes only if its horizontal foreground run reaches the
                    // minimum on both sides and at least one column along that run passes the
                    // vertical and centering checks.
                    boolean measured = measureHorizontalRun(candidate, pixels, width, backgroundColor, percent, startRef, lengthRef);
                    int start = startRef[0];
                    int length = lengthRef[0];
                    if (measured) {
                        centers = findVerticalCenters(pixels, width, height, backgroundColor, start, length, candidate, percent);
                    }
                    if (centers != null && !centers.isEmpty()) {
                        // A run starting at 38 with length 28 has its middle at X 52 on the
                        // candidate's row.
                        Point2 runCenter = new Point2(start + length / 2, candidate.getY());
                        ObjectList<Point2> skipped = new ObjectList<>();
                        // Alternates between the center nearest the candidate and the one nearest
                        // the run's middle, skipping any already taken. It stops after the first
                        // round that adds something, so each candidate adds at most two points. It
                        // gives up once the skipped list is as long as the center list.
                        while (skipped.size() < centers.size()) {
                            boolean addedAny = false;
                            Point2 nearest = ContourGeometry.findNearestExcluding(candidate, centers, skipped);
                            if (!target.containsItem(nearest) && !added.containsItem(nearest)) {
                                added.addItem(nearest);
                                addedAny = true;
                            } else {
                                skipped.addItem(nearest);
                            }
                            Point2 nearestToCenter = ContourGeometry.findNearestExcluding(runCenter, centers, skipped);
                            if (!target.containsItem(nearestToCenter) && !added.containsItem(nearestToCenter)) {
                                added.addItem(nearestToCenter);
                                addedAny = true;
                            } else {
                                skipped.addItem(nearestToCenter);
                            }
                            if (addedAny) {
                                break;
                            }
                        }
                    }
                }
            } finally {
                if (TypeUtils.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // An empty ring ends the search even when nothing was added; the outer loop exits only
            // through this check.
            if (!added.isEmpty() || ringPoints.isEmpty()) {
                target.addRange(added);
                return;
            }
            ring++;
        }
    }

    /**
     * For each column of the horizontal run, measures the vertical foreground run through the
     * origin's row and records its middle pixel, then returns the middles that addIfCentered
     * accepts. minDistance is half the minimum horizontal run: width 400 at percent 5 gives 20,
     * halved to 10.
     */
    private static ObjectList<Point2> findVerticalCenters(int[] pixels, int width, int height, int backgroundColor, int start, int length, Point2 origin, int percent) {
        ObjectList<Point2> result = new ObjectList<>();
        ObjectList<Point2> accepted = new ObjectList<>();
        ObjectList<Point2> centers = new ObjectList<>();
        int minDistance = TypeUtils.toInt32((width * percent) / 100.0d) / 2;
        int end = start + length;
        for (int x = start; x < end; x++) {
            Point2 probe = new Point2(x, origin.getY());
            int[] startRef = {0};
            int[] lengthRef = {0};
            boolean measured = measureVerticalRun(probe, pixels, width, height, backgroundColor, percent, startRef, lengthRef);
            int runStart = startRef[0];
            int runLength = lengthRef[0];
            if (measured) {
                // The center is the run's middle: y 50 with 10 pixels above and 20 below gives
                // start 40, length 31 and center 40 + 15 = 55.
                centers.addItem(new Point2(probe.getX(), runStart + runLength / 2));
            }
        }
        Iterator iterator = centers.iterator();
        try {
            while (iterator.hasNext()) {
                Point2 center = (Point2) iterator.next();
                addIfCentered(pixels, width, height, backgroundColor, center.getX(), center.getY(), minDistance, percent, accepted);
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (!accepted.isEmpty()) {
            result.addRange(accepted);
        }
        return result;
    }

    private static void addIfCentered(int[] pixels, int width, int height, int backgroundColor, int x, int y, int minDistance, int percent, ObjectList<Point2> target) {
        Point2 point = new Point2(x, y);
        int[] startRef = {0};
        int[] lengthRef = {0};
        boolean measured = measureHorizontalRun(point, pixels, width, backgroundColor, percent, startRef, lengthRef);
        int runStart = startRef[0];
        int runLength = lengthRef[0];
        // Accepts the center only if the horizontal run through it extends at least minDistance on
        // each side; runStart + runLength is one past the run's right end. Above percent 2 the
        // point must also clear all four diagonals at half the percentage, while at 2 or below it
        // is taken without that test.
        if (measured && x - runStart >= minDistance && (runStart + runLength) - x >= minDistance) {
            if (percent > 2) {
                if (hasDiagonalClearance(point, pixels, width, height, backgroundColor, percent / 2)) {
                    target.addItem(point);
                }
            } else {
                target.addItem(point);
            }
        }
    }

    /**
     * Counts consecutive non-background pixels to the left and right of the point, without
     * checking the point's own pixel, until each side meets background or the image edge. Both
     * counts must reach minRun, which is percent of the width. Width 200 at percent 5 gives 10,
     * and x 50 with 12 pixels on the left and 15 on the right gives start 38 and length 28. With
     * percent 0 every point succeeds; on failure start and length stay -1.
     */
    private static boolean measureHorizontalRun(Point2 point, int[] pixels, int width, int backgroundColor, int percent, int[] start, int[] length) {
        start[0] = -1;
        length[0] = -1;
        int minRun = TypeUtils.toInt32((width * percent) / 100.0d);
        int leftCount = 0;
        int rightCount = 0;
        boolean scanLeft = true;
        boolean scanRight = true;
        int x = point.getX();
        int y = point.getY();
        int step = 1;
        // The loop ends once both sides have stopped or no step is left inside the image in either
        // direction.
        while ((x + step < width || x - step >= 0) && (scanLeft || scanRight)) {
            if (scanLeft) {
                if (x - step < 0) {
                    scanLeft = false;
                } else if (pixels[(y * width) + (x - step)] != backgroundColor) {
                    leftCount++;
                } else {
                    scanLeft = false;
                }
            }
            if (scanRight) {
                if (x + step >= width) {
                    scanRight = false;
                } else if (pixels[(y * width) + (x + step)] != backgroundColor) {
                    rightCount++;
                } else {
                    scanRight = false;
                }
            }
            step++;
        }
        boolean found = leftCount >= minRun && rightCount >= minRun;
        if (found) {
            start[0] = point.getX() - leftCount;
            length[0] = leftCount + 1 + rightCount;
        }
        return found;
    }

    /**
     * Column version of measureHorizontalRun: minRun is percent of the height, the scan goes up
     * and down from the point, and start and length are row values, left at -1 on failure.
     */
    private static boolean measureVerticalRun(Point2 point, int[] pixels, int width, int height, int backgroundColor, int percent, int[] start, int[] length) {
        start[0] = -1;
        length[0] = -1;
        int minRun = TypeUtils.toInt32((height * percent) / 100.0d);
        int upCount = 0;
        int downCount = 0;
        boolean scanUp = true;
        boolean scanDown = true;
        int y = point.getY();
        int x = point.getX();
        int step = 1;
        while ((y + step < height || y - step >= 0) && (scanUp || scanDown)) {
            if (scanUp) {
                if (y - step < 0) {
                    scanUp = false;
                } else if (pixels[((y - step) * width) + x] != backgroundColor) {
                    upCount++;
                } else {
                    scanUp = false;
                }
            }
            if (scanDown) {
                if (y + step >= height) {
                    scanDown = false;
                } else if (pixels[((y + step) * width) + x] != backgroundColor) {
                    downCount++;
                } else {
                    scanDown = false;
                }
            }
            step++;
        }
        boolean found = upCount >= minRun && downCount >= minRun;
        if (found) {
            start[0] = point.getY() - upCount;
            length[0] = upCount + 1 + downCount;
        }
        return found;
    }

    /**
     * Walks the four diagonals from the point, counting non-background pixels until background or
     * an image edge, with no cap on the walk. All four counts must reach minRun, which
     * MathUtils.combine derives from percent of the height and percent of the width.
     */
    private static boolean hasDiagonalClearance(Point2 point, int[] pixels, int width, int height, int backgroundColor, int percent) {
        int minRun = MathUtils.combine(TypeUtils.toInt32((height * percent) / 100.0d), TypeUtils.toInt32((width * percent) / 100.0d));
        int upLeftCount = 0;
        int upRightCount = 0;
        int downLeftCount = 0;
        int downRightCount = 0;
        boolean scanUpLeft = true;
        boolean scanUpRight = true;
        boolean scanDownLeft = true;
        boolean scanDownRight = true;
        int y = point.getY();
        int x = point.getX();
        int step = 1;
        while ((y + step < height || y - step >= 0 || x + step < width || x - step >= 0)
                && (scanUpLeft || scanUpRight || scanDownRight || scanDownLeft)) {
            if (scanUpLeft) {
                if (y - step < 0 || x - step < 0) {
                    scanUpLeft = false;
                } else if (pixels[((y - step) * width) + (x - step)] != backgroundColor) {
                    upLeftCount++;
                } else {
                    scanUpLeft = false;
                }
            }
            if (scanUpRight) {
                if (y - step < 0 || x + step >= width) {
                    scanUpRight = false;
                } else if (pixels[((y - step) * width) + (x + step)] != backgroundColor) {
                    upRightCount++;
                } else {
                    scanUpRight = false;
                }
            }
            if (scanDownLeft) {
                if (y + step >= height || x - step < 0) {
                    scanDownLeft = false;
                } else if (pixels[((y + step) * width) + (x - step)] != backgroundColor) {
                    downLeftCount++;
                } else {
                    scanDownLeft = false;
                }
            }
            if (scanDownRight) {
                if (y + step >= height || x + step >= width) {
                    scanDownRight = false;
                } else if (pixels[((y + step) * width) + (x + step)] != backgroundColor) {
                    downRightCount++;
                } else {
                    scanDownRight = false;
                }
            }
            step++;
        }
        return upLeftCount >= minRun && downRightCount >= minRun && downLeftCount >= minRun && upRightCount >= minRun;
    }

    /**
     * Like measureHorizontalRun, but the walk stops after minRun steps, so counts never exceed
     * minRun and a pass needs only minRun foreground pixels on each side.
     */
    private static boolean hasHorizontalClearance(Point2 point, int[] pixels, int width, int backgroundColor, int percent) {
        int minRun = TypeUtils.toInt32((width * percent) / 100.0d);
        int leftCount = 0;
        int rightCount = 0;
        boolean scanLeft = true;
        boolean scanRight = true;
        int x = point.getX();
        int y = point.getY();
        int step = 1;
        while ((x + step < width || x - step >= 0) && step <= minRun && (scanLeft || scanRight)) {
            if (scanLeft) {
                if (x - step < 0) {
                    scanLeft = false;
                } else if (pixels[(y * width) + (x - step)] != backgroundColor) {
                    leftCount++;
                } else {
                    scanLeft = false;
                }
            }
            if (scanRight) {
                if (x + step >= width) {
                    scanRight = false;
                } else if (pixels[(y * width) + (x + step)] != backgroundColor) {
                    rightCount++;
                } else {
                    scanRight = false;
                }
            }
            step++;
        }
        // The left side also passes when x - leftCount <= 0, meaning the run reaches column 0, so
        // x 3 with three foreground pixels to its left passes even with minRun 10. With minRun 0
        // the loop never runs and the point passes.
        return (leftCount >= minRun || x - leftCount <= 0) && (rightCount >= minRun || x + rightCount >= width);
    }

    /**
     * Vertical counterpart of hasHorizontalClearance, capped at minRun steps, with minRun taken
     * from the height.
     */
    private static boolean hasVerticalClearance(Point2 point, int[] pixels, int width, int height, int backgroundColor, int percent) {
        int minRun = TypeUtils.toInt32((height * percent) / 100.0d);
        int upCount = 0;
        int downCount = 0;
        boolean scanUp = true;
        boolean scanDown = true;
        int y = point.getY();
        int x = point.getX();
        int step = 1;
        while ((y + step < height || y - step >= 0) && step <= minRun && (scanUp || scanDown)) {
            if (scanUp) {
                if (y - step < 0) {
                    scanUp = false;
                } else if (pixels[((y - step) * width) + x] != backgroundColor) {
                    upCount++;
                } else {
                    scanUp = false;
                }
            }
            if (scanDown) {
                if (y + step >= height) {
                    scanDown = false;
                } else if (pixels[((y + step) * width) + x] != backgroundColor) {
                    downCount++;
                } else {
                    scanDown = false;
                }
            }
            step++;
        }
        // The upper side also passes when y - upCount <= 0, meaning the run reaches row 0, as with
        // y 2 and two foreground pixels above.
        return (upCount >= minRun || y - upCount <= 0) && (downCount >= minRun || y + downCount >= height);
    }
}
