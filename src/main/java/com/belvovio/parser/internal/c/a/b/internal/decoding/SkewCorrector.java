/*
 * Estimates the skew of a region bounded by long dark lines inside given image bounds and returns
 * a rotated, thresholded and trimmed copy of it. The static deskew entry runs tryDeskew, which
 * rejects oversized or out-of-image bounds and small bounds holding at most one dark region, then
 * asks findCorners for four corners. findCorners builds fans of candidate lines near each side of
 * the box and keeps long dark runs through findLines. It drops degenerate or lopsided results with
 * hasAlignedEdges and hasSimilarScale, then derives four padded corners. tryDeskew turns the left
 * edge of those corners into an angle in degrees and, when it reaches half a degree, hands it to
 * rotateAndCrop.
 */
package com.belvovio.parser.internal.c.a.b.internal.decoding;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.tiff.frame.ImageBounds;
import com.belvovio.parser.internal.engine.imaging.recognition.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.engine.imaging.recognition.internal.lines.LineSegment;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.thirdparty.imaging.recognition.internal.regions.RegionFinder;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;
import com.belvovio.parser.internal.engine.imaging.recognition.internal.sorting.PointNaturalComparator;
import com.belvovio.parser.internal.engine.imaging.recognition.internal.sorting.PointStartAscendingComparator;
import com.belvovio.parser.internal.engine.imaging.recognition.internal.sorting.PointStartDescendingComparator;
import com.belvovio.parser.internal.barcode.decoding.GeometryUtil;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance fields, so each deskew call works on a fresh instance and calls share no
 * state.
 */
public class SkewCorrector {

    /**
     * Result of a successful deskew: image is the trimmed 0/1 output, angle the measured skew in
     * degrees, corners the four corners of the output image, and originalCorners the padded source
     * quadrilateral, which tryDeskew assigns after construction.
     */
    public static class DeskewResult {
        public ByteBitmap2 image;
        public float angle;
        public Quadrilateral corners;
        public Quadrilateral originalCorners;

        public DeskewResult(ByteBitmap2 image, float angle, Quadrilateral corners) {
            this.image = image;
            this.angle = angle;
            this.corners = corners;
        }
    }


    /**
     * Returns null when the bounds are rejected, no corners are found, the skew is under half a
     * degree or rotation throws; abortCheck is invoked between the heavier steps.
     */
    public static DeskewResult deskew(ByteBitmap2 redoImage, ImageBounds bounds, AbortCheck abortCheck) {
        SkewCorrector skewCorrector = new SkewCorrector();
        DeskewResult deskewResult = skewCorrector.tryDeskew(redoImage, bounds, abortCheck);
        return deskewResult;
    }

    /**
     * This function will find the corners of document which are present
     * within the bounds of the target symbol.
     */
    private Quadrilateral findCorners(ByteBitmap2 redoImage, IntPoint topLeftPixel, IntPoint bottomRightPixel) {
        int width = MathUtil.abs(bottomRightPixel.getX() - topLeftPixel.getX());
        int height  = MathUtil.abs(bottomRightPixel.getY() - topLeftPixel.getY());
        // The step between candidate offsets is a twentieth of the side, at least 2: a 100-pixel
        // side gives 5, a 30-pixel side gives 30/20 = 1, raised to 2.
        int horizontalOffset = width / 20;
        int verticalOffset = height / 20;
        if (horizontalOffset < 2)
            horizontalOffset = 2;
        if (verticalOffset < 2)
            verticalOffset = 2;
        float maxRange = 0.20f;

        List<LineSegment> verticalLines = new ArrayList<LineSegment>();
        // Offsets run over the outer 20 percent of the width, so a width of 100 gives offsets 0,
        // 5, 10, 15 and 20.
        int maxVLength = TypeUtils.convert(width * maxRange, 13);

        // Find left and right side quad boundaries
        for (int i = 0; i <= maxVLength; i += horizontalOffset) {
            for (int j = 0; j <= maxVLength; j += horizontalOffset) {

                // Each pair (i, j) joins the top edge at offset i to the bottom edge at offset j,
                // so the fan covers slants both ways; the second line mirrors it inward from the
                // right, starting at column right minus 1. Five offsets give 25 pairs and 50
                // candidates.
                verticalLines.add(new LineSegment(new IntPoint(topLeftPixel.getX() + i, topLeftPixel.getY()), new IntPoint(topLeftPixel.getX() + j, bottomRightPixel.getY())));
                verticalLines.add(new LineSegment(new IntPoint(bottomRightPixel.getX() - 1 - i, topLeftPixel.getY()), new IntPoint(bottomRightPixel.getX() - 1 - j, bottomRightPixel.getY())));
            }
        }
        // Yields at most five segments whose longest dark run covers at least 90 percent of the
        // box height.
        List<LineSegment> verticalQualities = findLines(redoImage, topLeftPixel.copy(), bottomRightPixel.copy(), verticalLines);

        List<LineSegment> horizontalLines = new ArrayList<LineSegment>();
        int maxHLength = TypeUtils.convert(height * maxRange, 13);

        // Find top and bottom side quad boundaries
        for (int i = 0; i <= maxHLength; i += verticalOffset) {
            for (int j = 0; j <= maxHLength; j += verticalOffset) {
                // Same fan for the top and bottom bands, with offsets taken from a fifth of the
                // height; the first candidate (i = j = 0) is level, which is how findLines detects
                // orientation.
                horizontalLines.add(new LineSegment(new IntPoint(topLeftPixel.getX(), topLeftPixel.getY() + i), new IntPoint(bottomRightPixel.getX(), topLeftPixel.getY() + j)));
                horizontalLines.add(new LineSegment(new IntPoint(topLeftPixel.getX(), bottomRightPixel.getY() - 1 - i), new IntPoint(bottomRightPixel.getX(), bottomRightPixel.getY() - 1 - j)));
            }
        }
        List<LineSegment> horizontalQualities = findLines(redoImage, topLeftPixel.copy(), bottomRightPixel.copy(), horizontalLines);

        // Get rid of degenerate cases:
        if (hasAlignedEdges(verticalQualities, true) && hasAlignedEdges(horizontalQualities, false)) {
            return null;
        }

        if (verticalQualities.size() == 0 || horizontalQualities.size() == 0) {
            return null;
        }

        // Get a list of all intersection points
        ObjectList<IntPoint> solutions = new ObjectList<IntPoint>();
        // Parallel pairs come back from intersect as (-1, -1) and fail the positive-coordinate
        // test; points past the bottom-right corner are dropped and duplicates are kept once.
        for (LineSegment verticalLine : verticalQualities) {

            for (LineSegment horizontalLine : horizontalQualities) {
                IntPoint inter = intersect(verticalLine.start, verticalLine.end, horizontalLine.start, horizontalLine.end).copy();

                if (inter.getX() > 0 && inter.getY() > 0 && inter.getX() <= bottomRightPixel.getX() && inter.getY() <= bottomRightPixel.getY()) {
                    if (!solutions.contains(inter))
                        solutions.add(inter.copy());
                }
            }
        }

        // An empty intersection list ends the search with null.
        if (solutions.size() == 0) {
            return null;
        }
        // Sort the intersection points
        solutions.sort(new PointStartAscendingComparator());

        ObjectList<IntPoint> vertEndPoints  = new ObjectList<IntPoint>();
        ObjectList<IntPoint> horizBeginPoints = new ObjectList<IntPoint>();
        ObjectList<IntPoint> horizEndPoints  = new ObjectList<IntPoint>();

        // Seeds come from the first element of each sorted list: P1 from the vertical segments'
        // starts, P3 from their ends, P4 from the horizontal segments' ends. Each list holds at
        // least one point because both quality lists were checked non-empty.
        for (LineSegment vq : verticalQualities)
            vertEndPoints.add(vq.start);
        vertEndPoints.sort(new PointNaturalComparator());

        for (LineSegment vq : verticalQualities)
            horizBeginPoints.add(vq.end);
        horizBeginPoints.sort(new PointStartAscendingComparator());

        for (LineSegment hq : horizontalQualities)
            horizEndPoints.add(hq.end);
        horizEndPoints.sort(new PointStartDescendingComparator());

        // P2 completes a parallelogram from P1, P3 and P4: with P1 = (10, 12), P3 = (14, 110) and
        // P4 = (108, 106), x = 108 - (14 - 10) = 104 and y = 12 - (110 - 106) = 8, giving (104,
        // 8).
        int gridX2 = horizEndPoints.get(0).getX() - (horizBeginPoints.get(0).getX() - vertEndPoints.get(0).getX());

        int gridY3 = vertEndPoints.get(0).getY() - (horizBeginPoints.get(0).getY() - horizEndPoints.get(0).getY());

        // A seed on a dark pixel (128 or less) is moved by GeometryUtil scans with threshold 129:
        // P1 uses -1 on both axes, P2 +1 horizontally and -1 vertically, P3 -1 then +1, and P4 +1
        // on both.
        IntPoint gridP1 = vertEndPoints.get(0).copy();
        if ((redoImage.getPixelSafe(gridP1) & 0xFF) <= 128) {
            GeometryUtil.scanHorizontal(gridP1, -1, redoImage, 129).copyTo(gridP1);
            GeometryUtil.scanVertical(gridP1, -1, redoImage, 129).copyTo(gridP1);
        }

        IntPoint gridP2 = new IntPoint(gridX2, gridY3);
        if ((redoImage.getPixelSafe(gridP2) & 0xFF) <= 128) {
            GeometryUtil.scanHorizontal(gridP2, 1, redoImage, 129).copyTo(gridP2);
            GeometryUtil.scanVertical(gridP2, -1, redoImage, 129).copyTo(gridP2);
        }

        IntPoint gridP3 = horizBeginPoints.get(0).copy();
        if ((redoImage.getPixelSafe(gridP3) & 0xFF) <= 128) {
            GeometryUtil.scanHorizontal(gridP3, -1, redoImage, 129).copyTo(gridP3);
            GeometryUtil.scanVertical(gridP3, 1, redoImage, 129).copyTo(gridP3);
        }

        IntPoint gridP4 = horizEndPoints.get(0).copy();
        if ((redoImage.getPixelSafe(gridP4) & 0xFF) <= 128) {
            GeometryUtil.scanHorizontal(gridP4, 1, redoImage, 129).copyTo(gridP4);
            GeometryUtil.scanVertical(gridP4, 1, redoImage, 129).copyTo(gridP4);
        }


        // check the values once more
        if (!hasSimilarScale(gridP1, gridP2, gridP3, gridP4))
            return null;

        // Each corner is pushed 5 pixels outward, then clamped to the image; P1 at (3, 7) becomes
        // (-2, 2) and then (0, 2).
        gridP1.setX(gridP1.getX() - 5);
        gridP1.setY(gridP1.getY() - 5);
        gridP2.setX(gridP2.getX() + 5);
        gridP2.setY(gridP2.getY() - 5);
        gridP3.setX(gridP3.getX() - 5);
        gridP3.setY(gridP3.getY() + 5);
        gridP4.setX(gridP4.getX() + 5);
        gridP4.setY(gridP4.getY() + 5);

        if (gridP1.getX() < 0)
            gridP1.setX(0);
        if (gridP1.getY() < 0)
            gridP1.setY(0);
        if (gridP3.getX() < 0)
            gridP3.setX(0);
        if (gridP3.getY() >= redoImage.height)
            gridP3.setY(redoImage.height - 1);
        if (gridP2.getX() >= redoImage.width)
            gridP2.setX(redoImage.width - 1);
        if (gridP2.getY() < 0)
            gridP2.setY(0);
        if (gridP4.getX() >= redoImage.width)
            gridP4.setX(redoImage.width - 1);
        if (gridP4.getY() >= redoImage.height)
            gridP4.setY(redoImage.height - 1);

        // Corners are passed in the same order tryDeskew uses for the output image: top-left,
        // top-right, bottom-left, bottom-right.
        Quadrilateral q = new Quadrilateral(gridP1, gridP2, gridP3, gridP4);

        return q;
    }

    /**
     * Intersects the infinite lines through AB and CD. Example: A = (0, 0), B = (10, 100), C = (0,
     * 50), D = (100, 50) give det = 100 * 100 - 0 * 10 = 10000, x = (50 * 10 * 100) / 10000 = 5
     * and y = 0 + 100 / 10 * 5 = 50, so (5, 50).
     */
    private static IntPoint intersect(IntPoint a, IntPoint b, IntPoint c, IntPoint d) {
        float x;
        float y;

        // When B and C coincide the lines share that point, so it is returned at once.
        if (b.equals(c)) {
            return b;
        }
        // Direction of line AB
            float a1 = b.getX() - a.getX();
            float b1 = b.getY() - a.getY();
        // Direction of line CD
            float a2 = d.getX() - c.getX();
            float b2 = d.getY() - c.getY();

        float det = b1 * a2 - b2 * a1;
        if (det == 0) {
            // The lines are parallel.
            // Set theirs intersection to (-1, -1)
            return new IntPoint(-1, -1);
        } else {
            x = ((c.getY() - a.getY()) * a1 * a2 + b1 * a2 * a.getX() - b2 * a1 * c.getX()) / (b1 * a2 - b2 * a1);
            // A zero x-direction is replaced by 1 so the slope b1 / a1 never divides by zero.
            if (a1 == 0) {
                a1 = 1;
            }
            float dx = x - a.getX();
            if (dx == 0) {
                dx = 1;
            }
            y = a.getY() + b1 / a1 * dx;
        }

        IntPoint intersection = new IntPoint(TypeUtils.convertObject(Float.valueOf(x), 13), TypeUtils.convertObject(Float.valueOf(y), 13));
        return intersection;
    }

    /**
     * Keeps up to five candidates whose longest dark run along the line covers at least 90 percent
     * of the box side, returning segments trimmed to that run.
     */
    private List<LineSegment> findLines(ByteBitmap2 redoImage, IntPoint p1, IntPoint p2, List<LineSegment> lines) {
        int lenThreshold = 5;
        float percThreshold = 0.9f;

        // Orientation comes from the first candidate only: equal start and end y means horizontal,
        // so the side length is the box width, otherwise the box height. An empty list leaves it
        // vertical and returns an empty result.
        boolean horizontal = !lines.isEmpty() && lines.get(0).start.getY() == lines.get(0).end.getY();
        int lenP1P2 = horizontal ? MathUtil.abs(p1.getX() - p2.getX()) : MathUtil.abs(p1.getY() - p2.getY());
        int maxLength = Integer.MIN_VALUE;

        List<LineSegment> out = new ArrayList<LineSegment>();

        for (LineSegment segment : lines) {
            int darkness = 127;
            IntList runLengths = BinaryImageUtils.lineRunLengths(redoImage, segment.start, segment.end, darkness);
            int maxLen = runLengths.getMax();

            // Keeps only candidates whose longest run covers at least 90% of the box side along
            // the lines (height for vertical, width for horizontal). For example, with a side of
            // 100 a run needs at least 90 pixels.
            if (maxLen < lenP1P2 * percThreshold)
                continue;

            // Every run tied for the maximum is tried, so one candidate can add more than one
            // segment.
            for (int j = 0; j < runLengths.size(); j++) {
                if ((Integer) runLengths.get(j) == maxLen) {
                    List<IntPoint> linePoints = BinaryImageUtils.linePoints(redoImage, segment.start, segment.end);

                    IntPoint start;
                    if (j == 0) {
                        start = linePoints.get(0);
                    }
                    else {
                        // The run starts at the point reached after summing the earlier run
                        // lengths; the first run starts at the line's first point.
                        start = (linePoints.get(runLengths.sumRange(0, j - 1)));
                    }
                    start = start.copy();

                    // A run counts only when its first pixel is darker than 127, so long light
                    // runs are ignored.
                    if ((redoImage.getPixel(start) & 0xFF) < darkness) {
                        // maxLength only grows, so each accepted run is at least as long as every
                        // run accepted before it.
                        if (maxLen >= maxLength) {
                            IntPoint end;
                            // The end index is clamped to the last line point when the summed runs
                            // reach past it.
                            int rangeSum = runLengths.sumRange(0, j);
                            if (rangeSum >= linePoints.size())
                                end = linePoints.get(linePoints.size() - 1);
                            else
                                end = linePoints.get(rangeSum);
                            end = end.copy();

                            maxLength = maxLen;

                            // Once five segments are held, the oldest is shifted out and the
                            // newest goes last, so the list holds the five most recent
                            // acceptances.
                            if (out.size() < lenThreshold)
                                out.add(new LineSegment(start.copy(), end.copy()));
                            else {
                                for (int k = 0; k < lenThreshold - 1; k++)
                                    out.set(k, out.get(k + 1));
                                out.set(lenThreshold - 1, new LineSegment(start.copy(), end.copy()));
                            }
                        }
                    }
                }
            }
        }

        return out;
    }

    /**
     * Checks the bounds, finds corners, measures the skew from the left edge and rotates only when
     * it is at least half a degree.
     */
    private DeskewResult tryDeskew(ByteBitmap2 image, ImageBounds bounds, AbortCheck abortCheck) {
        float imageArea = bounds.getArea();

        // Areas up to 250000 pass, for example 500 by 500; anything larger returns null.
        if (imageArea > 250000.0f)
            return null;

        Rectangle2 r2 = bounds.toBounds().normalized();
        if (r2.getLeft() < 0 || r2.getTop() < 0 || r2.getRight() > image.width || r2.getBottom() > image.height)
            return null;

        boolean doCheck = true;
        // Small bounds (under 900, for example 30 by 30) are cropped and binarized at 127; when
        // region finding reports at most one region of value 0, there is nothing to straighten and
        // null is returned.
        if (imageArea < 900.0f)
        {
            abortCheck.checkAbort(doCheck);
            ByteBitmap2 crop = ImageTransforms.crop(image, bounds.toBounds());
            abortCheck.checkAbort(doCheck);
            ByteBitmap2 blackAndWhite = Thresholding.binarizeAtLevel(crop, (byte)127);
            abortCheck.checkAbort(doCheck);
            List<?> regions = RegionFinder.findRegions(blackAndWhite, (byte)0, abortCheck);
            if (regions != null && regions.size() <= 1)
                return null;
        }

        float threshold = 0.5f;
        // Top left
        IntPoint p1 = new IntPoint(bounds.minX, bounds.minY);
        // Bottom right
        IntPoint p2 = new IntPoint(bounds.maxX, bounds.maxY);

        Quadrilateral points = findCorners(image, p1.copy(), p2.copy());
        if (points == null)
            return null;

        float dx2 = MathUtil.abs(points.topLeft.getX() - points.bottomLeft.getX());
        // The angle is the left edge's lean from vertical: topLeft at x 100 and bottomLeft at x
        // 105, 100 pixels apart in y, give atan(5 / 100), about 2.86 degrees, negated to -2.86
        // because topLeft lies left of bottomLeft.
        float angle = (float) ((float) Math.atan(dx2 / (float) MathUtil.abs(points.topLeft.getY() - points.bottomLeft.getY())) * 180.0f / Math.PI);
        if (points.topLeft.getX() < points.bottomLeft.getX())
            angle *= -1;

        // Skews under 0.5 degrees in either direction are treated as none.
        if (MathUtil.abs(angle) < threshold)
            return null;

        ByteBitmap2 output;
        doCheck = true;
        abortCheck.checkAbort(doCheck);
        try {
            // The image is rotated by the opposite of the measured angle; any RuntimeException
            // from rotation or trimming yields null.
            output = rotateAndCrop(image, (-angle), points);
        } catch (RuntimeException e) {
            return null;
        }

        // Corners of the output image, since after trimming the region fills the whole output.
        Quadrilateral modifiedPoints = new Quadrilateral(
                                            new IntPoint(0, 0),
                                            new IntPoint(output.width - 1, 0),
                                            new IntPoint(0, output.height - 1),
                                            new IntPoint(output.width - 1, output.height - 1));

        DeskewResult result = new DeskewResult(output, angle, modifiedPoints);

        new Quadrangle();

        result.originalCorners = points;
        return result;
    }

    /**
     * Crops the corners' bounding box, rotates it, thresholds it and trims rows and columns with
     * little dark content from every side.
     */
    private ByteBitmap2 rotateAndCrop(ByteBitmap2 image, float angle, Quadrilateral srcCorners) {
        // The crop spans the inclusive extremes of all four corners, hence the +1 on width and
        // height.
        int minX = MathUtil.min(MathUtil.min(MathUtil.min(srcCorners.topLeft.getX(), srcCorners.bottomLeft.getX()), srcCorners.topRight.getX()), srcCorners.bottomRight.getX());
        int maxX = MathUtil.max(MathUtil.max(MathUtil.max(srcCorners.topLeft.getX(), srcCorners.bottomLeft.getX()), srcCorners.topRight.getX()), srcCorners.bottomRight.getX());
        int minY = MathUtil.min(MathUtil.min(MathUtil.min(srcCorners.topLeft.getY(), srcCorners.bottomLeft.getY()), srcCorners.topRight.getY()), srcCorners.bottomRight.getY());
        int maxY = MathUtil.max(MathUtil.max(MathUtil.max(srcCorners.topLeft.getY(), srcCorners.bottomLeft.getY()), srcCorners.topRight.getY()), srcCorners.bottomRight.getY());

        // Crop the area of interest
        ByteBitmap2 im = ImageTransforms.crop(image, new Rectangle2(minX, minY, maxX - minX + 1, maxY - minY + 1));

        // Rotate the cropped area by the given angle
        int maxDim = MathUtil.max(im.width, im.height) * 2;

        // The canvas is twice the larger crop side on each axis (a 100 by 60 crop rotates into 200
        // by 200); the angle's magnitude goes in radians and its sign as the final flag, with -1
        // as the fill byte.
        im = ImageTransforms.rotate(im, new Size2(maxDim, maxDim), new PointF2(0, 0), (Math.PI * MathUtil.abs( angle)) / 180.0, (byte)-1, angle > 0);

        // Get rid of surrounding objects
        // Black white
        int th = BinaryImageUtils.otsuThreshold(image, srcCorners) & 0xFF;

        // Otsu's threshold is taken from the source image inside the corners; pixels at or below
        // it become 1 and the rest 0.
        ByteBitmap2 dy = new ByteBitmap2(im.width, im.height);
        for (int y = 0; y < dy.width; y++) {
            for (int x = 0; x < dy.height; x++) {
                dy.setPixel(y, x, (byte)((im.getPixel(y, x) & 0xFF) > th ? 0 : 1));
            }
        }

        // Initialize the 4 boundaries of our bounding box
        int bTop = 0, bBottom = 0, bLeft = 0, bRight = 0;
        // A row or column counts as content when more than 10 percent of its pixels are dark: on a
        // 200-pixel-wide image a row needs over 20.
        double lineExistenceThreshold = 0.10;

        // Find the first nonempty row from the top and from the bottom
        for (int row = 0; row < dy.height; row++) {
            if (bTop > 0)
                break;

            int sum = 0;
            for (int col = 0; col < dy.width; col++)
                sum += (dy.getPixel(col, row) & 0xFF);

            // bTop stays 0 when no row qualifies, so the top is never trimmed in that case.
            if (sum > dy.width * lineExistenceThreshold) {
                bTop = row;
                break;
            }
        }
        // Scans upward from the last row; bBottom also stays 0 when no row qualifies.
        for (int row = dy.height - 1; row >= 0; row--) {
            if (bBottom > 0)
                break;

            int sum = 0;
            for (int col = 0; col < dy.width; col++)
                sum += (dy.getPixel(col, row) & 0xFF);

            if (sum > dy.width * lineExistenceThreshold) {
                bBottom = row;
                break;
            }
        }

        // Find the first nonempty column from the left and from the right
        for (int col = 0; col < dy.width; col++) { // left
            if (bLeft > 0)
                break;

            int sum = 0;
            for (int row = 0; row < dy.height; row++)
                sum += (dy.getPixel(col, row) & 0xFF);

            if (sum > dy.height * lineExistenceThreshold) {
                bLeft = col;
                break;
            }
        }
        for (int col = dy.width - 1; col >= 0; col--) { // right
            if (bRight > 0)
                break;

            int sum = 0;
            for (int row = dy.height - 1; row >= 0; row--)
                sum += (dy.getPixel(col, row) & 0xFF);

            if (sum > dy.height * lineExistenceThreshold) {
                bRight = col;
                break;
            }
        }


        // Bounds are inclusive, so the output is (bRight - bLeft + 1) by (bBottom - bTop + 1).
        ByteBitmap2 boxed = new ByteBitmap2(bRight - bLeft + 1, bBottom - bTop + 1);
        for (int x = bLeft; x <= bRight; x++) {
            for (int y = bTop; y <= bBottom; y++) {
                // Values are inverted on copy: dark pixels become 0 and light pixels 1.
                boxed.setPixel(x - bLeft, y - bTop, (byte)((dy.getPixel(x, y) & 0xFF) == 0
                                                                      ? 1 : 0));
            }
        }
        return boxed;
    }

    /**
     * Counts ordered pairs of different segments where one's start equals the other's end on the
     * given axis, x for vertical segments and y for horizontal ones.
     */
    private boolean hasAlignedEdges(List<LineSegment> qualities, boolean x) {
        float threshold = 0.80f;
        int alignedEdges = 0;

        for (int i = 0; i < qualities.size(); i++) {
            for (int j = 0; j < qualities.size(); j++) {
                if (i != j) {

                    if (x) {
                        if (qualities.get(i).start.getX() == qualities.get(j).end.getX())
                            alignedEdges++;
                    }
                    else {
                        if (qualities.get(i).start.getY() == qualities.get(j).end.getY())
                            alignedEdges++;
                    }
                }

            }
        }

        // Needs at least one match and at least 80 percent of the list size: five segments need
        // four matching pairs, and an empty list returns false.
        return alignedEdges > 0 && alignedEdges >= qualities.size() * threshold;
    }

    /**
     * Compares top width against bottom width and left height against right height, using corners
     * ordered top-left, top-right, bottom-left, bottom-right.
     */
    private boolean hasSimilarScale(IntPoint p1, IntPoint p2, IntPoint p3, IntPoint p4) {

        float threshold = 0.1f;

        int widthA = MathUtil.abs(p1.getX() - p2.getX());
        int widthB = MathUtil.abs(p3.getX() - p4.getX());

        int heightA = MathUtil.abs(p1.getY() - p3.getY());
        int heightB = MathUtil.abs(p2.getY() - p4.getY());

        // A zero bottom width or right height makes the float ratio infinite or NaN, which fails
        // the range test and rejects the corners.
        float sW = ((float)widthA / (float)widthB);
        float sH = ((float)heightA / (float)heightB);

        // Ratios must lie within 0.9 to 1.1: widths 94 and 100 give 0.94 and pass, while 85 and
        // 100 give 0.85 and fail.
        boolean sim1 = ((1 - threshold) <= sW && (1 + threshold) >= sW);
        boolean sim2 = ((1 - threshold) <= sH && (1 + threshold) >= sH);

        return sim1 && sim2;
    }

}
