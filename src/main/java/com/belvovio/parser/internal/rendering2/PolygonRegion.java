/*
 * Models a closed polygon as a list of packed int points, with a cached bounding Rect and a flag
 * for regions built from an axis-aligned rectangle. The point-list constructors run simplify and
 * then derive the bounds. Rectangular regions use Rect-based shortcuts in containment, offset and
 * inflate, and other regions go to NumberListParser. clip reshapes a region in two stages. An
 * xAlignment mode first keeps the shape, swaps it for its bounds, or runs the scan-and-splice pass
 * in convexHull. A yAlignment mode then stretches a side to a target rectangle through
 * clipAgainst. Scanner and Extremes hold the results of one pass, which advance, connect and
 * clipAgainst read back.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.rendering.layout.geometry.internal.PointList;
import com.belvovio.parser.internal.rendering.layout.geometry.internal.Rect;

class PolygonRegion {
    /**
     * The rectangle constructor stores these as given. The point-list constructor derives them
     * from the simplified vertices. Every bounds getter reads from here.
     */
    private Rect bounds;
    // Points are packed into a long: x in the low 32 bits, y in the high 32 bits
    private PointList vertices;
    /**
     * True only for regions made by the x, y, width, height constructor, directly or through the
     * Rect or ElementTable constructors. It picks the Rect fast paths and stays false for point
     * lists, even ones that trace a rectangle.
     */
    private boolean rectangular;

    static {
        new PolygonRegion(0, 0, 0, 0);
    }

    PolygonRegion(Rect bounds) {
        this(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    PolygonRegion(ElementTable region) {
        this(region.getBounds());
    }

    /**
     * Corners are stored as (x,y+h), (x,y), (x+w,y), (x+w,y+h); for example (2,3,4,5) gives
     * (2,8),(2,3),(6,3),(6,8). simplify is not run here, so zero sizes leave repeated points in
     * the list.
     */
    PolygonRegion(int x, int y, int width, int height) {
        bounds = new Rect();
        rectangular = true;
        bounds = new Rect(x, y, width, height);
        vertices = new PointList(4);
        vertices.add(NodeUtils.pack(x, y + height));
        vertices.add(NodeUtils.pack(x, y));
        vertices.add(NodeUtils.pack(x + width, y));
        vertices.add(NodeUtils.pack(x + width, y + height));
    }

    PolygonRegion(long[] pts) {
        // The list built here goes on with clone false, so it is not rebuilt again before simplify
        // edits it.
        this(new PointList(pts), false);
    }

    PolygonRegion(PointList pointList) {
        // clone true makes the private constructor build a new PointList from the argument, so
        // simplify's removals act on that new list.
        this(pointList, true);
    }

    /**
     * simplify runs before computeBounds. The points it drops are duplicates or points lying
     * between kept neighbours, so the bounds equal those of the unsimplified list.
     */
    private PolygonRegion(PointList pointList, boolean clone) {
        bounds = new Rect();
        rectangular = false;
        vertices = clone ? new PointList(pointList) : pointList;
        PolygonRegion.simplify(vertices);
        bounds = computeBounds();
    }

    /**
     * simplify runs again because the rectangle constructor skips it. A 0x0 rectangle's four equal
     * corners collapse here, and the count returned is 1.
     */
    final int getPointCount() {
        simplify(vertices);
        return vertices.getCount();
    }

    /**
     * Walks the ring and, at each index, keeps deleting the next vertex (cyclically) while it
     * equals the current one or lies on the segment to the one after it. For
     * (0,0),(2,1),(4,2),(4,5), the point (2,1) is dropped.
     */
    private static void simplify(PointList pts) {
        for (int i = 0; i < pts.getCount(); i++) {
            // When i is the last index, the removal hits index 0 and shifts everything down. The
            // repeated i < count check stops reads past the shortened list.
            while (i < pts.getCount() && ((pts.getCount() > 1 && NodeUtils.samePoint(pts.get(i), pts.get((i + 1) % pts.getCount()))) || (pts.getCount() > 2 && isCollinear(pts.get(i), pts.get((i + 1) % pts.getCount()), pts.get((i + 2) % pts.getCount()))))) {
                pts.removeAt((i + 1) % pts.getCount());
            }
        }
    }

    /**
     * Returns true only when b sits on the closed segment from a to c and a equals neither b nor
     * c. Low 32 bits are x and high 32 bits are y.
     */
    private static boolean isCollinear(long a, long b, long c) {
        if (NodeUtils.samePoint(a, b) || NodeUtils.samePoint(a, c)) {
            return false;
        }

        // Should be inside bounds
        if (!isBetween(a, b, c)) {
            return false;
        }

        // Should be in one line
        if ((long) ((int) c - (int) a) * ((int) (b >> 32) - (int) (a >> 32)) != (long) ((int) (c >> 32) - (int) (a >> 32)) * ((int) b - (int) a)) {
            return false;
        }

        return true;
    }

    private static boolean isBetween(long a, long b, long c) {
        // Inclusive on both axes and in either direction, so b between a and c passes whether a is
        // lower or higher.
        return inRange((int) a, (int) b, (int) c) && inRange((int) (a >> 32), (int) (b >> 32), (int) (c >> 32));
    }

    private static boolean inRange(int a, int b, int c) {
        return (a <= b && b <= c) || (a >= b && b >= c);
    }

    final Rect getBounds() { return bounds; }

    final long getBoundsBits() { return bounds.getBoundsBits(); }

    final int getBottom() { return bounds.getBottom(); }

    final int getX() { return bounds.getX(); }

    final int getRight() { return bounds.getRight(); }

    final int getWidth() { return bounds.getWidth(); }

    final int getCenterX() { return bounds.getCenterX(); }

    final int getY() { return bounds.getY(); }

    final int getCenterY() { return bounds.getCenterY(); }

    final int getHeight() { return bounds.getHeight(); }

    /**
     * Non-rectangular regions wrap the inner Rect as a rectangular region and hand both to
     * NumberListParser.
     */
    final boolean containsRect(Rect inner) {
        if (rectangular) {
            return bounds.containsRect(inner);
        }

        return NumberListParser.containsRect(this, new PolygonRegion(inner));
    }

    final PolygonRegion offset(int dx, int dy) {
        if (rectangular) {
            // Only the origin moves; width and height are kept, so the result is still
            // rectangular.
            return new PolygonRegion(bounds.getX() + dx, bounds.getY() + dy, bounds.getWidth(), bounds.getHeight());
        }

        return NumberListParser.offset(this, dx, dy);
    }

    final PolygonRegion inflate(int left, int top, int right, int bottom) {
        if (rectangular) {
            // Grows each side outward by its own amount. Bounds (10,10,20,20) with
            // inflate(1,2,3,4) become (9,8,24,26). Negative values shrink.
            return new PolygonRegion(new Rect(bounds.getX() - left, bounds.getY() - top, bounds.getWidth() + left + right, bounds.getHeight() + top + bottom));
        }

        return NumberListParser.inflate(this, left, top, right, bottom);
    }

    final PolygonRegion rotate(int xAlignment, int yAlignment) {
        // Runs only the first stage of clip. yAlignment 0 hits the default of the second switch,
        // and Rect.EMPTY is the target. When xAlignment is 1, yAlignment is used as the mode
        // instead.
        return clip((xAlignment == 1) ? yAlignment : xAlignment, 0, Rect.EMPTY);
    }

    final PolygonRegion clip(int xAlignment, int yAlignment, Rect targetRect) {
        targetRect.isEmpty();
        PolygonRegion region = this;
        // Mode 1 spans the target's full width and returns at once, skipping the second stage.
        // Mode 2 swaps in the bounding rectangle, mode 4 runs convexHull, and mode 5 keeps the
        // shape. Any other value returns the region unchanged.
        switch (xAlignment) {
            case 1:
                return region.clipAgainst(0, targetRect);
            case 2:
                region = new PolygonRegion(region.bounds.getX(), region.bounds.getY(), region.bounds.getWidth(), region.bounds.getHeight());
                break;
            case 4:
                region = region.convexHull();
                break;
            case 5:
                break;
            default:
                return region;
        }
        // Mode 1 stretches the right side to the target's right edge, mode 2 stretches the left
        // side to its left edge, and mode 3 picks a side by gap size. Other values leave the
        // region as is.
        switch (yAlignment) {
            case 1:
                region = region.clipAgainst(1, targetRect);
                break;
            case 2:
                region = region.clipAgainst(-1, targetRect);
                break;
            case 3: {
                int leftGap = region.bounds.getX() - targetRect.getX();
                int rightGap = targetRect.getRight() - region.bounds.getRight();
                // Stretches toward the smaller gap, and ties go right. A target spanning 0..100
                // and a region spanning 10..30 give gaps 10 and 70, so the left edge moves to 0.
                region = region.clipAgainst(rightGap > leftGap ? -1 : 1, targetRect);
                break;
            }
            default:
                break;
        }
        return region;
    }

    final boolean isRectangular() {
        return rectangular;
    }

    final long[] toLongArray() {
        // Copies the packed points in vertex order, with x in the low half and y in the high half,
        // as the class stores them.
        long[] result = new long[vertices.getCount()];
        for (int i = 0; i < vertices.getCount(); i++) {
            result[i] = pointAt(i);
        }
        return result;
    }

    /**
     * Scans every vertex for min and max x and y. Points (2,5),(8,1),(4,9) give Rect(2,1,6,8).
     */
    private Rect computeBounds() {
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < vertices.getCount(); i++) {
            long point = pointAt(i);
            left = Math.min(left, (int) point);
            top = Math.min(top, (int) (point >> 32));
            right = Math.max(right, (int) point);
            bottom = Math.max(bottom, (int) (point >> 32));
        }

        return new Rect(left, top, right - left, bottom - top);
    }

    private PolygonRegion convexHull() {
        // Polygons with three or fewer vertices come back as the same instance.
        if (vertices.getCount() < 4) {
            return this;
        }

        PointList concat = copyPoints(this);
        Scanner scanner = new Scanner();
        int index = 0;
        // Each pass scans from index for the next pivot and splices the boundary at it. The loop
        // ends when a scan from the current index finds no pivot. fromPoints then re-simplifies
        // the result and recomputes its bounds.
        while (true) {
            scanner.scan(index, concat);
            if (!scanner.hasPivot()) {
                break;
            }

            index = advance(scanner, concat);
        }

        return fromPoints(concat);
    }

    private static PointList copyPoints(PolygonRegion region) { return new PointList(region.vertices); }

    private static PolygonRegion fromPoints(PointList points) { return new PolygonRegion(points); }

    /**
     * Picks which crossing edge to join to the pivot. A peak (direction 1) prefers the max chain
     * with the boundary removed forward from the pivot. A valley prefers the max chain with the
     * boundary removed forward from the neighbour. The min chain is used, in the opposite sense,
     * when the max chain is missing. With neither chain, scanning resumes just past the pivot.
     */
    private static int advance(Scanner scanner, PointList concat) {
        scanner.hasPivot();
        if (scanner.hasMaxChain() || scanner.hasMinChain()) {
            long pivotPoint = PolygonRegion.pointAtWrapped(concat, scanner.pivot);
            if (scanner.direction > 0) {
                if (scanner.hasMaxChain()) { return connect(concat, scanner.maxCandidateIndex, scanner.pivot, scanner.maxCandidate, (int) (pivotPoint >> 32), false); }

                if (scanner.hasMinChain()) { return connect(concat, scanner.minCandidateIndex, scanner.pivot, scanner.minCandidate, (int) (pivotPoint >> 32), true); }
            } else {
                if (scanner.hasMaxChain()) { return connect(concat, scanner.maxCandidateIndex, scanner.pivot, scanner.maxCandidate, (int) (pivotPoint >> 32), true); }

                if (scanner.hasMinChain()) { return connect(concat, scanner.minCandidateIndex, scanner.pivot, scanner.minCandidate, (int) (pivotPoint >> 32), false); }
            }
        }

        return scanner.pivot + 1;
    }

    /**
     * Joins the pivot horizontally, at its y, to the crossing point (newX,newY) on the edge
     * starting at neighbor. The boundary between the two is then deleted.
     */
    private static int connect(PointList points, int neighbor, int pivot, int newX, int newY, boolean neighborDown) {
        long neighborPoint = pointAtWrapped(points, neighbor);
        long afterNeighborPoint = pointAtWrapped(points, neighbor + 1);
        // If the edge's start is already at newY, nothing moves. If its end is at newY, the end
        // becomes the join point. Otherwise an endpoint is overwritten with the crossing point:
        // the end when neighborDown is set, else the start.
        if ((int) (neighborPoint >> 32) != newY) {
            if ((int) (afterNeighborPoint >> 32) == newY) {
                neighbor = neighbor + 1;
            } else {
                if (neighborDown) { neighbor = neighbor + 1; }

                points.set(neighbor % points.getCount(), NodeUtils.pack(newX, newY));
            }
        }

        // neighborDown deletes the vertices running forward from neighbor to pivot. Otherwise it
        // deletes those running forward from pivot to neighbor. Both are counted cyclically.
        int deleted = neighborDown ? removeBetween(points, neighbor, pivot) : removeBetween(points, pivot, neighbor);
        if (deleted <= 0) {
            return pivot + 1;
        }

        // Scanning restarts just after the lower of the two indices, because deletions shift every
        // vertex after it.
        return Math.min(neighbor, pivot) + 1;
    }

    /**
     * Deletes the vertices strictly between start and end, going forward and wrapping, and returns
     * how many went. With 8 points, (2,5) removes indices 3 and 4, and (6,2) removes indices 7, 0
     * and 1. When start equals end, every vertex except the one at start is removed.
     */
    private static int removeBetween(PointList points, int start, int end) {
        int deleted = 0;
        if (end > start) {
            deleted += end - start - 1;
            for (int i = end - start - 1; --i >= 0;) {
                points.removeAt(start + 1);
            }
        } else {
            deleted += points.getCount() - start - 1;
            for (int i = points.getCount() - start - 1; --i >= 0;) {
                points.removeAt(start + 1);
            }

            deleted += end;
            for (int i = end; --i >= 0;) {
                points.removeAt(0);
            }
        }

        return deleted;
    }

    /**
     * Stretches the region horizontally against source. Negative xAlignment extends the left side,
     * positive extends the right side, and 0 spans source's full width.
     */
    private PolygonRegion clipAgainst(int xAlignment, Rect source) {
        PolygonRegion region = this;
        // Regions that only touch or miss source horizontally come back unchanged, because both
        // comparisons are inclusive.
        if (!(bounds.getRight() <= source.getX()) && !(source.getRight() <= bounds.getX())) {
            if (rectangular) {
                // Rectangles just swap one or both x edges for source's and keep their own y
                // range.
                int left = xAlignment <= 0 ? source.getX() : bounds.getX();
                int right = xAlignment >= 0 ? source.getRight() : bounds.getRight();
                return new PolygonRegion(left, bounds.getY(), right - left, bounds.getHeight());
            }

            PointList concat = copyPoints(this);
            Extremes extremes = new Extremes();
            extremes.compute(concat);
            if (xAlignment == 0){
                // Non-rectangular regions under mode 0 become a plain rectangle over source's
                // width and their own y range.
                return new PolygonRegion(source.getX(), extremes.minY, source.getWidth(), extremes.maxY - extremes.minY);
            }

            if (xAlignment <= 0) {
                long v1 = NodeUtils.pack(0, extremes.maxY);
                long v2 = NodeUtils.pack(0, extremes.minY);
                // The second insert index is shifted by one when it lies after the first insert,
                // because the first insert has already moved those vertices up.
                if (extremes.maxYIndex < extremes.maxXIndex) {
                    concat.insert(extremes.maxYIndex, v2);
                    concat.insert(extremes.maxXIndex + 2, v1);
                    removeBetween(concat, extremes.maxXIndex + 2, extremes.maxYIndex);
                } else {
                    concat.insert(extremes.maxYIndex, v2);
                    concat.insert(extremes.maxXIndex + 1, v1);
                    removeBetween(concat, extremes.maxXIndex + 1, extremes.maxYIndex);
                }
            } else if (xAlignment >= 0) {
                long v1 = NodeUtils.pack(source.getRight(), extremes.maxY);
                long v2 = NodeUtils.pack(source.getRight(), extremes.minY);
                if (extremes.minYIndex < extremes.minXIndex) {
                    concat.insert(extremes.minXIndex, v1);
                    concat.insert(extremes.minYIndex + 1, v2);
                    removeBetween(concat, extremes.minYIndex + 1, extremes.minXIndex + 1);
                } else {
                    concat.insert(extremes.minYIndex + 1, v2);
                    concat.insert(extremes.minXIndex, v1);
                    removeBetween(concat, extremes.minYIndex + 2, extremes.minXIndex);
                }
            }

            return fromPoints(concat);
        }

        return region;
    }

    private long pointAt(int index) {
        return pointAtWrapped(vertices, index);
    }

    private static long pointAtWrapped(PointList vertices, int index) {
        if (index < 0) {
            // Maps a negative index into 0..count-1 before the modulo. With 5 points, -1 gives 4
            // and -7 gives 3 (Java division truncates, so -7/5 is -1). An empty list throws
            // ArithmeticException.
            index = vertices.getCount() + index - (index / vertices.getCount()) * vertices.getCount();
        }
        return vertices.get(index % vertices.getCount());
    }

    /**
     * Compares only the vertex lists, never bounds or the rectangular flag. The loop matches
     * points by position, so the same ring started at another vertex fails it.
     */
    public final boolean sameAs(PolygonRegion other) {
        if (NodeUtils.refEquals(null, other)) return false;
        if (NodeUtils.refEquals(this, other)) return true;
        if (NodeUtils.valuesEqual(other.vertices, vertices)) return true;
        if (other.vertices == null || vertices == null) return false;
        if (other.vertices.getCount() != vertices.getCount()) return false;

        for (int i = 0; i < vertices.getCount(); i++) {
            if (!NodeUtils.valuesEqual(other.vertices.get(i), vertices.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (NodeUtils.refEquals(null, obj)) return false;
        if (NodeUtils.refEquals(this, obj)) return true;
        // The exact class check means no subclass instance is ever equal.
        if (obj.getClass() != PolygonRegion.class) return false;
        return sameAs((PolygonRegion)obj);
    }

    @Override
    public int hashCode() {
        return vertices != null ? vertices.hashCode() : 0;
    }

    /**
     * Scratch state for one convexHull pass. scan fills it, and advance reads it before the next
     * scan resets it.
     */
    static final class Scanner {
        public int pivot;
        public int maxCandidate;
        public int minCandidate;
        public int maxCandidateIndex;
        public int minCandidateIndex;
        public int direction;

        public Scanner() {
            reset();
        }

        /**
         * The -1 indices and the zero direction are the "not found" markers that hasPivot,
         * hasMaxChain and hasMinChain test.
         */
        private void reset() {
            direction = 0;
            pivot = -1;
            maxCandidate = Integer.MIN_VALUE;
            minCandidate = Integer.MAX_VALUE;
            maxCandidateIndex = -1;
            minCandidateIndex = -1;
        }

        public final boolean hasPivot() { return direction != 0; }

        public final boolean hasMaxChain() { return maxCandidateIndex >= 0; }

        public final boolean hasMinChain() { return minCandidateIndex >= 0; }

        // Finds the first vertex from start that is a peak (direction 1) or a valley (direction -1) in y
        // whose neighbours run monotonically in x.
        public final void scan(int start, PointList concat) {
            reset();
            for (int i = start; i < concat.getCount(); i++) {
                long current = PolygonRegion.pointAtWrapped(concat, i);
                long prev = PolygonRegion.pointAtWrapped(concat, i - 1);
                long next = PolygonRegion.pointAtWrapped(concat, i + 1);

                if ((int) (prev >> 32) < (int) (current >> 32) && (int) (current >> 32) >= (int) (next >> 32) || (int) (prev >> 32) == (int) (current >> 32) && (int) (current >> 32) > (int) (next >> 32)) {
                    if ((int) prev >= (int) current && (int) current >= (int) next) {
                        direction = 1;
                        pivot = i;
                        break;
                    }
                }

                if ((int) (prev >> 32) > (int) (current >> 32) && (int) (current >> 32) <= (int) (next >> 32) || (int) (prev >> 32) == (int) (current >> 32) && (int) (current >> 32) < (int) (next >> 32)) {
                    if ((int) prev <= (int) current && (int) current <= (int) next) {
                        direction = -1;
                        pivot = i;
                        break;
                    }
                }
            }

            if (direction != 0) {
                computeCandidates(concat);
            }
        }

        /**
         * For each edge not touching the pivot that spans the pivot's y, finds the x where the
         * edge meets that y. Edges with falling y and an endpoint at or right of the pivot keep
         * the smallest such x. Edges with rising y and an endpoint at or left of the pivot keep
         * the largest.
         */
        private void computeCandidates(PointList concat) {
            long pivotPoint = PolygonRegion.pointAtWrapped(concat, pivot);

            for (int i = 0; i < concat.getCount(); i++) {
                if (i != pivot && (i + 1) % concat.getCount() != pivot) {
                    long startPoint = PolygonRegion.pointAtWrapped(concat, i);
                    long endPoint = PolygonRegion.pointAtWrapped(concat, i + 1);

                    // Skip edges lying entirely above or below the pivot
                    if ((int) (pivotPoint >> 32) > (int) (startPoint >> 32) && (int) (pivotPoint >> 32) > (int) (endPoint >> 32) || ((int) (pivotPoint >> 32) < (int) (startPoint >> 32) && (int) (pivotPoint >> 32) < (int) (endPoint >> 32))) {
                        continue;
                    }

                    // Horizontal edges give no single crossing x and are skipped.
                    if ((int) (startPoint >> 32) != (int) (endPoint >> 32)) {

                        double slope;
                        // For vertical edges the slope is set to 0, and the candidate then falls
                        // back to the edge's own x.
                        if ((int) startPoint != (int) endPoint) {
                            slope = ((double) (int) (startPoint >> 32) - (int) (endPoint >> 32)) / ((int) startPoint - (int) endPoint);
                        } else {
                            slope = 0;
                        }

                        double intercept = (int) (startPoint >> 32) - slope * (int) startPoint;

                        if ((int) (startPoint >> 32) > (int) (endPoint >> 32)) {
                            if ((int) startPoint >= (int) pivotPoint || (int) endPoint >= (int) pivotPoint) {
                                int candidate = slope != 0 ? (int) (((int) (pivotPoint >> 32) - intercept) / slope) : (int) startPoint;

                                if (candidate < minCandidate) {
                                    minCandidate = candidate;
                                    minCandidateIndex = i;
                                }
                            }
                        } else if ((int) startPoint <= (int) pivotPoint || (int) endPoint <= (int) pivotPoint) {
                            // The edge (10,0)->(0,10) has slope -1 and intercept 10. With the
                            // pivot at y=4, the candidate is (4-10)/-1 = 6.
                            int candidate = slope != 0 ? (int) (((int) (pivotPoint >> 32) - intercept) / slope) : (int) startPoint;

                            if (candidate > maxCandidate) {
                                maxCandidate = candidate;
                                maxCandidateIndex = i;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Extreme y values of a ring and the vertices on them. minYIndex and maxYIndex hold the
     * leftmost and rightmost vertex at minY. minXIndex and maxXIndex hold the leftmost and
     * rightmost vertex at maxY.
     */
    static final class Extremes {
        public int minY;
        public int maxY;
        public int minYIndex;
        public int maxYIndex;
        public int minXIndex;
        public int maxXIndex;

        private Extremes() {
        }

        private void reset() {
            minY = Integer.MAX_VALUE;
            maxY = Integer.MIN_VALUE;
            minYIndex = -1;
            maxYIndex = -1;
            minXIndex = -1;
            maxXIndex = -1;
        }

        /**
         * For (0,0),(5,0),(5,4),(1,4) this gives minY 0, minYIndex 0, maxYIndex 1, maxY 4,
         * minXIndex 3 and maxXIndex 2.
         */
        public final void compute(PointList points) {
            reset();
            int minX1 = Integer.MAX_VALUE;
            int minX2 = Integer.MAX_VALUE;
            int maxX1 = Integer.MIN_VALUE;
            int maxX2 = Integer.MIN_VALUE;
            for (int i = 0; i < points.getCount(); i++) {
                long point = PolygonRegion.pointAtWrapped(points, i);
                // A strictly smaller y resets both indices to this vertex. On an equal y, only a
                // strictly more extreme x moves an index, so x ties keep the first vertex seen.
                if (minY >= (int) (point >> 32)) {
                    if (minY > (int) (point >> 32)) {
                        minX1 = (int) point;
                        minYIndex = i;
                        maxX1 = (int) point;
                        maxYIndex = i;
                    } else {
                        if (minX1 > (int) point) {
                            minX1 = (int) point;
                            minYIndex = i;
                        } else if (maxX1 < (int) point) {
                            maxX1 = (int) point;
                            maxYIndex = i;
                        }
                    }

                    minY = (int) (point >> 32);
                }

                if (maxY <= (int) (point >> 32)) {
                    if (maxY < (int) (point >> 32)) {
                        minX2 = (int) point;
                        minXIndex = i;
                        maxX2 = (int) point;
                        maxXIndex = i;
                    } else {
                        if (minX2 > (int) point) {
                            minX2 = (int) point;
                            minXIndex = i;
                        } else if (maxX2 < (int) point) {
                            maxX2 = (int) point;
                            maxXIndex = i;
                        }
                    }

                    maxY = (int) (point >> 32);
                }
            }
        }
    }
}
