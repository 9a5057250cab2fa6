/*
 * Derives grid measurements from pattern models (TableModel, read through its left and right sides
 * and its center) and samples the image along lines. Side lengths are taken to span seven units:
 * moduleSize, computeAngleMeasure and buildAngleSpacing turn them into unit and cell sizes, and
 * isValidTriangle checks that three centers form a near right angle with legs equal in units.
 * buildQuad and buildQuadFromRect project points along directions into quads that rotateQuad
 * reorders. findRegions and findClusters split masks into connected regions and pair them, and
 * traceLine and traceContours binarize samples along lines into rescaled runs. All methods are
 * static and hold no state, but findRegions writes into the bitmap's data.
 */
package com.belvovio.parser.internal.barcode.qr;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.BoundingBox;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.FloodFill;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;
import com.belvovio.parser.internal.barcode.engine.common.internal.geometry.Segment;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.c.a.b.internal.regiondetect.LineSegment;
import com.belvovio.parser.internal.c.a.b.internal.regiondetect.TableModel;
import com.belvovio.parser.internal.quadtree.Figure2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;

public class GridGeometry {
    /**
     * First is whichever of left and right has a start-to-end direction closer in angle to
     * direction, with ties keeping left; no distance is compared. The model center is copied into
     * origin.
     */
    public static Sides2 orderSidesByDistance(TableModel model, LineDirection direction) {
        Sides2 result = new Sides2();
        LineDirection slideDirX = new LineDirection(model.left.start, model.left.end);
        float angleX = TypeUtils.castToFloat(GeometryUtils.angleDifference(direction.getAngle(), slideDirX.getAngle()), 14);
        LineDirection slideDirY = new LineDirection(model.right.start, model.right.end);
        float angleY = TypeUtils.castToFloat(GeometryUtils.angleDifference(direction.getAngle(), slideDirY.getAngle()), 14);
        model.center.set(result.origin);
        result.first = model.left;
        result.second = model.right;
        if (angleY < angleX) {
            result.first = model.right;
            result.second = model.left;
        }
        return result;
    }

    public static Sides2 orderSidesByPoints(TableModel model, PointF2 from, PointF2 to) {
        return orderSidesByDistance(model, new LineDirection(from, to));
    }

    static class Measure {
        public float magnitude;
        public float ratio;

        public Measure() {
            this.magnitude = 0.0f;
            this.ratio = 0.0f;
        }

    }

    static class Spacing {
        public float size;
        public float offsetX;
        public float offsetY;

        public Spacing() {
            this.size = 0.0f;
            this.offsetX = 0.0f;
            this.offsetY = 0.0f;
        }

    }

    /**
     * Averages the two magnitudes into one cell count, then derives each offset as a unit length
     * from that shared count. Example: magnitudes 21 and 23 give size 22, and a center distance of
     * 149 gives offsetX (149 + 1) / (22 − 7) = 10.
     */
    public static Spacing buildAngleSpacing(TableModel top, TableModel bottomLeft, TableModel bottomRight) {
        Spacing result = new Spacing();
        Measure bl = computeAngleMeasure(top, bottomLeft);
        Measure br = computeAngleMeasure(top, bottomRight);
        float cellSize = (bl.magnitude + br.magnitude) / 2.0f;
        Measure bx = buildSizeRatio(cellSize, top.center.copy(), bottomLeft.center.copy());
        Measure by = buildSizeRatio(cellSize, top.center.copy(), bottomRight.center.copy());
        result.size = cellSize;
        result.offsetX = bx.ratio;
        result.offsetY = by.ratio;
        return result;
    }

    public static class Sides2 {
        public LineSegment first = null;
        public LineSegment second = null;
        public PointF2 origin = new PointF2();

    }

    /**
     * For each model the side best aligned with the line between the centers is taken; their mean
     * over 7 is one unit, and magnitude is the center distance in units plus 7. Example: sides 70
     * and 70 give unit 140 / 14 = 10, and distance 140 gives magnitude 21.
     */
    public static Measure computeAngleMeasure(TableModel modelA, TableModel modelB) {
        Measure result = new Measure();
        double distanceAB = GeometryUtils.distance(modelA.center, modelB.center);
        Sides2 sidesA = orderSidesByPoints(modelA, modelA.center, modelB.center);
        Sides2 sidesB = orderSidesByPoints(modelB, modelA.center, modelB.center);
        double headerAB = (sidesA.first.length + sidesB.first.length) / 14.0;
        result.magnitude = TypeUtils.castToFloat(distanceAB / headerAB, 14) + 7.0f;
        result.ratio = TypeUtils.castToFloat(headerAB, 14);
        return result;
    }

    /**
     * Ratio is the unit length when distance plus one spans size − 7 units: size 21 and distance
     * 139 give 140 / 14 = 10. Size 7 makes the divisor zero, giving an infinite or NaN ratio
     * rather than an exception.
     */
    public static Measure buildSizeRatio(float size, PointF2 a, PointF2 b) {
        Measure result = new Measure();
        result.magnitude = size;
        result.ratio = TypeUtils.castToFloat((GeometryUtils.distance(a, b) + 1.0) / (size - 7.0), 14);
        return result;
    }

    /**
     * Fails when the angle absAngleAtVertex reports for the three centers is more than angleLimit
     * from 90 degrees, when the two legs in a common unit differ by more than the same 0.0873
     * taken as a ratio, or when the second–third distance is more than 5 % off the Pythagorean
     * hypotenuse of the legs.
     */
    public static boolean isValidTriangle(QrContext context) {
        // 5 degrees in radians
        final float angleLimit = 0.08726646f;
        final float sideLimit = 0.05f;
        double angle90 = MathUtil.abs(1.5707963267948966 - GeometryUtils.absAngleAtVertex(context.first.center, context.second.center, context.third.center));
        Sides2 originSides = orderSidesByPoints(context.first, context.first.center, context.second.center);
        Sides2 sidesH = orderSidesByPoints(context.second, context.first.center, context.second.center);
        float cellOriginH = (originSides.first.length + sidesH.first.length) / 2.0f;
        float sideH = (float)GeometryUtils.distance(context.first.center, context.second.center) + 1.0f;
        Sides2 originSidesV = orderSidesByPoints(context.first, context.first.center, context.third.center);
        Sides2 sidesV = orderSidesByPoints(context.third, context.first.center, context.third.center);
        float cellOriginV = (originSidesV.first.length + sidesV.first.length) / 2.0f;
        float sideV = (float)GeometryUtils.distance(context.first.center, context.third.center) + 1.0f;
        float sideS = TypeUtils.castToFloat(GeometryUtils.distance(context.second.center, context.third.center), 14) + 1.0f;
        // Both legs are rescaled to the larger average side: a leg of 100 over average side 20
        // becomes 100 / 20 × 25 = 125 when the other average is 25.
        float cellSize = MathUtil.max(cellOriginH, cellOriginV);
        float cellH = sideH / cellOriginH * cellSize;
        float cellV = sideV / cellOriginV * cellSize;
        float sideRatio = MathUtil.abs(cellH - cellV) / MathUtil.max(cellH, cellV);
        // Example: legs 100 and 100 give hypS ≈ 141.4; a measured sideS of 145 gives 3.6 / 145 ≈
        // 0.025 and passes, 150 gives about 0.057 and fails.
        float hypS = TypeUtils.castToFloat(MathUtil.sqrt(sideH * sideH + sideV * sideV), 14);
        float cathetRatio = MathUtil.abs(hypS - sideS) / MathUtil.max(hypS, sideS);
        boolean result = true;
        if (angleLimit < angle90) {
            result = false;
        }

        if (angleLimit < sideRatio) {
            result = false;
        }

        if (sideLimit < cathetRatio) {
            result = false;
        }

        return result;
    }

    /**
     * Scans row-major, assuming data holds width × height bytes, and seeds a region at each byte
     * still 0; the seed is set to 1 and the fill also uses value 1, so regions come out in order
     * of their first pixel.
     */
    public static List<Region2> findRegions(ByteBitmap map) {
        List<Region2> result = new ArrayList<>();
        byte[] data = map.getData();
        int width = map.getWidth();
        for (int y = 0; y < map.getHeight(); ++y) {
            for (int x = 0; x < width; ++x) {
                int idx = y * width + x;
                if (0 == data[idx]) {
                    data[idx] = 1;
                    Region2 region = new Region2();
                    List<IntPoint> toVisit = new ArrayList<>();
                    toVisit.add(new IntPoint(x, y));
                    FloodFill.fill(map, toVisit, (byte)1, false, region.points, map.getWidth() * map.getHeight());
                    // The centroid of the collected points is copied into center.
                    GeometryUtils.centroidOf(region.points).getPoint().set(region.center);
                    region.outline = new BoundingBox(region.points);
                    result.add(region);
                }
            }
        }

        return result;
    }

    /**
     * used is set by findClusters once the region has been paired.
     */
    public static class Region2 implements Figure2 {
        public List<IntPoint> points = new ArrayList<>();
        public PointF2 center = new PointF2(0.0f, 0.0f);
        public BoundingBox outline = null;
        public boolean used = false;

        @Override
        public IntPoint getCell() {
            return GeometryUtils.toIntPoint(center);
        }

    }

    static class Cluster {
        public PointF2 center = new PointF2(0.0f, 0.0f);
        public List<IntPoint> points = new ArrayList<>();
        public BoundingBox outline = null;

    }

    /**
     * Pairs regions of the value-0 mask (black) with regions of the value −1 mask (white): each
     * white region about three cells across takes the first unused black region about one cell
     * across whose center lies within minDist. Each pair becomes a cluster whose points and
     * center, the midpoint of both centers, are shifted by startCell. Earlier white regions get
     * first pick.
     */
    public static List<Cluster> findClusters(IntPoint startCell, ByteBitmap2 map, float cellWidth, float cellHeight) {
        List<Cluster> result = new ArrayList<>();
        ByteBitmap blackBits = FloodFill.toMask(map, (byte)0);
        List<Region2> blackRegions = findRegions(blackBits);
        ByteBitmap whiteBits = FloodFill.toMask(map, (byte)-1);
        List<Region2> whiteRegions = findRegions(whiteBits);
        // Half the smaller cell side but never below 1.5: cells of 2 by 4 give 1, raised to 1.5.
        float minDist = MathUtil.min(cellWidth, cellHeight) * 0.5f;
        if (minDist < 1.5f) {
            minDist = 1.5f;
        }

        for (int i = 0; i < whiteRegions.size(); ++i) {
            Region2 white = whiteRegions.get(i);
            Rectangle2 brect = white.outline.toRectangle();
            // A dimension fails only when it is both more than 2 pixels and more than 20 % off:
            // with cellWidth 10, a width of 34 (4 px, 13 %) passes and 37 (7 px, 23 %) fails.
            float dWidth0 = MathUtil.abs(brect.getWidth() - cellWidth * 3.0f);
            float dwr = dWidth0 / (cellWidth * 3.0f);
            float dHeight0 = MathUtil.abs(brect.getHeight() - cellHeight * 3.0f);
            float dhr = dHeight0 / (cellHeight * 3.0f);
            // the white region must be roughly three cells wide and high
            if (2.0f < dWidth0 && 0.2f < dwr || 2.0f < dHeight0 && 0.2f < dhr) {
                continue;
            }

            Region2 black = null;
            for (int j = 0; j < blackRegions.size(); ++j) {
                Region2 bTest = blackRegions.get(j);
                if (bTest.used) {
                    continue;
                }

                if (minDist < GeometryUtils.distance(white.center, bTest.center)) {
                    continue;
                }

                Rectangle2 wrect = bTest.outline.toRectangle();
                float dWidth = MathUtil.abs(wrect.getWidth() - cellWidth);
                float dWidthRatio = dWidth / cellWidth;
                float dHeight = MathUtil.abs(wrect.getHeight() - cellHeight);
                float dHeightRatio = dHeight / cellHeight;
                // Same rule for the black region against one cell, with a looser 50 % limit.
                if (2.0f < dWidth && 0.5f < dWidthRatio || 2.0f < dHeight && 0.5f < dHeightRatio) {
                    continue;
                }

                black = bTest;
                break;
            }

            if (null != black) {
                black.used = true;
                Cluster cluster = new Cluster();
                List<IntPoint> clusterPoints = new ArrayList<>();
                for (int j = 0; j < black.points.size(); ++j) {
                    IntPoint pt = black.points.get(j).copy();
                    IntPoint ptn = new IntPoint(pt.getX() + startCell.getX(), pt.getY() + startCell.getY());
                    clusterPoints.add(ptn);
                }

                for (int j = 0; j < white.points.size(); ++j) {
                    IntPoint pt = white.points.get(j).copy();
                    IntPoint ptn = new IntPoint(pt.getX() + startCell.getX(), pt.getY() + startCell.getY());
                    clusterPoints.add(ptn);
                }

                cluster.points = clusterPoints;
                cluster.outline = new BoundingBox(clusterPoints);
                cluster.center = new PointF2(startCell.getX() + (white.center.getX() + black.center.getX()) / 2.0f, startCell.getY() + (white.center.getY() + black.center.getY()) / 2.0f);
                result.add(cluster);
            }
        }

        return result;
    }

    /**
     * Rasterizes the segment between the two points pointsAtDistance gives at longCellSide from
     * start, and returns a Segment from the first to the last of its pixels found in
     * intersections, or null if none; one hit gives equal ends. Membership uses List.indexOf, so
     * it relies on IntPoint.equals.
     */
    public static Segment findCrossingCells(PointF2 start, LineDirection direction, float longCellSide, final List<IntPoint> intersections) {
        Segment2 pair = GeometryUtils.pointsAtDistance(longCellSide, direction, start);
        List<IntPoint> points = LineUtils.getLinePoints(GeometryUtils.toIntPoint(pair.start), GeometryUtils.toIntPoint(pair.end));
        final IntPoint start2 = new IntPoint(0, 0);
        final IntPoint end = new IntPoint(0, 0);
        boolean foundCellStart = false;
        for (int i = 0; i < points.size(); ++i) {
            IntPoint pt = points.get(i).copy();

            if (0 <= intersections.indexOf(pt.copy())) {
                foundCellStart = true;
                pt.copyTo(start2);
                break;
            }
        }

        if (!foundCellStart) {
            return null;
        }

        boolean foundCellEnd = false;
        // This pass keeps overwriting end, so it ends on the last matching pixel.
        for (int i = 0; i < points.size(); ++i) {
            IntPoint pt = points.get(i).copy();

            if (0 <= intersections.indexOf(pt.copy())) {
                foundCellEnd = true;
                pt.copyTo(end);
            }
        }

        return new Segment(start2, end);
    }

    /**
     * With keepDirections the given directions are kept; otherwise both come from the ordered
     * edges, start to end, and secondPoints is ignored.
     */
    public static ArcPoints buildArcPoints(TableModel model, LineDirection firstPoints, LineDirection secondPoints, boolean keepDirections) {
        ArcPoints result = new ArcPoints();
        Sides2 sides = orderSidesByDistance(model, firstPoints);
        if (keepDirections) {
            result.firstPoints = firstPoints;
            result.secondPoints = secondPoints;
            result.firstEdge = sides.first;
            result.secondEdge = sides.second;
        } else {
            result.firstEdge = sides.first;
            result.secondEdge = sides.second;
            result.firstPoints = new LineDirection(result.firstEdge.start, result.firstEdge.end);
            result.secondPoints = new LineDirection(result.secondEdge.start, result.secondEdge.end);
        }

        return result;
    }

    /**
     * Returns a copy of whichever point pointsAtDistance gives at range from base lies nearer to
     * point when closest is true, else the farther one; on a tie the start wins in both modes.
     */
    public static PointF2 projectPoint(LineDirection direction, double range, PointF2 base, PointF2 point, boolean closest) {
        Segment2 pair = GeometryUtils.pointsAtDistance(range, direction, base);
        PointF2 result = pair.start.copy();
        double dStart = GeometryUtils.distance(pair.start, point);
        double dEnd = GeometryUtils.distance(pair.end, point);
        if (closest) {
            if (dEnd < dStart) {
                pair.end.set(result);
            }
        } else if (dStart < dEnd) {
            pair.end.set(result);
        }

        return result;
    }

    /**
     * Scales each center distance plus one by cellSize / originCellSize and places a point at that
     * range toward origin, first and second: distance 49 with sizes 5 and 10 gives 50 / 5 × 10 =
     * 100. The quad lists center, then the origin, second and first points.
     */
    public static PointQuad buildQuad(PointF2 center, PointF2 origin, PointF2 first, PointF2 second, float originCellSize, float cellSize) {
        double dox = GeometryUtils.distance(center, origin) + 1.0;
        double dfx = GeometryUtils.distance(center, first) + 1.0;
        double dsx = GeometryUtils.distance(center, second) + 1.0;
        LineDirection dirXo = new LineDirection(center, origin);
        LineDirection dirXf = new LineDirection(center, first);
        LineDirection dirXs = new LineDirection(center, second);
        PointF2 innerPoint2 = projectPoint(dirXo, dox / originCellSize * cellSize, center.copy(), origin.copy(), true).copy();
        PointF2 innerPoint4 = projectPoint(dirXf, dfx / originCellSize * cellSize, center.copy(), first.copy(), true).copy();
        PointF2 innerPoint3 = projectPoint(dirXs, dsx / originCellSize * cellSize, center.copy(), second.copy(), true).copy();
        return new PointQuad(center, innerPoint2, innerPoint3, innerPoint4);
    }

    /**
     * A unit on each axis is the matching ordered side of rect over 7; pX lies vertEdgeSize units
     * toward p2 and pY horEdgeSize units toward p4, so a side of 70 and 21 units give 210. pZ goes
     * toward p3 at the length lawOfCosines returns for both lengths and π minus the angle at
     * center, pX, pY. The quad lists center, pX, pZ, pY.
     */
    public static PointQuad buildQuadFromRect(TableModel rect, PointF2 center, PointF2 p2, PointF2 p4, PointF2 p3, float vertEdgeSize, float horEdgeSize) {
        LineDirection dirSide1 = new LineDirection(center, p2);
        LineDirection dirSide2 = new LineDirection(center, p4);
        Sides2 sides = orderSidesByDistance(rect, dirSide1);
        float side1 = sides.first.length / 7.0f;
        float side2 = sides.second.length / 7.0f;
        PointF2 pX = projectPoint(dirSide1, (double)(side1 * vertEdgeSize), center, p2, true);
        PointF2 pY = projectPoint(dirSide2, (double)(side2 * horEdgeSize), center, p4, true);
        double alpha = GeometryUtils.absAngleAtVertex(center, pX, pY);
        PointF2 pZ = projectPoint(new LineDirection(center, p3), GeometryUtils.lawOfCosines(side1 * vertEdgeSize, side2 * horEdgeSize, 3.141592653589793 - alpha), center, p3, true);
        return new PointQuad(center, pX, pZ, pY);
    }

    /**
     * With right each slot takes the next corner, so one step turns topLeft, topRight,
     * bottomRight, bottomLeft into topRight, bottomRight, bottomLeft, topLeft; otherwise the
     * previous one. Zero or negative amount keeps the order, and four steps restore it.
     */
    public static PointQuad rotateQuad(PointQuad quad, int amount, boolean right) {
        PointF2[] oldPoints = new PointF2[] {quad.topLeft, quad.topRight, quad.bottomRight, quad.bottomLeft};

        for (int i = 0; i < amount; ++i) {
            PointF2[] newPoints = new PointF2[4];

            if (!right) {
                newPoints[0] = oldPoints[3];
                newPoints[1] = oldPoints[0];
                newPoints[2] = oldPoints[1];
                newPoints[3] = oldPoints[2];
            } else {
                newPoints[0] = oldPoints[1];
                newPoints[1] = oldPoints[2];
                newPoints[2] = oldPoints[3];
                newPoints[3] = oldPoints[0];
            }

            oldPoints = newPoints;
        }

        return new PointQuad(oldPoints[0], oldPoints[1], oldPoints[2], oldPoints[3]);
    }

    /**
     * Samples map along pt1–pt2, binarizes with Otsu's threshold and run-length encodes; the
     * normalizeRuns result is added as a second list only when its run count differs.
     */
    public static List<List<RasterOps.Run>> traceContours(IntPoint pt1, IntPoint pt2, ByteBitmap2 map) {
        List<List<RasterOps.Run>> result = new ArrayList<>();
        byte[] case2 = Thresholding.binarizeOtsu(LineUtils.extractLineSamples(map, pt1, pt2, (byte)-1)).data;
        List<RasterOps.Run> runs = RasterOps.encodeRuns(case2);
        result.add(runs);
        List<RasterOps.Run> rruns = RasterOps.normalizeRuns(runs, 1, true);
        if (rruns.size() != runs.size()) {
            result.add(rruns);
        }

        // scale run lengths from samples back to pixels along the line
        double scale = Math.max(1.0, (GeometryUtils.distance(pt1, pt2) + 1.0) / case2.length);

        // Scale is at least 1 and lengths are truncated: distance 39 over 20 samples gives 2,
        // turning a run of 3 into 6, while 50 samples give 1.
        for (int j = 0; j < result.size(); ++j) {
            for (int k = 0; k < result.get(j).size(); ++k) {
                result.get(j).get(k).len = (int)(scale * result.get(j).get(k).len);
            }
        }

        return result;
    }

    /**
     * Both ends move half a pixel up and left before conversion to integers. Lines shorter than
     * 2.5 are sampled once; longer ones are also sampled between points one unit to each side of
     * both ends, pairing each start offset with each end offset. Each traceContours call adds one
     * or two run lists.
     */
    public static List<List<RasterOps.Run>> traceLine(PointF2 star, PointF2 enx, double lineLength, ByteBitmap2 map) {
        List<List<RasterOps.Run>> result = new ArrayList<>();
        PointF2 pTopLeft = new PointF2(star.getX() - 0.5f, star.getY() - 0.5f);
        PointF2 pRightBottom = new PointF2(enx.getX() - 0.5f, enx.getY() - 0.5f);
        IntPoint ptsTopLeft = GeometryUtils.toIntPoint(pTopLeft);
        IntPoint ptsRightBottom = GeometryUtils.toIntPoint(pRightBottom);
        if (lineLength < 2.5) {
            List<List<RasterOps.Run>> l1 = traceContours(ptsTopLeft.copy(), ptsRightBottom.copy(), map);
            result.addAll(l1);
            return result;
        }

        LineDirection moduleDirection = new LineDirection(pTopLeft, pRightBottom);
        List<List<RasterOps.Run>> lines = traceContours(ptsTopLeft.copy(), ptsRightBottom.copy(), map);
        result.addAll(lines);
        double offsetLen = lineLength * 0.4;
        LineDirection dirLeft = GeometryUtils.perpendicularLine(moduleDirection.getAngle(), pTopLeft);
        Segment2 ptsLeftPair = GeometryUtils.pointsAtDistance(1.0, dirLeft, pTopLeft);
        IntPoint ptsLeftA = GeometryUtils.toIntPoint(ptsLeftPair.start);
        IntPoint ptsLeftB = GeometryUtils.toIntPoint(ptsLeftPair.end);
        LineDirection dirRight = GeometryUtils.perpendicularLine(moduleDirection.getAngle(), pRightBottom);
        Segment2 ptsRightPair = GeometryUtils.pointsAtDistance(1.0, dirRight, pRightBottom);
        IntPoint ptsRightA = GeometryUtils.toIntPoint(ptsRightPair.start);
        IntPoint ptsRightB = GeometryUtils.toIntPoint(ptsRightPair.end);
        List<List<RasterOps.Run>> lines2 = traceContours(ptsTopLeft.copy(), ptsRightBottom.copy(), map);
        result.addAll(lines2);

        List<List<RasterOps.Run>> lines3 = traceContours(ptsLeftA.copy(), ptsRightA.copy(), map);
        result.addAll(lines3);

        List<List<RasterOps.Run>> lines4 = traceContours(ptsLeftA.copy(), ptsRightB.copy(), map);
        result.addAll(lines4);

        List<List<RasterOps.Run>> lines5 = traceContours(ptsLeftB.copy(), ptsRightA.copy(), map);
        result.addAll(lines5);

        List<List<RasterOps.Run>> lines6 = traceContours(ptsLeftB.copy(), ptsRightB.copy(), map);
        result.addAll(lines6);

        return result;
    }

    /**
     * Mean of left and right side lengths, each over 7: sides 21 and 28 give (3 + 4) / 2 = 3.5.
     */
    public static double moduleSize(TableModel model) {
        double result = (model.left.length / 7.0 + model.right.length / 7.0) / 2.0;
        return result;
    }

    public static double averageRatio(QrContext ctx) {
        double result = (moduleSize(ctx.first) + moduleSize(ctx.second) + moduleSize(ctx.third)) / 3.0;
        return result;
    }

    /**
     * Rejects contexts whose mean module size over the three models is below 2.1.
     */
    public static boolean isFairShape(QrContext ctx) {
        double ratio = averageRatio(ctx);
        if (ratio < 2.1) {
            return false;
        }

        return true;
    }

    /**
     * Same test for the candidate's source model alone, with limit 2.3.
     */
    public static boolean isLongEnough(Candidate candidate) {
        if (moduleSize(candidate.source) < 2.3) {
            return false;
        }

        return true;
    }

    static class ArcPoints {
        public LineSegment firstEdge = null;
        public LineDirection firstPoints = null;
        public LineSegment secondEdge = null;
        public LineDirection secondPoints = null;

    }

}
