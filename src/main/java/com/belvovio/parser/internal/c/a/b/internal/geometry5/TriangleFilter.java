package com.belvovio.parser.internal.c.a.b.internal.geometry5;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.DualPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.OrientationUtil;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;
import com.belvovio.parser.internal.barcode.engine.detection.internal.geometry7.Segment;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.barcode.engine.detection.internal.tuples.Pair;
import com.belvovio.parser.internal.barcode.engine.detection.internal.tuples.Triple;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters candidate triangles by geometric criteria and scores them
 * using pattern analysis.
 * <p>
 * <strong>Filter stages</strong>:
 * <ol>
 * <li><b>Perimeter check</b> - The doubled triangle measure falls within
 *     a specified range.</li>
 * <li><b>Angle check</b> - Pixels sampled near the legs of the triangle
 *     contain enough non-zero pixels after thresholding.</li>
 * <li><b>Pattern check</b> - Scan lines inside the triangle have a black ratio
 *     within range and enough runs, in two color modes.</li>
 * <li><b>Score check</b> - A score based on the dominant gradient direction
 *     of the scan lines relative to the triangle legs.</li>
 * </ol>
 * <p>
 * Public filter methods provide different filtering strategies:
 * <ul>
 * <li>{@link #filterAll} - full pipeline with five sequential passes</li>
 * <li>{@link #filterByAngles} - angle check only</li>
 * <li>{@link #filterByPerimeter} - perimeter check only</li>
 * <li>{@link #filterByPattern} - pattern check alone</li>
 * <li>{@link #filterByScore} - scoring alone</li>
 * </ul>
 */
public class TriangleFilter {

    /**
     * Specify the modes of selecting line-colors during pattern processing.
     */
    enum Mode {

        /**
         * Select color using the runs of both chains of the triangle.
         */
        ByTheBlackChain,
        /**
         * Select color computed from the triangle area in the bitmap.
         */
        ByAverageFromLPattern
    }

    /**
     * Scores and filters the specified triangles within the specified bitmap.
     *
     * @param triangles List of triangles;
     * @param bitmap Source bitmap;
     * @param token Abort token.
     *
     * @return List of triangles which pass the scores.
     */
    public static List<Triangle> filterAll(List<Triangle> triangles, ByteBitmap2 bitmap, AbortCheck token) {
        // Bounds are on twice the triangle area: 18*18 = 324 up to 1080*480 = 518400. The cheap
        // geometric check runs first so the pixel-sampling passes see fewer triangles.
        triangles = filterByPerimeter(triangles, 18 * 18, 1080 * 480);
        triangles = filterByAngles(triangles, bitmap, 4.0, 0.85, token);
        // 3.0543261909900767 rad is 175 degrees, 0.5235987755982988 rad is 30 degrees
        triangles = filterByPattern(triangles, bitmap, 3.0543261909900767, 40, 0.48, 0.96, 3.1, Mode.ByTheBlackChain, token);
        // The second pattern pass uses a threshold derived from the triangle area and a narrower
        // black ratio (0.42..0.82) with a higher run-count minimum (3.4) than the first pass
        // (0.48..0.96, 3.1); a triangle must pass both.
        triangles = filterByPattern(triangles, bitmap, 3.0543261909900767, 40, 0.42, 0.82, 3.4, Mode.ByAverageFromLPattern, token);
        // Scoring keeps triangles whose score is at most 30 degrees in radians, using 20 scan
        // lines per quadrangle.
        triangles = filterByScore(triangles, bitmap, 3.0543261909900767, 20, 0.5235987755982988, token);
        return triangles;
    }

    /**
     * Delete triangles which do not pass the minimum intensity check near their legs.
     *
     * @param triangles List of triangles;
     * @param bitmap Source bitmap;
     * @param angleFromSideDegX Check side angle;
     * @param angleOpposite Minimal ratio of non-zero pixels.
     * @param token Abort token.
     *
     * @return List of filtered triangles.
     */
    public static List<Triangle> filterByAngles(List<Triangle> triangles, ByteBitmap2 bitmap, double angleFromSideDegX, double angleOpposite, AbortCheck token) {
        List<Triangle> models = new ArrayList<Triangle>();

        for (int i = 0; i < triangles.size(); i++) {
            // The abort check runs once per triangle, so a long list can be cancelled between
            // triangles.
            token.checkAbort(true);

            Triangle triangle = triangles.get(i);
            if (passesAngleTest(triangle, bitmap, angleFromSideDegX, angleOpposite))
                models.add(triangle);
        }

        return models;
    }

    /**
     * Delete triangles which does not fit specified perimeter range.
     *
     * @param triangles List of triangles;
     * @param minPerimeterDegX Minimal perimeter;
     * @param maxPerimeterDegX Maximal perimeter.
     * @return List of filtered triangles.
     */
    public static List<Triangle> filterByPerimeter(List<Triangle> triangles, int minPerimeterDegX, int maxPerimeterDegX) {
        List<Triangle> models = new ArrayList<Triangle>();

        for (int i = 0; i < triangles.size(); i++) {
            Triangle triangle = triangles.get(i);
            // The value is twice the triangle area despite the name, e.g. legs 10 and 20 at a
            // right angle give area 100 and a value of 200; the range bounds are inclusive.
            double perimeter = GeometryUtils.triangleArea(triangle.pointA, triangle.pointB, triangle.pointC) * 2.0;
            if (minPerimeterDegX <= perimeter && perimeter <= maxPerimeterDegX)
                models.add(triangle);
        }
        return models;
    }

    /**
     * Delete all triangles from specified list which does not have a proper line pattern inside.
     */
    public static List<Triangle> filterByPattern(List<Triangle> triangles, ByteBitmap2 bitmap, double maxAngle, int lineIntegration, double minBlack, double maxBlack, double minWhitePatternCode, Mode mode, AbortCheck token) {
        List<Triangle> models = new ArrayList<Triangle>();

        for (int i = 0; i < triangles.size(); i++) {
            token.checkAbort(true);

            Triangle triangle = triangles.get(i);
            if (matchesPattern(triangle, bitmap, maxAngle, lineIntegration, minBlack, maxBlack, minWhitePatternCode, mode))
                models.add(triangle);
        }

        return models;
    }

    /**
     * Scores triangles using the gradient direction along scan lines. The average score
     * is multiplied by the average scan length to get final result.
     *
     * @param triangles List of triangles;
     * @param bitmap Source bitmap;
     * @param maxSpan Minimal angle at the searched point;
     * @param count Specify how many points should be processed.
     * @param maxScore Expected score for the model.
     * @param token Abort token.
     *
     * @return List of scored and filtered triangles.
     */
    public static List<Triangle> filterByScore(List<Triangle> triangles, ByteBitmap2 bitmap, double maxSpan, int count, double maxScore, AbortCheck token) {
        List<Triangle> models = new ArrayList<Triangle>();

        for (int i = 0; i < triangles.size(); i++) {
            token.checkAbort(true);

            Triangle triangle = triangles.get(i);
            if (computeScore(triangle, bitmap, maxSpan, count) <= maxScore)
                models.add(triangle);
        }

        return models;
    }

    /**
     * Check whether specified triangle passes the minimum intensity check at points near its legs.
     */
    protected static boolean passesAngleTest(Triangle triangle, ByteBitmap2 bitmap, double angleFromSideDegX, double angleOpposite) {
        // The threshold is the highest intensity along both chains' runs, so it adapts to this
        // triangle's own edge darkness.
        byte color = PathUtils.maxIntensity(new List[]{triangle.firstChain.runs, triangle.secondChain.runs}, bitmap);
        LineDirection leg1 = new LineDirection(triangle.pointA, triangle.pointB);
        LineDirection leg2 = new LineDirection(triangle.pointA, triangle.pointC);

        // Perpendiculars to each leg are taken at both of its ends; line1 and line3 pass through B
        // and C, and their crossing bounds the sampled region.
        LineDirection line1 = GeometryUtils.perpendicularLine(leg1.getAngle(), triangle.pointB);
        LineDirection line2 = GeometryUtils.perpendicularLine(leg1.getAngle(), triangle.pointA);
        LineDirection line3 = GeometryUtils.perpendicularLine(leg2.getAngle(), triangle.pointC);
        LineDirection line4 = GeometryUtils.perpendicularLine(leg2.getAngle(), triangle.pointA);

        DualPoint intersection = GeometryUtils.intersectLines(line1, line3);
        // Parallel perpendiculars have no crossing, so such a triangle is rejected instead of
        // sampled.
        if (null == intersection)
            return false;

        PointF2 first = GeometryUtils.pointAlongLine(line1, angleFromSideDegX, GeometryUtils.quadrilateralArea(triangle.pointB), intersection.getSecond(), false);
        PointF2 second = GeometryUtils.pointAlongLine(line2, angleFromSideDegX, GeometryUtils.quadrilateralArea(triangle.pointA), GeometryUtils.quadrilateralArea(triangle.pointC), false);
        PointF2 third = GeometryUtils.pointAlongLine(line3, angleFromSideDegX, GeometryUtils.quadrilateralArea(triangle.pointC), intersection.getSecond(), false);
        PointF2 fourth = GeometryUtils.pointAlongLine(line4, angleFromSideDegX, GeometryUtils.quadrilateralArea(triangle.pointA), GeometryUtils.quadrilateralArea(triangle.pointB), false);

        Pair<Integer, Integer> counts1 = PathUtils.countPixels(GeometryUtils.toIntPoint(first), GeometryUtils.toIntPoint(second), bitmap, (byte) -1, color);
        Pair<Integer, Integer> counts2 = PathUtils.countPixels(GeometryUtils.toIntPoint(third), GeometryUtils.toIntPoint(fourth), bitmap, (byte) -1, color);

        // The denominator is at least 1, so a sampling line with no pixels gives a ratio of 0
        // rather than a division by zero.
        double denominator1 = MathUtil.max(counts1.first + counts1.second, 1);
        double denominator2 = MathUtil.max(counts2.first + counts2.second, 1);

        // Passing needs only one of the two sides to reach the ratio, since the maximum of both
        // ratios is compared.
        return angleOpposite <= MathUtil.max(counts1.second / (double) denominator1, counts2.second / (double) denominator2);
    }

    /**
     * Compute gradient direction score using specified parameters for the selected triangle.
     */
    protected static double computeScore(Triangle triangle, ByteBitmap2 bitmap, double maxSpanF, int count) {

        // Scans span two quadrangles with the same vertices in rotated order, so lines are cut
        // along two different pairs of sides.
        IntPoint pointC = findNearestPoint(triangle, PathUtils.findIntersection(triangle).copy().copy(), maxSpanF).copy();
        Quadrangle editTriangle = new Quadrangle(triangle.pointB, pointC, triangle.pointC, triangle.pointA);

        List<Segment> scansEdits = PathUtils.splitBounds(editTriangle, count);
        scansEdits.addAll(PathUtils.splitBounds(new Quadrangle(pointC, triangle.pointC, triangle.pointA, triangle.pointB), count));

        if (scansEdits.size() <= 0)
            return Math.PI;

        double length = 0, scoreTotal = 0;
        for (int i = 0; i < scansEdits.size(); i++) {
            Segment segment = scansEdits.get(i);
            float[] grad = new float[4];
            List<IntPoint> points = LineUtils.getLinePoints(segment.start, segment.end);
            OrientationUtil.accumulateGradients(points, bitmap, grad);

            if (OrientationUtil.allZero(grad))
                continue;

            double mainAngle = OrientationUtil.foldAngle(OrientationUtil.dominantAngle(grad));

            // Width is the endpoint distance plus one, so a single-pixel scan has width 1 and the
            // division below cannot be by zero.
            double localScannerWidth = 1 + GeometryUtils.distance(points.get(0), points.get(points.size() - 1));

            double angleScore1 = foldedAngle(triangle.pointA.copy(), triangle.pointB.copy(), mainAngle);
            double angleScore2 = foldedAngle(triangle.pointA.copy(), triangle.pointC.copy(), mainAngle);
            double angleScore = MathUtil.max(angleScore1, angleScore2) / localScannerWidth;

            length += localScannerWidth;
            scoreTotal += angleScore;
        }

        // Dividing each score by its width and then multiplying by the mean width weights all
        // lines alike, e.g. widths 10 and 30 give a mean of 20.
        double length_q = length / scansEdits.size();
        return (scoreTotal / scansEdits.size()) * length_q;
    }

    /**
     * Returns the smaller of the angle between line {@code a-b} and {@code mainAngle} and its supplement.
     */
    protected static double foldedAngle(IntPoint a, IntPoint b, double mainAngle) {
        double angle = GeometryUtils.absAngleBetweenLines(new LineDirection(a, b).getAngle(), mainAngle);
        // Taking the smaller of the angle and its supplement makes the result at most PI/2,
        // independent of line direction.
        return Math.min(angle, MathUtil.abs(Math.PI - angle));
    }

    /**
     * Checks whether specified triangle matches the specified line-pattern.
     */
    protected static boolean matchesPattern(Triangle triangle, ByteBitmap2 bitmap, double maxAngle, int lineIntegration, double minBlack, double maxBlack, double minWhitePatternCode, Mode mode) {
        byte color = chooseColor(triangle, bitmap, mode);

        IntPoint intersection = PathUtils.findIntersection(triangle).copy();

        IntPoint pointC = findNearestPoint(triangle, intersection, maxAngle).copy();
        List<Segment> scansEdges = PathUtils.splitBounds(new Quadrangle(triangle.pointB, pointC, triangle.pointC, triangle.pointA), lineIntegration);
        // A triangle with no scan lines cannot show a pattern and is rejected.
        if (0 == scansEdges.size())
            return false;

        int blackTotal = 0, whiteTotal = 0, maxScanSize = 0, scanTotal = 0;
        for (int i = 0; i < scansEdges.size(); i++) {
            Segment linePoints = scansEdges.get(i);
            Triple<Integer, Integer, Integer> counts = countPixels(linePoints.start.copy(), linePoints.end.copy(), bitmap, (byte) -1, color);

            blackTotal += counts.first;
            whiteTotal += counts.second;
            scanTotal += counts.third;

            if (maxScanSize < counts.third)
                maxScanSize = counts.third;
        }

        // A scan with only one color, all dark or all light, is not a line pattern, and returning
        // early also avoids a zero denominator.
        if (0 == blackTotal || 0 == whiteTotal)
            return false;

        double averageScansCount = scanTotal / (double) scansEdges.size();
        double blackLength = blackTotal / (double) (blackTotal + whiteTotal);
        // The run-count bound is strict, while the black ratio bounds are inclusive.
        return minBlack <= blackLength && blackLength <= maxBlack &&  minWhitePatternCode < averageScansCount;
    }

    /**
     * Select the color used during processing of line pattern.
     */
    protected static byte chooseColor(Triangle triangle, ByteBitmap2 bitmap, Mode mode) {
         // 127 is only a fallback; every enum value is handled in the switch, so it is always
         // overwritten.
         byte color = 127;
        switch (mode) {
            case ByAverageFromLPattern:
                 color = PathUtils.computeBinaryThreshold(triangle, bitmap);
                break;
            default:
             color = PathUtils.maxIntensity(new List[]{triangle.firstChain.runs, triangle.secondChain.runs}, bitmap);
                break;
        }
        return color;
    }

    /**
     * Finds the first point on the way from the intersection to {@code pointA} at which the angle
     * towards {@code pointB} and {@code pointC} is at least {@code maxAngle}; {@code pointA} if none.
     */
    protected static IntPoint findNearestPoint(Triangle triangle, IntPoint intersection, double maxAngle) {
        // If the intersection already sees B and C at an angle of at least maxAngle, no walk
        // toward A is needed.
        if (maxAngle <= GeometryUtils.absAngleAtVertex(intersection, triangle.pointB, triangle.pointC))
            return intersection;

        List<IntPoint> linePoints = LineUtils.getLinePoints(intersection, triangle.pointA);
        for (int i = 0; i < linePoints.size(); i++) {
            IntPoint p = linePoints.get(i).copy();
            if (maxAngle <= GeometryUtils.absAngleAtVertex(p, triangle.pointB, triangle.pointC))
                return p;
        }

        // If no point on the path qualifies, the vertex A itself is used.
        return triangle.pointA;
    }

    /**
     * Extract the line scans, count zero/non-zero pixels and their runs count.
     *
     * @param startPoint Extracted scan-line start point;
     * @param endPoint Extracted scan-line end point;
     * @param bitmap Source bitmap;
     * @param background Background color used when extracting the line;
     * @param color Binary color.
     * @return Zero pixels, non-zero pixels and runs count.
     */
    protected static Triple<Integer, Integer, Integer> countPixels(IntPoint startPoint, IntPoint endPoint, ByteBitmap2 bitmap, byte background, byte color) {
        ByteBitmap2 one = Thresholding.binarizeAtLevel(LineUtils.extractLineSamples(bitmap, startPoint, endPoint, background), color);

        List<Integer> scans = RasterOps.encodeRuns(one.data);
        int count = 0, find = 0;
        for (int i = 0; i < one.data.length; i++) {
            // Masking with 0xFF reads the byte as unsigned; only exact zero counts as the first
            // value, and any other value counts as the second.
            if (0 == (one.data[i] & 0xFF))
                find++;
            else
                count++;
        }

        // The order is zero pixels, non-zero pixels, run count; matchesPattern treats the first as
        // black.
        return new Triple<Integer, Integer, Integer>(find, count, scans.size());
    }
}
