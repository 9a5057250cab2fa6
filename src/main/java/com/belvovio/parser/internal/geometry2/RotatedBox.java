package com.belvovio.parser.internal.geometry2;

import com.belvovio.parser.internal.core.common.net.internal.brushes.Handler;
import com.belvovio.parser.internal.c.a.n.internal.content.GroupNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PathNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PointNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PolylineNode;
import com.belvovio.parser.internal.core.common.net.internal.fixed2float.GraphicsHelper;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.ArgbColor;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Pen2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.core.common.net.internal.graphics2.RectangleF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.RenderCanvas;
import com.belvovio.parser.internal.core.common.net.internal.graphics2.SolidBrush;
import com.belvovio.parser.internal.core.document.text.internal.layout.SampleStatistics;
import com.belvovio.parser.internal.core.document.text.internal.layout.TextLayoutHelper;
import com.belvovio.parser.internal.core.common.net.internal.runtime.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.core.common.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.common.net.system.exceptions.InvalidOperationException;

import java.util.LinkedList;
import java.util.List;

/**
 * A rotated box with shadow.
 */
public class RotatedBox extends AlphaMaskPixelWriter {
    /**
     * Held as its own copy; the constructors and copyFrom write into it with copyTo, so outside
     * rectangles are never aliased.
     */
    private RectangleF2 bounds = new RectangleF2();
    /**
     * Starts as an empty color and stays so until copyFrom or copyShadowTo writes into it; equals
     * and hashCode still compare it.
     */
    private ArgbColor shadowFormat = ArgbColor.EMPTY.copy();
    private ArgbColor borderFormat = ArgbColor.EMPTY.copy();
    private boolean shadowSet;
    private boolean borderSet;
    private float distance = 0;
    private Brush2 parent;
    /**
     * Built lazily from the bounds on first use and never rebuilt, so changing the bounds
     * afterwards leaves stale corners.
     */
    private PointF2[] corners;
    /**
     * Built lazily from the corners, the shadow format, the distance and the order on first use,
     * and cached from then on.
     */
    private Edge[] edges;

    /**
     * Tolerance used when comparing box coordinates.
     */
    private static final float tolerance = 0.01f;

    /**
     * Minimum size of a box side; boxes not larger than this in some direction are considered too small.
     */
    public static final float minSize = 3.0f;

    /**
     * Initializes a new instance of the class.
     *
     * @param grp The group node.
     */
    public RotatedBox(GroupNode grp) {
        // Bounds stay empty when the path is not an axis-aligned four-point box.
        boxFromPath(grp).copyTo(bounds);
        extractFormat(grp).copyTo(borderFormat);

        // The border is set only for a non-empty fill color, so a group with another fill type
        // draws no border.
        if (ArgbColor.notEqual(borderFormat, ArgbColor.EMPTY))
            borderSet = true;
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param normalizedBounds The bounds.
     */
    public RotatedBox(RectangleF2 normalizedBounds) {
        normalizedBounds.copyTo(bounds);
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param pn The point node.
     */
    public RotatedBox(PointNode pn) {
        // The box is placed at the origin; only the size of the point node is used.
        bounds = new RectangleF2(0.0f, 0.0f, pn.getWidth(), pn.getHeight());
        borderSet = true;
        ArgbColor.getDefault().copyTo(borderFormat);
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param template The box to copy.
     */
    public RotatedBox(RotatedBox template) {
        // Only the formats and their set flags are copied; distance stays zero and the corner and
        // edge caches are rebuilt for this box.
        copyFrom(template);
        template.bounds.copyTo(bounds);
        parent = template.getParent();
    }

    /**
     * Draws this box on the specified canvas.
     *
     * @param renderer     The renderer.
     * @param globalOffset The global offset.
     */
    @Override
    public void draw(RenderCanvas renderer, PointF2 globalOffset) {
        // A copy is shifted, so moving into canvas coordinates leaves the stored bounds unchanged.
        RectangleF2 rect = getBounds().copy();
        rect.setX(rect.getX() - globalOffset.getX());
        rect.setY(rect.getY() - globalOffset.getY());
        // The border fills the whole rectangle and the shadow is stroked over it afterwards, so
        // the shadow stays visible on top.
        if (isBorderSet()) {
            SolidBrush brush = new SolidBrush(getBorderFormat().copy());
            try {
                renderer.fillRectangle(brush, rect.copy());
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        }
        if (isShadowSet()) {
            // The distance is the pen width, so a box whose distance was never set strokes a
            // zero-width outline.
            Pen2 pen = new Pen2(getShadowFormat().copy(), getDistance());
            try {
                GraphicsHelper.drawRectangle(renderer, pen, rect.copy());
            } finally {
                if (pen != null) {
                    pen.dispose();
                }
            }
        }
    }

    /**
     * Copies the border and shadow from the specified parent box.
     *
     * @param parent The parent.
     */
    public void copyFrom(RotatedBox parent) {
        parent.getBorderFormat().copyTo(borderFormat);
        this.borderSet = parent.isBorderSet();
        parent.getShadowFormat().copyTo(shadowFormat);
        this.shadowSet = parent.isShadowSet();
    }

    /**
     * Boxes are equal if they have same placement and appearance.
     *
     * @param obj The object to compare.
     */
    @Override
    public boolean equals(Object obj) {
        // Anything that is not a RotatedBox, including null, is unequal.
        boolean result = false;
        RotatedBox box = ElementCaster.tryCast(obj, RotatedBox.class);
        if (box != null) {
            // Sides are compared within the 0.01 tolerance, while hashCode uses exact values, so
            // boxes that are equal here can still hash differently.
            result = nearlyEqual(getBounds().getLeft(), box.getBounds().getLeft()) &&
                    nearlyEqual(getBounds().getRight(), box.getBounds().getRight()) &&
                    nearlyEqual(getBounds().getTop(), box.getBounds().getTop()) &&
                    nearlyEqual(getBounds().getBottom(), box.getBounds().getBottom()) &&
                    GraphicsHelper.colorsEqual(getShadowFormat().copy(), box.getShadowFormat().copy()) &&
                    GraphicsHelper.colorsEqual(getBorderFormat().copy(), box.getBorderFormat().copy());
        }
        return result;
    }

    @Override
    public int hashCode() {
        // The hash is built from the exact bounds and the two formats.
        return bounds.hashCode() ^ shadowFormat.hashCode() ^ borderFormat.hashCode();
    }

    public static boolean areEqual(RotatedBox o1, RotatedBox o2) {
        // Two nulls are equal; a null and a non-null box are not.
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    public static boolean notEqual(RotatedBox o1, RotatedBox o2) {
        return !areEqual(o1, o2);
    }

    /**
     * Creates a neighbor box from the parent if the parent has similar bounds. If a neighbor is created, returns true.
     *
     * @param neighbors Receives the created neighbor in its first element, or null. (out)
     */
    public boolean findNeighbor(RotatedBox[] neighbors) {
        boolean result = false;
        // The out slot is cleared first, so a caller sees null whenever false is returned.
        neighbors[0] = null;
        double[] distance = {0};

        // Similar means the mean side offset is below minSize; for example offsets 1, 1, 2 and 4
        // average 2, which is below 3, giving a distance of 2.
        if (getParent() != null &&
                isSimilarBounds(getBounds().copy(), getParent().getBounds().copy(), distance)) {
            // Parent has similar bounds.
            result = true;
        }

        // The neighbor takes the parent's border as its shadow and this box's border as its border.
        if (result) {
            // The neighbor copies the parent's formats, then its distance, shadow and border are
            // overwritten below.
            neighbors[0] = new RotatedBox(getParent());
            neighbors[0].distance = (float) distance[0];
            neighbors[0].copyShadowTo(getParent().getBorderFormat().copy());
            neighbors[0].copyBorderTo(getBorderFormat().copy());
        }
        return result;
    }

    public boolean intersects(RotatedBox other) {
        // True only when the union of both bounds equals the other box's bounds, which means this
        // box lies inside the other; partial overlap gives false.
        return RectangleF2.areEqual(RectangleF2.union(getBounds().copy(), other.getBounds().copy()), other.getBounds());
    }

    /**
     * Indicates whether point is inside the box or on it's edge.
     *
     * @param point The point.
     */
    public boolean contains(PointF2 point) {
        // Point exactly on the edge is inside the box.
        return point.getX() >= getBounds().getLeft() &&
                point.getX() <= getBounds().getRight() &&
                point.getY() >= getBounds().getTop() &&
                point.getY() <= getBounds().getBottom();
    }

    public NullHandler copyEdges() {
        NullHandler list = new NullHandler();
        // Edges are added in corner order: top, right, bottom, left.
        for (int index = 0; index < getEdges().length; index++) {
            list.addEdge(getEdges()[index]);
        }
        return list;
    }

    /**
     * Intersects two boxes.
     * Returns null if their common area is not larger than the minimum size in both directions.
     *
     * @param a0 First box.
     * @param a1 Second box.
     */
    public static RotatedBoxList intersect(RotatedBox a0, RotatedBox a1) {
        RotatedBoxList box = null;
        // Copied so the later checks cannot change the rectangle returned by intersect.
        RectangleF2 intersected = RectangleF2.intersect(a0.getBounds().copy(), a1.getBounds().copy()).copy();
        // Overlaps that are no larger than minSize in either direction give null instead of a
        // list.
        if (intersected.getWidth() > RotatedBox.minSize && intersected.getHeight() > RotatedBox.minSize) {
            box = new RotatedBoxList();
            List<PointF2> inside = new LinkedList<>();

            // Collect the corners of a1 that lie inside a0.
            PointF2[] corners = a1.getCorners();
            // The corners of a1 are tested against the axis-aligned bounds of a0, edges included.
            for (int index = 0; index < 4; index++) {
                if (RotatedBox.isPointInside(corners[index].copy(), a0))
                    inside.add(corners[index].copy());
            }

            // The number of a1 corners inside a0 decides how a1 is cut up.
            switch (inside.size()) {
                case 0:
                    box = subtractBox(a0, a1);
                    break;
                case 1: {
                    box = cutByPoint(a0, a1, inside.get(0).copy());
                }
                break;
                case 2:
                    // Check whether the first point lies on an edge of a0.
                    if (a0.touchesPoint(inside.get(0).copy())) {
                        box = intersectTwoCorners(a0, a1, inside.get(0).copy(), inside.get(1).copy());
                    } else {
                        box = buildFromTwoPoints(a0, a1, inside.get(0).copy(), inside.get(1).copy());
                    }
                    break;
                case 3:
                    // Three corners inside cannot happen for two axis-aligned rectangles, so it is
                    // rejected.
                    throw new ArgumentOutOfRangeException("Please report exception. Bad box rotation angle.");
                case 4:
                    // All corners of a1 lie inside a0; the list stays empty.
                    break;
                // A count above four would mean a shape with more than four corners.
                default:
                    throw new ArgumentOutOfRangeException("Please report exception. Non-box object found.");
            }
        }
        // Zero-width or zero-height boxes produced by cuts along shared edges are dropped; a null
        // list passes through.
        removeDegenerate(box);
        return box;
    }

    private static void removeDegenerate(RotatedBoxList boxList) {
        if (boxList != null)
            for (int index = boxList.getCount() - 1; index >= 0; index--) {
                if (boxList.getBox(index).getBounds().getWidth() == 0 ||
                        boxList.getBox(index).getBounds().getHeight() == 0)
                    boxList.removeBox(index);
            }
    }

    /**
     * Builds a box from the edge of a1 shared by two of its corners that lie inside a0.
     *
     * @param a0 Object at the bottom.
     * @param a1 Object on the top.
     * @param point1 First crossing point, which is inside a0.
     * @param point2 Second crossing point, which is inside a0.
     */
    private static RotatedBoxList intersectTwoCorners(RotatedBox a0, RotatedBox a1, PointF2 point1, PointF2 point2) {
        // Keep only the edge of a1 that touches both points.
        NullHandler commonEdge = a1.copyEdges();
        // Each corner belongs to two edges; intersecting both pairs leaves the edge joining the
        // two points.
        commonEdge.intersectWith(a1.edgesAtPoint(point1.copy()));
        commonEdge.intersectWith(a1.edgesAtPoint(point2.copy()));
        // Two corners inside that are not joined by one edge would be diagonal corners, which this
        // case cannot handle.
        if (commonEdge.getCount() != 1) {
            throw new InvalidOperationException("Please report exception.");
        }

        // Exactly two edges of a0 have the orientation opposite to the shared edge, which fills
        // all four slots.
        PointF2[] otherCorners = (PointF2[]) Buffers.toJavaArray(
                Buffers.createInstance(ElementCaster.typeOf(PointF2.class), 4));
        int cornerIndex = 0;
        // Collect the corners of the edges of a0 whose orientation differs from the shared edge.
        for (int i0 = 0; i0 < a0.getEdges().length; i0++) {
            if (commonEdge.getEdge(0).isHorizontal() != a0.getEdges()[i0].isHorizontal()) {
                a0.getEdges()[i0].getStart().copyTo(otherCorners[cornerIndex++]);
                a0.getEdges()[i0].getEnd().copyTo(otherCorners[cornerIndex++]);
            }
        }

        // Build from the shared edge and the corner of a0 nearest to its start.
        RotatedBox box =
                new RotatedBox(
                        rectFromThree(commonEdge.getEdge(0).getEnd().copy(),
                                commonEdge.getEdge(0).getStart().copy(),
                                nearestCorner(commonEdge.getEdge(0).getStart().copy(), otherCorners).copy()).copy());
        // The new box keeps the look of the upper box a1.
        box.copyFrom(a1);

        RotatedBoxList desicion = new RotatedBoxList(1);
        desicion.addBox(box);

        return desicion;
    }

    /**
     * Returns true if point belongs to any of the edges.
     *
     * @param point The point.
     */
    public boolean touchesPoint(PointF2 point) {
        boolean result = false;
        for (int index = 0; index < 4; index++) {
            if (getEdges()[index].containsPoint(point.copy())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns bounding rect from three given points.
     *
     * @param p0 Source first point.
     * @param p1 Source second point.
     * @param p2 Source third point.
     */
    public static RectangleF2 rectFromThree(PointF2 p0, PointF2 p1, PointF2 p2) {
        List<PointF2> points = new LinkedList<>();
        points.add(p0.copy());
        points.add(p1.copy());
        points.add(p2.copy());
        return RotatedBox.boundsOf(points);
    }

    /**
     * Splits the box into four boxes around the given point.
     *
     * @param a0     The source box.
     * @param border The splitting point.
     */
    public static RotatedBoxList splitByPoint(RotatedBox a0, PointF2 border) {
        RotatedBoxList boxList = new RotatedBoxList(4);

        // Collect the coordinates of the four sub-boxes.
        Edge[] edges = a0.getEdges();
        // Three values for each of the four edges: the near coordinate, the split coordinate and
        // the far coordinate.
        float[] bounds = new float[12];
        int ptr = 0;
        for (int index = 0; index < 4; index++) {
            if (edges[index].isHorizontal()) {
                bounds[ptr++] = edges[index].getLeftPoint().getY();
                bounds[ptr++] = border.getX();
                bounds[ptr++] = edges[index].getRightPoint().getY();
            } else {
                bounds[ptr++] = edges[index].getTopPoint().getX();
                bounds[ptr++] = border.getY();
                bounds[ptr++] = edges[index].getBottomPoint().getX();
            }
        }

        // Each sub-box takes its left, top, right and bottom from the values gathered above, one
        // box for each quadrant around the point.
        boxList.addBox(new RotatedBox(RectangleF2.fromLTRB(bounds[11], bounds[0], bounds[1], bounds[10]).copy()));
        boxList.addBox(new RotatedBox(RectangleF2.fromLTRB(bounds[1], bounds[2], bounds[3], bounds[4]).copy()));
        boxList.addBox(new RotatedBox(RectangleF2.fromLTRB(bounds[7], bounds[4], bounds[5], bounds[6]).copy()));
        boxList.addBox(new RotatedBox(RectangleF2.fromLTRB(bounds[9], bounds[10], bounds[7], bounds[8]).copy()));

        // Every part keeps the formats of the source box.
        for (int i0 = 0; i0 < boxList.getCount(); i0++) {
            boxList.getBox(i0).copyFrom(a0);
        }

        return boxList;
    }

    /**
     * Returns the edges of this box that overlap the given line and outputs their intersection points with it.
     *
     * @param line   The intersected edge.
     * @param points Receives in its first element the intersection points, one per returned edge,
     *               or null if there are none. (out)
     */
    public NullHandler collectEdgesAt(Edge line, PointF2[][] points) {
        NullHandler edges = new NullHandler();
        for (int index = 0; index < 4; index++) {
            if (getEdges()[index].overlaps(line)) {
                edges.addEdge(getEdges()[index]);
            }
        }
        // The array is sized to the matching edges, and its first slot is null when none overlap.
        points[0] = edges.getCount() > 0 ? (PointF2[]) Buffers.toJavaArray(
                Buffers.createInstance(ElementCaster.typeOf(PointF2.class),
                        edges.getCount())) : null;
        for (int index = 0; index < edges.getCount(); index++) {
            // Each point lies on the line, at the start coordinate of the matching edge along the
            // other axis.
            if (line.isVertical()) {
                points[0][index].setX(line.getStart().getX());
                points[0][index].setY(edges.getEdge(index).getStart().getY());
            } else {
                points[0][index].setY(line.getStart().getY());
                points[0][index].setX(edges.getEdge(index).getStart().getX());
            }
        }
        return edges;
    }

    /**
     * Returns the other edge in box that has the same orientation as the given one.
     *
     * @param edge Source edge.
     */
    public Edge findOpposite(Edge edge) {
        // A null edge gives null.
        if (edge == null)
            return null;
        Edge result = null;
        for (int index = 0; index < 4; index++) {
            // Only the first matching edge other than the given one is returned, which for a
            // rectangle is the parallel side.
            if (!Edge.areEqual(getEdges()[index], edge) && getEdges()[index].isVertical() == edge.isVertical()) {
                result = getEdges()[index];
                break;
            }
        }
        return result;
    }

    /**
     * Returns array of two edges in box that contains given point.
     *
     * @param point Point in graphics coordinates.
     */
    public NullHandler edgesAtPoint(PointF2 point) {
        NullHandler result = new NullHandler();

        // Find the edges that start and end at the point.
        Edge edge0 = null;
        Edge edge1 = null;
        Edge[] argEdge0 = {edge0};
        Edge[] argEdge1 = {edge1};
        // Either edge may be null when no corner matches exactly, and null is then added to the
        // list.
        locateEdgesAt(point.copy(), argEdge0, argEdge1);
        Edge first = argEdge0[0];
        Edge second = argEdge1[0];

        // Fill list of returned edges.
        result.addEdge(first);
        result.addEdge(second);

        return result;
    }

    /**
     * Finds the edges of this box that start and end at the given point.
     *
     * @param point    The point.
     * @param edge0    Edge starting at this point. (out)
     * @param edge1    Edge ending at this point. (out)
     */
    public void locateEdgesAt(PointF2 point, Edge[] edge0, Edge[] edge1) {{
        edge0[0] = null;
        edge1[0] = null;
    }

        // The first pass looks for an edge starting at the point and the second for one ending
        // there; coordinates must match exactly, with no tolerance.
        int k = 0;
        for (int index = 0; index <= 1; index++) {
            while (k < 4) {
                if (index == 0) {
                    if (getEdges()[k].getStart().getY() == point.getY() &&
                            getEdges()[k].getStart().getX() == point.getX()) {
                        edge0[0] = getEdges()[k];
                        break;
                    }
                } else {
                    if (getEdges()[k].getEnd().getY() == point.getY() &&
                            getEdges()[k].getEnd().getX() == point.getX()) {
                        edge1[0] = getEdges()[k];
                        break;
                    }
                }
                k++;
            }
            // The scan restarts from the first edge for the second pass.
            k = 0;
        }
    }

    public static boolean isPointInside(PointF2 point, RotatedBox r) {
        // Bounds are inclusive, so a point on an edge counts as inside.
        return point.getX() >= r.getBounds().getLeft() && point.getX() <= r.getBounds().getRight() && point.getY() >= r.getBounds().getTop() && point.getY() <= r.getBounds().getBottom();
    }

    /**
     * Extracts the format.
     *
     * @param grp The group node.
     */
    public static ArgbColor extractFormat(GroupNode grp) {
        // Only fill type 0 carries a color here; every other fill gives the empty color.
        if (grp.getFill().getFillType() == 0)
            return ((Handler) grp.getFill()).getColor().toArgbColor();

        return ArgbColor.EMPTY;
    }

    /**
     * Returns true if the group node has a fill of type 0, no stroke and a single path
     * whose first element is a polyline with four points.
     *
     * @param grp The group node.
     */
    public static boolean isSimpleBox(GroupNode grp) {
        // Each check guards the cast in the next one, so the order must stay.
        return grp.getFill() != null && grp.getFill().getFillType() == 0 &&
                grp.getStroke() == null &&
                grp.hasPrecedingFill() &&
                grp.getChildCount() == 1 && grp.getChild(0) instanceof PathNode &&
                ((PathNode) grp.getChild(0)).getFigure(0) instanceof PolylineNode &&
                ((PolylineNode) ((PathNode) grp.getChild(0)).getFigure(0)).getPoints().size() == 4;
    }

    /**
     * Extracts the four-point polyline and returns it's bounds, or empty bounds if it is not an axis-aligned box.
     *
     * @param grp The group node.
     */
    public static RectangleF2 boxFromPath(GroupNode grp) {
        RectangleF2 bounds = RectangleF2.EMPTY.copy();
        PathNode pt = ElementCaster.tryCast(grp.getChild(0), PathNode.class);
        // Anything but a four-point polyline gives empty bounds.
        PolylineNode poly = ElementCaster.tryCast(pt.getFigure(0), PolylineNode.class);
        if (poly == null || poly.getPoints().size() != 4)
            return bounds;

        boolean success = true;
        boolean firstEdge = true;
        boolean prevHorizontal = false;
        boolean currHorizontal = false;
        for (int index = 0; index < 4; index++) {
            int nextIndex = index != 3 ? index + 1 : 0;
            prevHorizontal = currHorizontal;
            // The flag is true when the x values differ, so it means the edge is horizontal; the
            // other flag is true when the y values differ.
            currHorizontal = !TextLayoutHelper.isEqualWithin(((PointF2) poly.getPoints().get(index)).getX(),
                    ((PointF2) poly.getPoints().get(nextIndex)).getX(), RotatedBox.tolerance);
            boolean verticalEdge = !TextLayoutHelper.isEqualWithin(((PointF2) poly.getPoints().get(index)).getY(),
                    ((PointF2) poly.getPoints().get(nextIndex)).getY(), RotatedBox.tolerance);

            // Both true means a slanted edge and both false means a zero-length edge; either one
            // rejects the shape.
            if (currHorizontal == verticalEdge) {
                // Edge is not axis-aligned or has zero length.
                success = false;
                break;
            }
            // Sides must alternate between horizontal and vertical; the closing edge back to the
            // first point is checked as well.
            if (!firstEdge && ((prevHorizontal && currHorizontal) || (!prevHorizontal && !currHorizontal))) {
                // Two consecutive edges have the same orientation.
                success = false;
                break;
            }
            firstEdge = false;
        }
        if (success)
            boundsOf(poly.getPoints()).copyTo(bounds);
        return bounds;
    }

    /**
     * Builds the boxes for the case when no corner of a1 lies inside a0.
     *
     * @param a0 First box.
     * @param a1 Second box.
     */
    private static RotatedBoxList subtractBox(RotatedBox a0, RotatedBox a1) {
        // a0 inside a1 leaves nothing to build.
        if (a0.intersects(a1)) {
            return new RotatedBoxList(0);
        }
        NullHandler firstEdge = null;
        NullHandler secondEdge = null;
        PointF2[] imagePoints = null;
        NullHandler[] argFirstEdge = {firstEdge};
        NullHandler[] argSecondEdge = {secondEdge};
        PointF2[][] argImagePoints = {imagePoints};
        // Arrays with one slot stand in for out parameters.
        byte edgeCount = collectIntersections(a0, a1, argFirstEdge,
                argSecondEdge, argImagePoints);
        return dispatchByCount(edgeCount, a1, argFirstEdge[0], argSecondEdge[0], argImagePoints[0]);
    }

    /**
     * Collects the edges of a0 that overlap edges of a1, the edges of a1 that overlap edges of a0
     * and the intersection points on the edges of a0.
     *
     * @param a0        First box.
     * @param a1        Second box.
     * @param firstEdge Output value for the list of edges of a0 that touches a1.
     * @param secondEdge Output value for list of edges of a1 that touches a0.
     * @param points    Intersection points on the edges of a0. (out)
     */
    private static byte collectIntersections(RotatedBox a0, RotatedBox a1, NullHandler[] firstEdge,
                                             NullHandler[] secondEdge, PointF2[][] points) {
        firstEdge[0] = new NullHandler();
        secondEdge[0] = new NullHandler();
        // Four slots are enough because each box has four edges, so at most four points are
        // stored.
        points[0] = (PointF2[]) Buffers.toJavaArray(
                Buffers.createInstance(ElementCaster.typeOf(PointF2.class), 4));
        int pointIndex = 0;
        byte edgeCount = 0; // Count of edges of a1 that touch a0.

        for (int i1 = 0; i1 < a1.getEdges().length; i1++) { // Iterate all edges of a1.
            PointF2[][] corners = {null};
            NullHandler intersection = a0.collectEdgesAt(a1.getEdges()[i1], corners);
            PointF2[] imagePoints = corners[0];
            // If edge touches a0.
            if (intersection.getCount() != 0) {
                secondEdge[0].addEdge(a1.getEdges()[i1]);
                edgeCount++;
                for (int currentEdge = 0; currentEdge < intersection.getCount(); currentEdge++) { // Iterate every detected edge in a0.
                    firstEdge[0].addEdge(intersection.getEdge(currentEdge));
                    // An overflow of the four slots would throw ArrayIndexOutOfBoundsException.
                    imagePoints[currentEdge].copyTo(points[0][pointIndex++]);
                }
            }
        }
        return edgeCount;
    }

    private static RotatedBoxList dispatchByCount(byte count, RotatedBox a1,
                                             NullHandler firstEdge, NullHandler secondEdge, PointF2[] points) {
        RotatedBoxList opposite;
        // One touching edge of a1 gives three boxes and two give two; any other count is rejected.
        switch (count) {
            case 1:
                opposite = buildFromThreeEdges(a1, firstEdge, secondEdge, points);
                break;
            case 2:
                opposite = buildFromTwoEdges(a1, secondEdge, points);
                break;
            default:
                throw new InvalidOperationException("Please report exception");
        }
        return opposite;
    }

    /**
     * Returns three boxes built from a1 when a single edge of a1 touches two edges of a0.
     *
     * @param a1         Second object to subtract.
     * @param firstEdge  List of edges of a0 that touches a1.
     * @param secondEdge List of edges of a1 that touches a0.
     * @param points     Intersection points on the edges of a0.
     */
    private static RotatedBoxList buildFromThreeEdges(RotatedBox a1, NullHandler firstEdge,
                                                 NullHandler secondEdge, PointF2[] points) {
        if (firstEdge.getCount() != 2 || secondEdge.getCount() != 1)
            throw new ArgumentOutOfRangeException("Please report exception.");

        RotatedBoxList opposite = new RotatedBoxList(3);
        PointF2[] sources = (PointF2[]) Buffers.toJavaArray(
                Buffers.createInstance(ElementCaster.typeOf(PointF2.class), 2));
        PointF2[] intersected = (PointF2[]) Buffers.toJavaArray(
                Buffers.createInstance(ElementCaster.typeOf(PointF2.class), 2));
        for (int index = 0; index < 2; index++) {
            // Take the end of the edge of a0 that lies inside a1.
            intersected[index] = (a1.contains(firstEdge.getEdge(index).getStart()) ? firstEdge.getEdge(index).getStart() : firstEdge.getEdge(index).getEnd());
            points[index].copyTo(sources[index]);
        }

        // One box for each end of the touching edge of a1.
        for (int i0 = 0; i0 < 2; i0++) {
            // Built once from the start and once from the end of the touching edge of a1.
            PointF2 corner1 = (i0 == 0 ? secondEdge.getEdge(0).getStart() : secondEdge.getEdge(0).getEnd().copy());
            PointF2 corner2 = RotatedBox.nearestCorner(corner1.copy(), sources).copy();
            PointF2 corner3 = RotatedBox.nearestCorner(corner2.copy(), intersected).copy();

            RotatedBox box = new RotatedBox(rectFromThree(corner1.copy(), corner2.copy(), corner3.copy()).copy());
            box.copyFrom(a1);
            opposite.addBox(box);
        }

        // Box along the edge of a1 opposite to the touching one.
        Edge oppositeEdge = a1.findOpposite(secondEdge.getEdge(0));
        // The far edge is moved in to the first inside point, so the box covers the strip beyond
        // a0.
        PointF2 oppositeCorner = oppositeEdge.getStart().copy();
        if (oppositeEdge.isVertical())
            oppositeCorner.setX(intersected[0].getX());
        else
            oppositeCorner.setY(intersected[0].getY());

        RotatedBox opppositeBox =
                new RotatedBox(rectFromThree(oppositeEdge.getStart().copy(), oppositeEdge.getEnd().copy(), oppositeCorner.copy()).copy());
        opppositeBox.copyFrom(a1);
        opposite.addBox(opppositeBox);

        return opposite;
    }

    /**
     * Builds two boxes from the edges of a1 that do not touch a0.
     *
     * @param a1        Second object to subtract.
     * @param secondEdge List of edges of a1 that touches a0.
     * @param points    Intersection points on the edges of a0.
     */
    private static RotatedBoxList buildFromTwoEdges(RotatedBox a1, NullHandler secondEdge, PointF2[] points) {
        if (secondEdge.getCount() < 2)
            throw new ArgumentOutOfRangeException("Please report exception.");

        RotatedBoxList opposite = new RotatedBoxList();
        // Build each box from a remaining edge of a1 and the points nearest to its ends.
        NullHandler edges = a1.copyEdges();
        // Removing both touching edges leaves the two edges that build the boxes.
        edges.removeEdge(secondEdge.getEdge(0));
        edges.removeEdge(secondEdge.getEdge(1));
        List<PointF2> corners;
        for (int i0 = 0; i0 < 2; i0++) {
            corners = new LinkedList<>();

            corners.add(edges.getEdge(i0).getStart().copy());
            corners.add(RotatedBox.nearestCorner(edges.getEdge(i0).getStart().copy(), points).copy());
            corners.add(edges.getEdge(i0).getEnd().copy());
            corners.add(RotatedBox.nearestCorner(edges.getEdge(i0).getEnd().copy(), points).copy());

            RotatedBox box = new RotatedBox(boundsOf(corners).copy());
            box.copyFrom(a1);
            opposite.addBox(box);
        }
        return opposite;
    }

    /**
     * Returns the nearest corner to the given point among all corners.
     *
     * @param point   The point.
     * @param features The corners.
     */
    private static PointF2 nearestCorner(PointF2 point, PointF2[] features) {
        // An empty array returns the empty point.
        PointF2 corner = PointF2.EMPTY.copy();
        double distance = Double.POSITIVE_INFINITY;
        for (PointF2 feature : features) {
            double current = TextLayoutHelper.pointDistance(point.copy(), feature.copy());
            // Strict less-than keeps the first of equally near corners.
            if (current < distance) {
                feature.copyTo(corner);
                distance = current;
            }
        }
        return corner;
    }

    private static boolean nearlyEqual(float f1, float f2) {
        return TextLayoutHelper.isEqualWithin(f1, f2, tolerance);
    }

    /**
     * Splits a1 at the given point and removes the last sub-box for which {@link #intersects} with a0 holds.
     *
     * @param a0 Source object.
     * @param a1 Intersected object.
     * @param p  The splitting point.
     */
    private static RotatedBoxList cutByPoint(RotatedBox a0, RotatedBox a1, PointF2 p) {
        // Only one quadrant, the last one in list order found inside a0, is removed.
        RotatedBoxList cut = splitByPoint(a1, p.copy());

        // Remove the matching element.
        for (int index = cut.getCount() - 1; index >= 0; index--) {
            if (cut.getBox(index).intersects(a0)) {
                cut.removeBox(index);
                break;
            }
        }

        return cut;
    }

    /**
     * Building one new object from two source objects.
     *
     * @param a0 First object.
     * @param a1 Secondary object.
     * @param p0 Intersection Point 0, on Object 1.
     * @param p1 Intersection Point 1, on Object 1.
     */
    private static RotatedBoxList buildFromTwoPoints(RotatedBox a0, RotatedBox a1, PointF2 p0, PointF2 p1) {
        List<PointF2> generator = new LinkedList<>();
        for (int i = 0; i <= 1; i++) {
            PointF2 intersect = (i == 0 ? p0 : p1.copy());
            Edge edge_0 = null;
            Edge edge_1 = null;
            Edge[] argEdge_0 = {edge_0};
            Edge[] argEdge_1 = {edge_1};
            a1.locateEdgesAt(intersect.copy(), argEdge_0, argEdge_1);
            edge_0 = argEdge_0[0];
            edge_1 = argEdge_1[0];

            PointF2[][] corners = {null};
            NullHandler visible = a0.collectEdgesAt(edge_0, corners);
            PointF2[] corner_0 = corners[0];
            if (visible.getCount() >= 1) {
                // Uses the far end of the first edge that meets a0, and falls back to the other
                // edge when it meets nothing.
                generator.add((PointF2.areEqual(edge_0.getStart(), intersect) ? edge_0.getEnd() : edge_0.getStart().copy()));
                generator.add(corner_0[0].copy());
            } else if (visible.getCount() == 0) {
                corners[0] = corner_0;
                visible = a0.collectEdgesAt(edge_1, corners);
                PointF2[] corner_1 = corners[0];
                if (visible.getCount() < 1)
                    throw new InvalidOperationException("Please report exception.");

                generator.add((PointF2.areEqual(edge_1.getStart(), intersect) ? edge_1.getEnd() : edge_1.getStart().copy()));
                generator.add(corner_1[0].copy());
            }
        }
        // Four points in total, two for each corner.
        RotatedBox box = new RotatedBox(RotatedBox.boundsOf(generator).copy());
        box.copyFrom(a1);
        RotatedBoxList cut = new RotatedBoxList();
        cut.addBox(box);
        return cut;
    }

    /**
     * Returns true if the average absolute difference between the sides of the two bounds is below the minimum size.
     *
     * @param a0             The bounds1.
     * @param a1             The bounds2.
     * @param averageDistance The average distance. (out)
     */
    private static boolean isSimilarBounds(
            RectangleF2 a0,
            RectangleF2 a1,
            double[] averageDistance) {
        List<Double> difference = new LinkedList<>();
        difference.add(Double.valueOf(FloatMath.abs(a0.getLeft() - a1.getLeft())));
        difference.add(Double.valueOf(FloatMath.abs(a0.getRight() - a1.getRight())));
        difference.add(Double.valueOf(FloatMath.abs(a0.getTop() - a1.getTop())));
        difference.add(Double.valueOf(FloatMath.abs(a0.getBottom() - a1.getBottom())));
        // The mean of the four absolute side offsets is returned through the out slot even when
        // the result is false.
        averageDistance[0] = SampleStatistics.mean(difference);

        return averageDistance[0] < (double) minSize;
    }

    /**
     * Creates the bounds from a specified set of at least three points.
     *
     * @param points Points in graphics coordinates.
     */
    private static RectangleF2 boundsOf(List<PointF2> points) {
        // Fewer than three points cannot give a rectangle and are rejected.
        if (points.size() < 3) {
            throw new ArgumentOutOfRangeException("At least 3 points required to define rectangle.");
        }
        float minX = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;
        PointF2 point = new PointF2();
        for (int index = 0; index < points.size(); index++) {
            points.get(index).copyTo(point);
            if (point.getX() < minX)
                minX = point.getX();
            if (point.getX() > maxX)
                maxX = point.getX();
            if (point.getY() < minY)
                minY = point.getY();
            if (point.getY() > maxY)
                maxY = point.getY();
        }
        // The result is the tightest axis-aligned rectangle holding every point.
        return RectangleF2.fromLTRB(minX, minY, maxX, maxY);
    }

    /**
     * Gets the bounds.
     */
    public RectangleF2 getBounds() {
        return bounds;
    }

    /**
     * Gets the border format.
     */
    public ArgbColor getBorderFormat() {
        return borderFormat;
    }

    /**
     * Sets the border format from the specified format and marks the border as set.
     *
     * @param format The format.
     */
    public void copyBorderTo(ArgbColor format) {
        format.copyTo(borderFormat);
        borderSet = true;
    }

    /**
     * Sets the shadow format from the specified format and marks the shadow as set.
     *
     * @param format The format.
     */
    public void copyShadowTo(ArgbColor format) {
        format.copyTo(shadowFormat);
        shadowSet = true;
    }

    /**
     * Returns true if shadow is set and should be drawn.
     */
    public boolean isShadowSet() {
        return shadowSet;
    }

    /**
     * Returns true if border is set and should be drawn.
     */
    public boolean isBorderSet() {
        return borderSet;
    }

    /**
     * Gets a value indicating whether this instance is virtual.
     */
    public boolean isVirtual() {
        return false;
    }

    /**
     * Gets the parent, or null if there is none.
     */
    public Brush2 getParent() {
        return parent;
    }

    /**
     * Sets the parent.
     *
     * @param value The value.
     */
    public void setParent(Brush2 value) {
        parent = value;
    }

    /**
     * Returns four corners depending on box rectangle.
     */
    public PointF2[] getCorners() {
        // Computed once; the bounds are assumed fixed after this.
        if (corners == null) {
            corners = (PointF2[]) Buffers.toJavaArray(
                    Buffers.createInstance(ElementCaster.typeOf(PointF2.class), 4));

            corners[0].setX(getBounds().getLeft()); // Left.
            corners[0].setY(getBounds().getTop()); // Top.

            corners[1].setX(getBounds().getRight()); // Right.
            corners[1].setY(getBounds().getTop());  // Top.

            corners[2].setX(getBounds().getRight()); // Right.
            corners[2].setY(getBounds().getBottom()); // Bottom.

            corners[3].setX(getBounds().getLeft()); // Left.
            corners[3].setY(getBounds().getBottom()); // Bottom.
        }
        return corners;
    }

    /**
     * Gets a value indicating whether this instance is too small in width or height.
     */
    public boolean isTooSmall() {
        // Sides equal to minSize also count as too small.
        return !isVirtual() &&
                (getBounds().getWidth() <= RotatedBox.minSize ||
                        getBounds().getHeight() <= RotatedBox.minSize);
    }

    /**
     * Creates an edge along the center line of the box, using the border format and the box thickness as width.
     */
    public Edge createCenterLine() {
        PointF2 start = getBounds().getLocation().copy();
        PointF2 end = new PointF2();

        float width;

        // The line runs along the longer side at mid-height; a square goes the vertical way.
        if (getBounds().getWidth() > getBounds().getHeight()) { // Horizontal line.
            width = getBounds().getHeight();
            start.setY(start.getY() + width / 2.0f);
            end = new PointF2(getBounds().getRight(), start.getY());
        } else { // Vertical line.
            width = getBounds().getWidth();
            start.setX(start.getX() + width / 2.0f);
            end = new PointF2(start.getX(), getBounds().getBottom());
        }

        Edge result = new Edge(start.copy(), end.copy());

        result.setColor(getBorderFormat().copy());
        result.setOrder(getOrder());
        result.setWidth(width);

        return result;
    }

    /**
     * Gets the distance, used as the line width of the shadow and edges.
     */
    public float getDistance() {
        return distance;
    }

    /**
     * Returns four edges depending of corner coordinates.
     */
    public Edge[] getEdges() {
        if (edges == null) {
            final int edgesCount = 4;
            edges = new Edge[edgesCount];
            int nextEdge;
            for (int currentEdge = 0; currentEdge < edgesCount; currentEdge++) {
                // The last edge wraps back to corner 0, closing the outline.
                nextEdge = currentEdge < edgesCount - 1 ? currentEdge + 1 : 0;

                edges[currentEdge] = new Edge(getCorners()[currentEdge].copy(), getCorners()[nextEdge].copy());

                edges[currentEdge].setColor(getShadowFormat().copy());
                edges[currentEdge].setWidth(getDistance());
                edges[currentEdge].setOrder(getOrder());
            }
        }
        return edges;
    }

    /**
     * Gets the shadow format.
     */
    public ArgbColor getShadowFormat() {
        return shadowFormat;
    }
}
