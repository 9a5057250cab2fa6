/*
 * Represents one drawable path as a container of segment children, either PolylineNode lists or
 * Quadrilateral curves, plus a closed flag that GroupNode.hasPrecedingFill reads. Each static
 * factory creates an empty node and fills it through setPoints, setSegment, setRectangle or
 * setCurve. Visiting brackets the segments between visitBorder and leaveBorder. collapseLines can
 * replace a path made only of polylines with one merged polyline, and copy and applyTransform rely
 * on each child being Copyable and Transformable respectively.
 */
package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.export.html.render.internal.casting.ElementCaster;
import com.belvovio.parser.internal.export.html.render.internal.drawing.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class PathNode extends Container2 {

    private boolean closed;

    /**
     * Gets a value indicating whether path is closed.
     */
    public boolean isClosed() {
        return this.closed;
    }
    public void setClosed(boolean value) {
        this.closed = value;
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        visitor.visitBorder(this);
        super.accept(visitor);
        visitor.leaveBorder(this);
    }

    public static PathNode fromPoints(PointF2[] input, boolean closed) {
        PathNode node = new PathNode();
        node.setClosed(closed);
        node.setPoints(input);
        return node;
    }

    /**
     * Create a line with starting and ending coordinates
     */
    public static PathNode fromSegment(PointF2 location,
                                       PointF2 destination) {
        PathNode node = new PathNode();
        node.setSegment(location, destination);
        return node;
    }

    public static PathNode fromPoint2Ds(Point2D.Float location, Point2D.Float destination) {
        return fromSegment(PointF2.fromPoint2D(location), PointF2.fromPoint2D(destination));
    }

    public static PathNode fromRectangle(Rectangle3 input) {
        PathNode node = new PathNode();
        node.setClosed(true);
        node.setRectangle(input.copy());
        return node;
    }

    public static PathNode fromPolyline(PointF2[] input) {
        PathNode node = new PathNode();
        node.setClosed(false);
        node.setCurve(input);
        return node;
    }

    public void appendOutline(Outline outline) {
        for (OutlineSegment segment : outline.getSegments()) {
            addChild(new Quadrilateral(segment.toPoints()));
        }
    }

    /**
     * With a width, the outline is flattened first and each resulting segment becomes a
     * Quadrilateral directly, without the toPoints step that the one-argument form uses.
     */
    public void appendOutline(Outline outline, float width) {
        for (OutlineSegment segment : outline.flatten(width)) {
            addChild(new Quadrilateral(segment));
        }
    }

    public void applyTransform(Matrix2 transformBuilder) {
        for (int i = 0; i < getChildCount(); i++)
            ((Transformable)getChild(i)).applyTransform(transformBuilder);
    }

    /**
     * Adds one polyline with the corners in the order top-left, top-right, bottom-right,
     * bottom-left, and does not repeat the first point, so the closing side depends on the closed
     * flag. Left 0, top 0, right 10 and bottom 5 give (0,0), (10,0), (10,5), (0,5).
     */
    public void setRectangle(Rectangle3 input) {
        PolylineNode polyline = new PolylineNode();
        //move to upper left
        polyline.getPoints().add(new PointF2(input.getLeft(), input.getTop()));
        //go to upper right
        polyline.getPoints().add(new PointF2(input.getRight(), input.getTop()));
        //go to lower right
        polyline.getPoints().add(new PointF2(input.getRight(), input.getBottom()));
        //go to lowert left
        polyline.getPoints().add(new PointF2(input.getLeft(), input.getBottom()));
        addChild(polyline);
    }

    /**
     * Create a line segment along two points, used to generate straight line node
     */
    public void setSegment(PointF2 location,
                           PointF2 destination) {
        PolylineNode polyline = new PolylineNode();
        polyline.getPoints().add(location.copy());
        polyline.getPoints().add(destination.copy());
        addChild(polyline);
    }

    /**
     * @param vertices Source is an point list
     */
    public void setPoints(PointF2[] vertices) {
        addChild(new PolylineNode(vertices));
    }

    /**
     * Adds a curve for every four points; consecutive curves share their end point.
     *
     * @param vertices Source is an point list
     */
    public void setCurve(PointF2[] vertices) {
        int n = vertices.length;
        // Curves step by three so that each one starts on the previous curve's last point. Seven
        // points give curves on indices 0 to 3 and 3 to 6, fewer than four points give none, and
        // points past the last full group are ignored, as index 7 is when there are eight points.
        for (int i = 0; i < n - 3; i += 3)
            this.addChild(new Quadrilateral(
                    vertices[i].copy(),
                    vertices[i + 1].copy(),
                    vertices[i + 2].copy(),
                    vertices[i + 3].copy()));
    }

    public PathNode copy() {
        PathNode result = new PathNode();
        // The closed flag is copied, and each child is duplicated through its Copyable copy, so
        // every child must implement Copyable.
        result.closed = this.closed;
        for (int i = 0; i < this.getChildCount(); i++)
			result.addChild(((Copyable)this.getChild(i)).copy());
        return result;
    }

    /**
     * Check if all sub-paths are polylines and then merges them into a single polyline,
     * skipping points that repeat the previous one at the given precision.
     */
    public boolean collapseLines(int precision) {
        // lined starts false, so a path with no children returns false and is left unchanged. Any
        // child that is not a PolylineNode stops the scan and also returns false before anything
        // is touched.
        boolean lined = false;
        for (int i = 0; i < getChildCount(); i++) {
			boolean isLined = ElementCaster.isInstance(getChild(i), PolylineNode.class);
			if (!isLined)
            {
                lined = false;
                break;
            }
            lined = true;
        }
        if (!lined) return false;

        List<PointF2> points = new ArrayList<PointF2>();
        // prev tracks the last kept point, not the last one seen, so a run of near-identical
        // points collapses to its first. The first point overall is always kept, because the
        // comparison runs only once points is non-empty. Points are also compared across child
        // boundaries, so a polyline that starts where the previous one ended does not repeat the
        // join.
        PointF2 prev = PointF2.EMPTY.copy();
        for (int i = 0; i < getChildCount(); i++) {
			PolylineNode v = ElementCaster.castOrNull(getChild(i), PolylineNode.class);
			for (PointF2 current : v.getPoints()) {
                if (points.size() > 0) {
                    float dx = ElementCaster.toFloat((FloatMath.round((double) (current.getX() - prev.getX()), precision)),14);
                    float dy = ElementCaster.toFloat((FloatMath.round((double) (current.getY() - prev.getY()), precision)),14);
                    if (FloatComparer.areEqual(dx, 0) &&
                            FloatComparer.areEqual(dy, 0))
                        continue; // skip identical points
                }
                points.add(current.copy());
                current.copyTo(prev);
            }
        }
        // The original children are removed only after the merged list is complete, and the new
        // PolylineNode takes the list itself rather than a copy.
        clearChildren();
        addChild(new PolylineNode(points));
        return true;
    }
}
