/*
 * Turns the first shape of a list into a beveled solid. Each of its paths is fitted by the
 * CurveFitter, placed at an inner depth and joined to the original path by four-corner faces whose
 * layout depends on the bevel type. countFaces must size the output before buildShapes runs,
 * because the face generators write straight into the shared shapes array through the count field
 * while bevelShape is still running.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.PathList;
import com.belvovio.parser.internal.chart.render.internal.PathPoint;
import com.belvovio.parser.internal.chart.render.internal.ShapeNode;
import com.belvovio.parser.internal.chart.render.internal.Vector3;

final class BevelBuilder {
    /**
     * Output array shared by buildShapes and the face generators; count is the next free slot in
     * it.
     */
    private ShapeNode[] shapes;
    private int count;
    private CurveFitter curveFitter;

    private IWarningCallback warningCallback;
    private int shapeType;
    private float spacing;
    private float depth;
    /**
     * Selects the face layout: 0 and 1 sweep curved slices, 3 splits each edge into two quads, and
     * 4 adds one side quad per edge; other values add no faces.
     */
    private int bevelType;

    BevelBuilder(ShadowSettings settings, IWarningCallback warningCallback, CurveFitter curveFitter) {
        depth = settings.getDepth();
        spacing = settings.getSpacing();
        bevelType = settings.getBevelType();
        shapeType = settings.getShapeType();
        this.warningCallback = warningCallback;
        this.curveFitter = curveFitter;
    }

    /**
     * capacity must be at least countFaces(source), or the face writes run past the end of the
     * array.
     */
    final ShapeNode[] buildShapes(ShapeNode[] source, int capacity) {
        count = 0;
        shapes = new ShapeNode[capacity];

        for (int i = 0; i < source.length; i++) {
            ShapeNode shape = source[i];
            // Only the first shape is beveled, and only when it has a bevel or lacks an outline.
            // Java evaluates the index count++ before bevelShape runs, so the beveled shape lands
            // in slot 0 and its faces fill slots 1 onward.
            if (i > 0 || shape.getBevel() == null && shape.getOutline() != null)
                shapes[count++] = shape;
            else
                shapes[count++] = bevelShape(shape);
        }

        // When fewer slots were used than reserved, the used part is copied into an array of exact
        // length.
        if (count < shapes.length) {
            ShapeNode[] result = new ShapeNode[count];
            for (int i = 0; i < count; i++)
                result[i] = shapes[i];
            return result;
        }

        return shapes;
    }

    private ShapeNode bevelShape(ShapeNode shape) {
        // A shape with more than one path is fitted as closed; a single path is fitted open.
        boolean closed = shape.getCount() > 1;
        ShapeNode result = new ShapeNode(shape.getVertexCount(), 1, shape.getStyle(), null, shape.getBevel());

        for (int i = 0; i < shape.getCount(); i++) {
            PathList path = shape.getPath(i);
            PathList bevelPath;
            // If fitting fails, the original path is kept, a warning is raised and no faces are
            // added for that path.
            if ((bevelPath = fitPath(path, closed)) == null) {
                result.addPath(path);
                NumberListParser.warn(warningCallback, 0x00FF0000, 4, "Unsupported bevel options for shape.");
                continue;
            }

            switch (bevelType) {
            case 0:
            case 1:
                addSweptFaces(path, bevelPath, shape);
                break;

            case 3:
                addSplitFaces(path, bevelPath, shape);
                break;

            case 4:
                addSideFaces(path, bevelPath, shape);
                break;
            }

            result.addPath(bevelPath);
        }

        return result;
    }

    private PathList fitPath(PathList path, boolean closed) {
        long[] source = new long[path.getCount()];
        for (int i = 0; i < path.getCount(); i++)
            source[i] = NodeUtils.pointKey(path.get(i));

        long[] points;
        if ((points = fitPoints(source, closed)) == null)
            return null;
        // For type 0 the fitted outline sits at two thirds of depth; other types use the full
        // depth.
        return toPathList(points, innerDepth());
    }

    private long[] fitPoints(long[] source, boolean closed) {
        long[] points;
        if ((points = curveFitter.fit(source, fitTolerance(), closed)) == null)
            return null;

        // When the fit dropped points, or for shape type 0x48, the result is snapped back to one
        // point per source point. The top and bottom paths then have equal counts, so the face
        // loops can index both by i.
        if (source.length > points.length || shapeType == 0x48) {
            int diff = source.length - points.length;
            // Example: 200 source points fitted to 180 gives diff 20, so the raw points are
            // snapped; 100 points fitted to 80 snaps the smoothed points instead.
            if (source.length > 150 && source.length < 350 && diff > 10)
                points = snapToNearest(source, points);
            else
                points = snapToNearest(smoothPoints(source), points);
        }

        return points;
    }

    /**
     * Returns one entry per source point, each being the nearest target point. Ties go to the
     * earliest target because the comparison is strict.
     */
    private static long[] snapToNearest(long[] source, long[] target) {
        long[] result = new long[source.length];

        for (int i = 0; i < source.length; i++) {
            float minDistance = Float.MAX_VALUE;
            int index = 0;

            for (int j = 0; j < target.length; j++) {
                float distance;
                if (minDistance > (distance = NodeUtils.distance(source[i], target[j]))) {
                    minDistance = distance;
                    index = j;
                }
            }

            result[i] = target[index];
        }

        return result;
    }

    final int countFaces(ShapeNode[] shapes) {
        // Starts with one slot per input shape, then adds the faces of the beveled first shape.
        int count = shapes.length;
        // Example: step 0.03 gives (int)(33.33 + 1) = 34 slots per path point, and step 0.09 gives
        // (int)(11.11 + 1) = 12.
        int offset = (int)(1 / step() + 1);

        for (int i = 0; i < shapes.length; i++) {
            ShapeNode shape = shapes[i];

            // Must match the test in buildShapes so the count covers exactly the shape that gets
            // faces.
            if (i > 0 || shape.getBevel() == null && shape.getOutline() != null)
                continue;

            for (PathList path : shape.getPaths()) {
                switch (bevelType) {
                case 0:
                    count += path.getCount() * offset;
                    break;

                case 1:
                    count += path.getCount() * offset;
                    break;

                case 3:
                    // Split faces add two quads per point, and side faces add one.
                    count += path.getCount() << 1;
                    break;

                case 4:
                    count += path.getCount();
                    break;
                }
            }
        }

        return count;
    }

    private void addSideFaces(PathList topPath, PathList bottomPath, ShapeNode parentShape) {
        int count = topPath.getCount();
        for (int i = 0; i < count; i++) {
            // The last edge wraps back to point 0 to close the ring.
            int j = i < count - 1 ? i + 1 : 0;
            PathPoint[] corners = { topPath.get(i), bottomPath.get(i), bottomPath.get(j), topPath.get(j) };
            shapes[this.count++] = createFace(corners, parentShape);
        }
    }

    private void addSplitFaces(PathList topPath, PathList bottomPath, ShapeNode parentShape) {
        for (int i = 0; i < topPath.getCount(); i++) {
            int j = i < bottomPath.getCount() - 1 ? i + 1 : 0;

            // Copies are flattened to z = 0, so the points in bottomPath keep their depth; the
            // flattened pair forms the seam shared by the two quads.
            PathPoint point1 = (PathPoint)bottomPath.get(i).copy();
            PathPoint point2 = (PathPoint)bottomPath.get(j).copy();
            point1.setZ(0);
            point2.setZ(0);

            PathPoint[] corners1 = { topPath.get(i), point1, point2, topPath.get(j) };
            shapes[count++] = createFace(corners1, parentShape);

            PathPoint[] corners2 = { point1, bottomPath.get(i), bottomPath.get(j), point2 };
            shapes[count++] = createFace(corners2, parentShape);
        }
    }

    private void addSweptFaces(PathList topPath, PathList bottomPath, ShapeNode shape) {
        float step = step();
        // Each pass builds the band from t to t + step between the top and bottom rings.
        for (float t = 0; t < 1; t += step) {
            for (int i = 0; i < topPath.getCount(); i++) {
                PathPoint[] corners = sliceCorners(topPath, bottomPath, i, t, t + step);
                shapes[count++] = createFace(corners, shape);
            }
        }
    }

    /**
     * The flat sweep (type 1) uses coarser slices than every other type.
     */
    private float step() {
        switch (bevelType) {
        case 1:
            return 0.09f;
        default:
            return 0.03f;
        }
    }
    
    /**
     * Only the first four corners are used. The face inherits the parent's style and bevel.
     */
    private static ShapeNode createFace(PathPoint[] corners, ShapeNode shape) {
        PathList path = new PathList();
        path.setClosed(true);
        path.add(corners[0]);
        path.add(corners[1]);
        path.add(corners[2]);
        path.add(corners[3]);

        ShapeNode result = new ShapeNode(computeNormal(path), 16, shape.getStyle(), null, shape.getBevel());
        result.addPath(path);
        return result;
    }

    private float fitTolerance() {
        float result = spacing;
        // Split bevels fit with half the spacing as tolerance; for example, spacing 4 gives 2.
        if (bevelType == 3) {
            result = spacing / 2;
        }
        return result;
    }

    private float innerDepth() {
        float result = depth;
        // Example: depth 9 gives an inner depth of 9 - 3 = 6.
        if (bevelType == 0) {
            result -= depth / 3;
        }
        return result;
    }

    private static PathList toPathList(long[] data, float depth) {
        PathList path = new PathList(true);
        for (int i = 0; i < data.length; i++) {
            path.add(new PathPoint(Float.intBitsToFloat((int)data[i]), FixedPoint.toDouble(data[i]), depth));
        }
        return path;
    }

    /**
     * Each point is replaced by the first result of NodeUtils.smooth over it and its two
     * neighbours, with the list treated as a ring. At least two points are needed, since path[1]
     * is read.
     */
    private long[] smoothPoints(long[] path) {
        long[] result = new long[path.length];
        float tolerance = fitTolerance();
        // previous starts at the last point, so point 0 sees its ring neighbour.
        long previous = path[path.length - 1], current = 0, next = 0;

        for (int i = 0; i < path.length; i++) {
            if (i == 0) {
                current = path[0];
                next = path[1];
            } else if (i == path.length - 1) {
                previous = current;
                current = next;
                next = path[0];
            } else {
                previous = current;
                current = next;
                next = path[i + 1];
            }

            result[i] = NodeUtils.smooth(previous, current, next, tolerance)[0];
        }

        return result;
    }

    private PathPoint[] sliceCorners(PathList topPath, PathList bottomPath, int i, float start, float end) {
        PathPoint topLeft = (PathPoint)topPath.get(i).copy();
        // The right pair wraps to point 0 on the last edge. Top points are copied, while bottom
        // points are reused.
        PathPoint topRight = i < topPath.getCount() - 1 ? (PathPoint)topPath.get(i + 1).copy() : (PathPoint)topPath.get(0).copy();
        PathPoint bottomLeft = bottomPath.get(i);
        PathPoint bottomRight = i < topPath.getCount() - 1 ? bottomPath.get(i + 1) : bottomPath.get(0);
        
        // Consecutive slices use the same t at their shared boundary, so adjacent bands meet.
        PathPoint newTopLeft = interpolate(topLeft, start, bottomLeft);
        PathPoint newTopRight = interpolate(topRight, start, bottomRight);
        PathPoint newBottomLeft = interpolate(topLeft, end, bottomLeft);
        PathPoint newBottomRight = interpolate(topRight, end, bottomRight);

        PathPoint[] result = { newTopLeft, newBottomLeft, newBottomRight, newTopRight };
        return result;
    }

    private PathPoint interpolate(PathPoint start, float t, PathPoint end) {
        PathPoint result = new PathPoint();

        // Only types 0 and 1 reach here; any other type yields a default PathPoint.
        if (bevelType == 1)
            result = flatBevel(start, t, end);
        
        if (bevelType == 0)
            result = roundedBevel(start, t, end);
        return result;
    }

    private PathPoint roundedBevel(PathPoint start, float t, PathPoint end) {
        PathPoint[] nodes = new PathPoint[5];
        nodes[0] = (PathPoint)start.copy();
        // The five control points are start, start at end's z, the xy midpoint at 1.7 times depth,
        // that midpoint at end's z, and end.
        nodes[1] = new PathPoint(start.getX(),start.getY(), end.getZ());
        PathPoint mPoint=new PathPoint((start.getX() + end.getX()) / 2, (start.getY() + end.getY()) / 2, depth * 1.7);
        nodes[2] = mPoint;
        PathPoint mPoint2 =(PathPoint) mPoint.copy();
        mPoint2.setZ(end.getZ());
        nodes[3] = mPoint2;
        nodes[4] =  new PathPoint(end.getX(), end.getY(), end.getZ());

        return NodeUtils.evaluate(nodes, t);
    }
    
    private PathPoint flatBevel(PathPoint start, float t, PathPoint end) {
        PathPoint[] nodes = new PathPoint[4];

        // The four control points are start, start shifted in z by depth/5, start shifted by depth
        // - depth/28, and end; for example, depth 28 gives offsets 5.6 and 27.
        nodes[0] = (PathPoint)start.copy();
        PathPoint mPoint=(PathPoint)start.copy();
        mPoint.setZ(mPoint.getZ()+(depth/5));
        nodes[1] =mPoint;
        PathPoint mPoint1=new PathPoint(start.getX(),start.getY(), start.getZ()+depth-depth/28);
        nodes[2] =mPoint1;
        nodes[3] = (PathPoint)end.copy();

        return NodeUtils.evaluate(nodes, t);
    }

    // Normal of the face spanned by its first and last edges
    private static Vector3 computeNormal(PathList path) {
        Vector3 edge1 = new Vector3(path.get(0), path.get(1));
        Vector3 edge2 = new Vector3(path.get(0), path.get(3));
        // The operand order fixes the normal's direction; swapping them would flip it.
        Vector3 normal = edge2.cross(edge1);
        normal.normalize();
        return normal;
    }
}
