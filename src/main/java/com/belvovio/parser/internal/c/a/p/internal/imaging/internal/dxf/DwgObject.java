/*
 * Turns filled path shapes into styled polygons and holds geometry helpers for cutting and joining
 * contours. The public triangulate walks each shape with a non-empty fill pattern and wraps every
 * path bundle in a PathContour. It appends the first point when the contour is flagged closed or
 * the fill has a hatch, then emits one StyledPolygon per bundle, all sharing the shape's fill. The
 * private helpers cut a contour into triangles by repeatedly removing its smallest-angle vertex,
 * group contours by bounding box, and link each pair of contours by their nearest vertices. They
 * then splice contours together along the shortest links, keeping the connection vertex indices in
 * step with each splice. PathContour carries the state these steps share: points with stored
 * angles, cached bounds, group index and a connection array indexed by contour position.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxf;

import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.geometry.AnglePoint;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.math.MathUtils;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.diagnostics.ErrorLogger;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.core.shared.platform.internal.system.Disposable;
import com.belvovio.parser.internal.core.shared.platform.internal.collections.ObjectList;

import java.util.Iterator;

public class DwgObject {

    /**
     * Output keeps input order, shapes first and then each shape's bundles; an empty array yields
     * an empty result.
     */
    public final StyledPolygon[] triangulate(PathShape[] paths) {
        ObjectList<StyledPolygon> polygons = new ObjectList<StyledPolygon>();
        for (PathShape shape : paths) {
            // Skips null shapes and shapes whose fill pattern is missing or whose pattern data has
            // length zero; such shapes add no polygons even if they have paths.
            if (shape == null || shape.getFill().getPattern() == null || shape.getFill().getPattern().getData().getLength() == 0) {
                continue;
            }
            for (ObjectBundle objectBundle : shape.getPaths()) {
                PathContour contour = new PathContour(objectBundle);
                // Closing has to happen before buildShape reads the point list, or the closing
                // point would be missing from the polygon.
                closeContour(contour, shape);
                polygons.addItem(buildShape(contour, shape.getFill()));
            }
        }
        return polygons.toArray(new StyledPolygon[0]);
    }

    private static void closeContour(PathContour contour, PathShape shape) {
        // Example: contour A,B,C under a hatched fill becomes A,B,C,A, and the appended entry is
        // the same AnglePoint instance as the first; nothing is added if it already ends on A or
        // has fewer than two points.
        if ((contour.isClosed() || (shape.getFill().getHatch() != null)) && !contour.isLoop()) {
            contour.getPoints().addItem(contour.getPoints().get_Item(0));
        }
    }

    private static StyledPolygon buildShape(PathContour contour, FillStyle fill) {
        StyledPolygon polygon = new StyledPolygon();
        polygon.setPoints(contour.getPoints().toArray(new AnglePoint[0]));
        // Every polygon built from one shape holds the same FillStyle reference.
        polygon.setFill(fill);
        return polygon;
    }

    /**
     * Generate triangulation using ear clipping algorithm
     */
    private ObjectList<AnglePoint[]> triangulateContour(PathContour contour) {
        // clockwise flips to true only when the first angle sum misses the expected total; every
        // later computeTurnAngle call passes it, so recomputed angles use the same winding.
        boolean clockwise = false;
        double total = 0;

        ObjectList<AnglePoint[]> results = new ObjectList<AnglePoint[]>();

        for (int i = 0; i < contour.getPoints().size(); i++) {
            if (i == 37) {
                ErrorLogger.log("X");
            }
            // Each point stores its turn angle at that vertex; the interior angles of a simple
            // n-gon sum to 180·(n−2), which the check below relies on.
            double angle = computeTurnAngle(contour.getPoints(), i, clockwise);
            total += angle;
            contour.getPoints().get_Item(i).setAngle(angle);

        }

        int n = contour.getPoints().size();
        // Example: the unit square listed counter-clockwise with y up gives 270 at each corner, a
        // total of 1080 against the expected 360, so every angle becomes 90 and clockwise is set;
        // listed clockwise, the corners already come out as 90.
        if (!almostEquals(total, 180.0 * (n - 2))) {
            total = 0;
            Iterator<AnglePoint> iterator = contour.getPoints().iterator();
            try {
                while (iterator.hasNext()) {
                    AnglePoint p = iterator.next();
                    p.setAngle(360 - p.getAngle()); // with counter-clock order reverse angle
                    total += p.getAngle();
                    clockwise = true;
                }
            } finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        while (true) {
            double min = Double.MAX_VALUE;
            int index = -1;

            // Find the min angle
            for (int i = 0; i < contour.getPoints().size(); i++) {
                {
                    // Strict comparison keeps the first vertex when several share the smallest
                    // angle.
                    if (contour.getPoints().get_Item(i).getAngle() < min) {
                        min = contour.getPoints().get_Item(i).getAngle();
                        index = i;
                    }
                }
            }

            // get surrounding points
            int j = prevIndex(index, contour.getPoints().size());
            // Both neighbours wrap, so removing index 0 pairs the last point with the second.
            int k = nextIndex(index, contour.getPoints().size());

            // Add Triangle
            results.addItem(new AnglePoint[]{contour.getPoints().get_Item(j), contour.getPoints().get_Item(index), contour.getPoints().get_Item(k)});

            // Remove ear
            total -= contour.getPoints().get_Item(index).getAngle();
            // After removal, index points at the old next vertex, so prevIndex below returns the
            // old previous one; if index was the last slot it now equals size, and prevIndex still
            // gives size−1.
            contour.getPoints().removeAt(index);

            // l and m are the two former neighbours of the removed ear, now adjacent; only their
            // angles change.
            int l = prevIndex(index, contour.getPoints().size());
            int m = nextIndex(l, contour.getPoints().size());

            // Calculate new angles
            double firstAngle = computeTurnAngle(contour.getPoints(), l, clockwise);
            double secondAngle = computeTurnAngle(contour.getPoints(), m, clockwise);
            // Expected interior sum for the shrunken polygon; three points expect 180.
            double sum = 180.0 * (contour.getPoints().size() - 2);

            // total is patched in place: the neighbours' old angles are dropped and the fresh ones
            // added, instead of summing every point again.
            total = total - contour.getPoints().get_Item(l).getAngle() - contour.getPoints().get_Item(m).getAngle() + firstAngle
                    + secondAngle;

            // A mismatch means the fresh angles came out on the reflex side, so both are replaced
            // by 360 minus themselves and total is corrected to match.
            if (!almostEquals(total, sum)) {
                total = total - firstAngle - secondAngle + (360 - firstAngle) + (360 - secondAngle);
                firstAngle = 360 - firstAngle;
                secondAngle = 360 - secondAngle;
            }
            contour.getPoints().get_Item(l).setAngle(firstAngle);
            contour.getPoints().get_Item(m).setAngle(secondAngle);

            // Checked after each removal, so an n-point contour yields n−2 triangles (a square
            // gives two); the contour's own point list is consumed down to two points.
            if (contour.getPoints().size() <= 2) {
                break;
            }
        }

        return results;
    }

    /**
     * Relative tolerance of 1e-5: 360 vs 360.001 differ by 0.001/720.001 ≈ 1.4e-6 and count as
     * equal, while 360 vs 360.01 gives about 1.4e-5 and does not.
     */
    protected static boolean almostEquals(double a, double b) {
        return almostEqualsWithin(a, b, 0.00001);
    }

    private static boolean almostEqualsWithin(double firstValue, double secondValue, double delta) {

        double absFirst = MathUtils.abs(firstValue);
        double absSecond = MathUtils.abs(secondValue);
        double absDelta = MathUtils.abs(firstValue - secondValue);

        // An exact match returns early, which also covers equal infinities, where the subtraction
        // would give NaN. 2.2250738585072014e-308 is the smallest normal double, so against zero
        // any normal nonzero value counts as unequal. The min against Double.MAX_VALUE keeps an
        // overflowing magnitude sum finite.
        if (firstValue == secondValue) {
            return true;
        }

        // Relative comparison; values at or near zero fall back to an absolute check.
        return ((firstValue == 0.0 || secondValue == 0.0 || (absFirst + absSecond < 2.2250738585072014e-308)) ? absDelta < delta * 2.2250738585072014e-308 : absDelta / MathUtils.min(absFirst + absSecond, Double.MAX_VALUE) < delta);
    }

    /**
     * Reads both contours' bounds through the lazy getters, so the first call computes and caches
     * them.
     */
    private static boolean boundsOverlap(PathContour first, PathContour second) {
        return second.getMinPoint().getX() <= first.getMaxPoint().getX() && second.getMinPoint().getY() <= first.getMaxPoint().getY()
                || second.getMaxPoint().getX() >= first.getMinPoint().getX() && second.getMaxPoint().getY() >= first.getMinPoint().getY();
    }

    /**
     * Group indices are positions in groups, and a contour at −1 is ungrouped; only eligible,
     * unprocessed contours take part, each compared with every later one.
     */
    private void groupOverlapping(ObjectList<ObjectList<PathContour>> groups, PathContour[] paths) {
        for (int i = 0; i < paths.length; i++) {
            PathContour p1 = paths[i];
            if (p1.isEligible() && !p1.isProcessed()) {
                for (int j = i + 1; j < paths.length; j++) {
                    PathContour p2 = paths[j];
                    if (p2.isEligible() && !p2.isProcessed()) {
                        if (boundsOverlap(p1, p2)) {
                            // Both ungrouped: a new two-member group is appended and both take its
                            // index.
                            if (p1.getGroupIndex() == -1 && p2.getGroupIndex() == -1) {
                                // Add new group
                                ObjectList<PathContour> group = new ObjectList<PathContour>();
                                group.addItem(p1);
                                group.addItem(p2);
                                groups.addItem(group);
                                // Mark path as added
                                p2.setGroupIndex(groups.size() - 1);
                                p1.setGroupIndex(groups.size() - 1);
                            } else if (p1.getGroupIndex() != -1 && p2.getGroupIndex() != -1) {
                                // Move group
                                ObjectList<PathContour> targetGroup = groups.get_Item(p1.getGroupIndex());
                                ObjectList<PathContour> movedGroup = groups.get_Item(p2.getGroupIndex());
                                targetGroup.addRange(movedGroup);
                                Iterator<PathContour> iterator = movedGroup.iterator();
                                try {
                                    while (iterator.hasNext()) {
                                        iterator.next().setGroupIndex(p1.getGroupIndex());
                                    }
                                } finally {
                                    if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                                        ((Disposable) iterator).dispose();
                                    }
                                }
                                // The emptied list stays in groups rather than being removed, so
                                // the indices held by other contours stay valid.
                                movedGroup.clear();
                            } else {
                                // Exactly one side is grouped here; the other joins that group.
                                PathContour pd = p1.getGroupIndex() != -1 ? p1 : p2;
                                PathContour pToAdd = p1.getGroupIndex() == -1 ? p1 : p2;
                                // Add to existing group
                                groups.get_Item(pd.getGroupIndex()).addItem(pToAdd);
                                pToAdd.setGroupIndex(pd.getGroupIndex());
                            }
                        }
                    }
                }
                // A contour still ungrouped after its comparisons gets a one-member group; this is
                // the only place in the file that sets processed.
                if (p1.getGroupIndex() == -1) {
                    // New group
                    ObjectList<PathContour> group = new ObjectList<PathContour>();
                    group.addItem(p1);
                    groups.addItem(group);
                    p1.setGroupIndex(groups.size() - 1);
                    p1.setProcessed(true);
                }
            }
        }
    }

    /**
     * Connection arrays are indexed by a contour's position in paths and are created when first
     * needed, with length paths.size(); the slot for the contour itself stays null.
     */
    private ObjectList<Connection> buildConnections(ObjectList<PathContour> paths) {
        ObjectList<Connection> connections = new ObjectList<Connection>();
        for (int a = 0; a < paths.size(); a++) {
            PathContour contourA = paths.get_Item(a);
            if (contourA.getConnections() == null) {
                // Initialize contour connectors (only when first needed)
                contourA.setConnections(new Connection[paths.size()]);
            }
            // Each unordered pair is visited once, so n contours give n·(n−1)/2 connections (4
            // give 6).
            for (int b = a + 1; b < paths.size(); b++) {
                PathContour contourB = paths.get_Item(b);
                if (contourB.getConnections() == null) {
                    // Initialize contour connectors (only when first needed)
                    contourB.setConnections(new Connection[paths.size()]);
                }
                double minConnection = Double.MAX_VALUE;
                int minA = -1;
                int minB = -1;
                // Brute-force search over all vertex pairs, O(|A|·|B|); the first closest pair
                // wins ties, and if either contour is empty minA/minB stay −1 and the distance
                // stays Double.MAX_VALUE.
                for (int k = 0; k < contourA.getPoints().size(); k++) {
                    AnglePoint a1 = contourA.getPoints().get_Item(k);
                    for (int l = 0; l < contourB.getPoints().size(); l++) {
                        AnglePoint b1 = contourB.getPoints().get_Item(l);
                        double d = MathUtils.sqrt(MathUtils.pow(b1.getX() - a1.getX(), 2) + MathUtils.pow(b1.getY() - a1.getY(), 2));
                        if (d < minConnection) {
                            minA = k;
                            minB = l;
                            minConnection = d;
                        }
                    }
                }

                Connection connection = new Connection(minConnection, a, minA, b, minB);
                // The same Connection object goes into both arrays and the returned list, so later
                // edits made by updateConnection are seen from all three.
                contourB.getConnections()[a] = connection;
                contourA.getConnections()[b] = connection;

                connections.addItem(connection);
            }
        }
        return connections;
    }

    /**
     * Find if angle is clock-wise in regards to next and previous point
     */
    private static double computeTurnAngle(ObjectList<AnglePoint> points, int index, boolean clockWise) {
        // Neighbours wrap, so index 0 uses the last point as its predecessor.
        int pIndex = prevIndex(index, points.size());
        int nIndex = nextIndex(index, points.size());

        AnglePoint v1 = new AnglePoint(points.get_Item(index).getX() - points.get_Item(pIndex).getX(), points.get_Item(index).getY() - points.get_Item(pIndex).getY());
        AnglePoint v2 = new AnglePoint(points.get_Item(nIndex).getX() - points.get_Item(index).getX(), points.get_Item(nIndex).getY() - points.get_Item(index).getY());
        // atan2 is called as (x, y), giving the heading measured from +Y toward +X;
        // 57.29577951308232 (180/π) turns radians into degrees.
        double p1 = 180.0 - (MathUtils.atan2(v1.getX(), v1.getY()) * 57.29577951308232);
        double p2 = 180.0 - (MathUtils.atan2(v2.getX(), v2.getY()) * 57.29577951308232);
        // A straight run gives 180. At (1,0) on the counter-clockwise unit square, p1 = 90 and p2
        // = 180, so p3 = 270.
        double p3 = p2 - p1 + 180.0;
        double d = p3;
        // One wrap is enough because p1 and p2 lie in [0, 360], so p3 stays in [−180, 540].
        if (d > 360) {
            d = d - 360;
        } else if (d < 0) {
            d = d + 360;
        }
        // Mirrors the angle, so that square corner reads 90 instead of 270.
        if (clockWise) {
            d = 360 - d;
        }
        return d;
    }

    private boolean updateConnection(Connection connection, int a, int b, int offset, int count, int count2, Connection[] bConnections) {
        // a and b are the previous merge's contours, with b spliced into a; both are −1 on the
        // first round, so nothing changes then.
        if (b >= 0 && a >= 0) {
            // Links touching b are stale because b's points now live inside a; true tells
            // selectConnection to drop them, including the link that was just merged.
            if (connection.getContourA() == b || connection.getContourB() == b) {
                return true;
            }
            // For a link from a to another contour c, b's own link to c may be shorter, since b is
            // now part of a.
            if (connection.getContourA() == a || connection.getContourB() == a) {
                int c;
                if (connection.getContourA() == a) {
                    c = connection.getContourB();
                } else {
                    c = connection.getContourA();
                }
                Connection bConnection = bConnections[c];
                {
                    boolean cmpTmp = bConnection.getDistance() < connection.getDistance();
                    if (cmpTmp) {
                        connection.setDistance(bConnection.getDistance());
                        int ota = bConnection.getContourA() == c ? bConnection.getVertexA() : bConnection.getVertexB();
                        // ota is c's vertex; otb is b's vertex, remapped by wrapIndex into a's
                        // merged point list.
                        int otb = wrapIndex(bConnection.getContourA() == b ? bConnection.getVertexA() : bConnection.getVertexB(), false, offset, count, count2);
                        if (connection.getContourA() == a) {
                            connection.setVertexA(otb);
                            connection.setVertexB(ota);
                        }

                        if (connection.getContourB() == a) {
                            connection.setVertexA(ota);
                            connection.setVertexB(otb);
                        }
                    } else {
                        // Keeping a's link only needs a's vertex shifted past the inserted block.
                        if (connection.getContourA() == a) {
                            connection.setVertexA(wrapIndex(connection.getVertexA(), true, offset, count, count2));
                        }

                        if (connection.getContourB() == a) {
                            connection.setVertexB(wrapIndex(connection.getVertexB(), true, offset, count, count2));
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Updates every connection for the last merge and drops stale ones, with i-- re-reading the
     * slot that shifted down. It returns the shortest remaining link, the earliest one on ties.
     * The returned link stays in the list and is dropped next round, because it touches the merged
     * contour.
     */
    private Connection selectConnection(ObjectList<Connection> connections, int a, int b, int offset, int count, int count2, Connection[] bConnections) {
        double min = Double.MAX_VALUE;
        int index = -1;
        for (int i = 0; i < connections.size(); i++) {
            // Fix affected connections
            Connection connection = connections.get_Item(i);
            if (updateConnection(connection, a, b, offset, count, count2, bConnections)) {
                connections.removeAt(i);
                i--;
                continue;
            }

            // Find nearest contour
            if (connection.getDistance() < min) {
                min = connection.getDistance();
                index = i;
            }
        }

        return connections.get_Item(index);
    }

    /**
     * Get intersection between lines.
     */
    private AnglePoint intersectSegments(AnglePoint p1, AnglePoint p2, AnglePoint p3, AnglePoint p4) {
        AnglePoint result = null;

        // denom is the cross product of the two direction vectors; zero means the lines are
        // parallel or collinear, and null is returned.
        double denom = (p1.getX() - p2.getX()) * (p3.getY() - p4.getY()) - (p1.getY() - p2.getY()) * (p3.getX() - p4.getX());
        if (denom == 0.0) {
            return result;
        }
        double num = (p1.getX() - p3.getX()) * (p3.getY() - p4.getY()) - (p1.getY() - p3.getY()) * (p3.getX() - p4.getX());
        double nominatorP1 = -((p1.getX() - p2.getX()) * (p1.getY() - p3.getY()) - (p1.getY() - p2.getY()) * (p1.getX() - p3.getX()));
        double r = nominatorP1 / denom;
        // s is the parameter along p1→p2 and r the one along p3→p4; strict bounds reject touching
        // endpoints. Example: (0,0)-(2,2) against (0,2)-(2,0) gives denom −8, s = r = 0.5 and
        // point (1,1).
        double s = num / denom;

        if ((r > 0 && r < 1) && (s > 0 && s < 1)) {
            result = new AnglePoint(p1.getX() + s * (p2.getX() - p1.getX()), p1.getY() + s * (p2.getY() - p1.getY()));
        }

        return result;
    }

    /**
     * Get if triangle is degenerate, e.g is one line.
     */
    private boolean isDegenerate(AnglePoint[] points) {
        // Any array other than three points counts as degenerate.
        if (points.length != 3) {
            return true;
        }

        // Shoelace formula, where sum is twice the signed area; only exact zero counts, e.g.
        // (0,0),(1,1),(2,2) gives 0·(−1)+1·2+2·(−1) = 0.
        double sum = (points[0].getX() * (points[1].getY() - points[2].getY()) + points[1].getX() * (points[2].getY() - points[0].getY())
            + points[2].getX() * (points[0].getY() - points[1].getY()));
        return MathUtils.abs(sum / 2.0) == 0;
    }

    private static int prevIndex(int index, int count) {
        // Steps back one with wrap: prevIndex(0, 5) is 4, and an index equal to count gives
        // count−1.
        return (index - 1 < 0) ? count + index - 1 : index - 1;
    }

    private static int nextIndex(int index, int count) {
        // Steps forward one with wrap: nextIndex(4, 5) is 0.
        return (index + 1 >= count) ? index + 1 - count : index + 1;
    }

    private int wrapIndex(int d, boolean overrideAdd, int offset, int pathASize, int pathBSize) {
        // Remaps a vertex index after mergeAtConnection inserts pathBSize + 2 points at offset.
        // With overrideAdd, an index past offset shifts by that amount: offset 1 and pathBSize 3
        // move index 2 to 7, where a2 lands in the merge example. Otherwise d is placed after
        // offset, counted against pathASize; mergeContours passes the B vertex in that slot.
        if (overrideAdd) {
            return (d <= offset) ? d : d + pathBSize + 2;
        } else {
            return (d >= pathASize) ? d - pathASize + offset + 1 : offset + 1 + pathASize + d;
        }
    }

    /**
     * Single-element arrays act as out parameters, carrying the chosen contours, vertices and B's
     * size back to mergeContours.
     */
    private void mergeAtConnection(ObjectList<PathContour> paths, Connection connection, int[] aIndex, int[] aVertex, int[] bIndex, int[] bVertex, int[] bSize) {
        aIndex[0] = connection.getContourA();
        aVertex[0] = connection.getVertexA();
        bIndex[0] = connection.getContourB();
        bVertex[0] = connection.getVertexB();

        // Get path contours
        bSize[0] = paths.get_Item(bIndex[0]).getPoints().size();
        PathContour pathA = paths.get_Item(aIndex[0]);
        PathContour pathB = paths.get_Item(bIndex[0]);

        ObjectList<AnglePoint> bPoints = new ObjectList<AnglePoint>();
        // B is rotated to start at vertexB: B = b0,b1,b2 with vertexB 1 gives b1,b2,b0, then b1
        // again.
        bPoints.addRange(pathB.getPoints().getRange(bVertex[0], bSize[0] - bVertex[0]));
        bPoints.addRange(pathB.getPoints().getRange(0, bVertex[0]));
        // Close path (and back to path A again)
        bPoints.addItem(bPoints.get_Item(0));

        // Insert path
        pathA.getPoints().insertItem(aVertex[0], pathA.getPoints().get_Item(aVertex[0]));
        // A's vertex is duplicated first, then B's run goes in front of it, adding |B| + 2 points;
        // A = a0,a1,a2 with vertexA 1 becomes a0,b1,b2,b0,b1,a1,a1,a2.
        pathA.getPoints().insertRange(aVertex[0], bPoints);
    }

    /**
     * Merges one pair per round for paths.size()−1 rounds, so three contours take two. Each round
     * hands the previous indices to selectConnection so it can retarget links, and the last A
     * contour, now holding every point, is returned. Contours merged away stay in paths.
     */
    private PathContour mergeContours(ObjectList<PathContour> paths, ObjectList<Connection> connections) {

        int aIndex = -1;
        int aVertex = -1;
        int bIndex = -1;
        int bVertex = -1;
        int bSize = -1;

        Connection[] bConnections = null;
        int connectionsLeft = paths.size();
        while (connectionsLeft > 1) {
            Connection connection = selectConnection(connections, aIndex,
                    bIndex, aVertex, bVertex, bSize, bConnections);

            // Java has no out parameters, so the values travel through one-element arrays and are
            // copied back.
            int[] aIndexRef = {aIndex};
            int[] aVertexRef = {aVertex};
            int[] bIndexRef = {bIndex};
            int[] bVertexRef = {bVertex};
            int[] bSizeRef = {bSize};
            mergeAtConnection(paths, connection, aIndexRef, aVertexRef,
                    bIndexRef, bVertexRef, bSizeRef);
            aIndex = aIndexRef[0];
            aVertex = aVertexRef[0];
            bIndex = bIndexRef[0];
            bVertex = bVertexRef[0];
            bSize = bSizeRef[0];

            // Next index
            connectionsLeft--;
            // B's array is kept so the next round can compare a's links with B's links to the same
            // contours.
            bConnections = paths.get_Item(bIndex).getConnections();
        }

        return paths.get_Item(aIndex);
    }

    /**
     * Nearest-vertex link between two contours: contourA and contourB are positions in the contour
     * list, vertexA and vertexB index into their point lists, and distance is Euclidean.
     */
    public static class Connection {
        private double distance;
        private int contourA;
        private int vertexA;
        private int contourB;
        private int vertexB;

        public final double getDistance() {
            return distance;
        }

        public final void setDistance(double value) {
            distance = value;
        }

        public final int getContourA() {
            return contourA;
        }

        public final void setContourA(int value) {
            contourA = value;
        }

        public final int getVertexA() {
            return vertexA;
        }

        public final void setVertexA(int value) {
            vertexA = value;
        }

        public final int getContourB() {
            return contourB;
        }

        public final void setContourB(int value) {
            contourB = value;
        }

        public final int getVertexB() {
            return vertexB;
        }

        public final void setVertexB(int value) {
            vertexB = value;
        }

        public Connection(double distance, int contourA, int vertexA, int contourB, int vertexB) {
            setDistance(distance);
            setContourA(contourA);
            setVertexA(vertexA);
            setContourB(contourB);
            setVertexB(vertexB);
        }
    }

    public static class PathContour {
        private final boolean closed;
        /**
         * Bounds are computed on the first getter call and cached; later edits to points do not
         * refresh them.
         */
        private boolean boundsComputed = false;
        private AnglePoint minPoint;
        private AnglePoint maxPoint;
        /**
         * −1 marks a contour not yet in any group.
         */
        private int groupIndex = -1;
        private ObjectList<AnglePoint> points;
        private boolean eligible;
        private boolean processed;
        /**
         * Indexed by other contours' positions; null until buildConnections reaches this contour.
         */
        private Connection[] connections;

        public final ObjectList<AnglePoint> getPoints() {
            return points;
        }

        public final void setPoints(ObjectList<AnglePoint> value) {
            points = value;
        }

        public final boolean isEligible() {
            return eligible;
        }

        public final void setEligible(boolean value) {
            eligible = value;
        }

        public final boolean isProcessed() {
            return processed;
        }

        public final void setProcessed(boolean value) {
            processed = value;
        }

        public final Connection[] getConnections() {
            return connections;
        }

        public final void setConnections(Connection[] value) {
            connections = value;
        }

        public final boolean isClosed() {
            return closed;
        }

        public final AnglePoint getMinPoint() {
            if (!boundsComputed) {
                computeBounds();
            }

            return minPoint;
        }

        public final AnglePoint getMaxPoint() {
            if (!boundsComputed) {
                computeBounds();
            }

            return maxPoint;
        }

        public final int getGroupIndex() {
            return groupIndex;
        }

        public final void setGroupIndex(int value) {
            groupIndex = value;
        }

        public PathContour(ObjectBundle objectBundle) {
            // closed comes from the bundle's isEnabled flag.
            closed = objectBundle.isEnabled();
            points = new ObjectList<AnglePoint>(objectBundle.getElements());
        }

        public final boolean isLoop() {
            // Fewer than two points counts as a loop, so closeContour never appends to an empty or
            // single-point contour.
            if (points.size() < 2) {
                return true;
            }
            // Contour must have more than 1 point and
            // first point equals last (meaning loop/closed)
            return points.get_Item(0).equals(points.get_Item(points.size() - 1));
        }

        private void computeBounds() {
            // An empty contour gets default-constructed corner points.
            if (!points.isEmpty()) {
                double minX = points.get_Item(0).getX();
                double minY = points.get_Item(0).getY();
                double maxX = points.get_Item(0).getX();
                double maxY = points.get_Item(0).getY();
                for (int i = 1; i < points.size(); i++) {
                    if (points.get_Item(i).getX() < minX) {
                        minX = points.get_Item(i).getX();
                    }

                    if (points.get_Item(i).getX() > maxX) {
                        maxX = points.get_Item(i).getX();
                    }

                    if (points.get_Item(i).getY() < minY) {
                        minY = points.get_Item(i).getY();
                    }

                    if (points.get_Item(i).getY() > maxY) {
                        maxY = points.get_Item(i).getY();
                    }
                }

                minPoint = new AnglePoint(minX, minY);
                maxPoint = new AnglePoint(maxX, maxY);
            } else {
                minPoint = new AnglePoint();
                maxPoint = new AnglePoint();
            }
            boundsComputed = true;
        }
    }
}
