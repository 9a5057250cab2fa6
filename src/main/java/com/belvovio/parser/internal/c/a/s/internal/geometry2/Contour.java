/*
 * Keeps one outline as an ordered list of curve nodes, with a cached bounding box, nested child
 * outlines and flags for winding, reversal and closure. Callers add points, then cleanPoints,
 * translate, normalizeOrientation and simplify edit the list in place. Only cleanPoints and
 * translate recompute the box, so containsContour sees stale bounds until one of them runs after
 * the last edit. buildPath writes this contour and, recursively, its children into one path.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

public final class Contour implements IGenericEnumerable<CurveNode> {
    /**
     * Requested winding: normalizeOrientation acts only on 1 and 2, and the constructor's 0 leaves
     * the points untouched.
     */
    private int orientation;
    /**
     * Once markReversed sets it, cleanPoints closes the point list and appendTo closes the figure;
     * nothing here clears it.
     */
    private boolean reversed;
    /**
     * Set true only when normalizeOrientation reverses the points.
     */
    private boolean closed;
    private Vector2F min = new Vector2F();
    private Vector2F max = new Vector2F();
    private List<CurveNode> points = new List<CurveNode>();
    private List<Contour> children = new List<Contour>();
    private BinaryRecordBase owner;

    public Contour(BinaryRecordBase binaryRecord) {
        this.owner = binaryRecord;
        setOrientation(0);
        setReversed(false);
        setClosed(false);
    }

    public final int getOrientation() {
        return orientation;
    }

    public final void setOrientation(int value) {
        orientation = value;
    }

    public final boolean isReversed() {
        return reversed;
    }

    private void setReversed(boolean value) {
        reversed = value;
    }

    public final boolean getClosed() {
        return closed;
    }

    private void setClosed(boolean value) {
        closed = value;
    }

    public final Vector2F getMin() {
        return min.copy();
    }

    private void setMin(Vector2F value) {
        min = value.copy();
    }

    public final Vector2F getMax() {
        return max.copy();
    }

    private void setMax(Vector2F value) {
        max = value.copy();
    }

    public final int getPointCount() {
        return points.size();
    }

    public final CurveNode getPoint(int idx) {
        return points.get_Item(idx);
    }

    public final void addPoint(CurveNode point) {
        points.addItem(point);
    }

    public final void markReversed() {
        setReversed(true);
    }

    @Override
    public final IGenericEnumerator<CurveNode> iterator() {
        return points.iterator();
    }

    /**
     * True only when this contour's box lies strictly inside the given one's: this (2,2)-(5,5)
     * against (0,0)-(10,10) gives true, and a shared edge gives false.
     */
    public final boolean containsContour(Contour contour) {
        return getMin().getX() > contour.getMin().getX() && getMin().getY() > contour.getMin().getY() &&
                getMax().getX() < contour.getMax().getX() && getMax().getY() < contour.getMax().getY();
    }

    public final void normalizeOrientation() {
        // Check orientation
        float area = 0;
        for (int i = 0; i < points.size() - 1; i++) {
            Vector2F p1 = points.get_Item(i).getPoint().copy();
            Vector2F p2 = points.get_Item(i + 1).getPoint().copy();

            area += (p2.getX() - p1.getX()) * (p2.getY() + p1.getY());
        }

        // Reverse if needed
        if (getOrientation() == 1 && area > 0) {
            points.reverse();
            setClosed(true);
        } else if (getOrientation() == 2 && area < 0) {
            points.reverse();
            setClosed(true);
        }
    }

    public final void cleanPoints() {
        //Remove points that are too close to each other
        for (int i = 1; i < points.size(); i++) {
            if (Vector2F.subtract(points.get_Item(i).getPoint(), points.get_Item(i - 1).getPoint()).length() < 1.0f) {
                points.removeAt(i--);
            }
        }

        // fix non-closed contour
        if (isReversed() && !GeometryHelper.pointsEqual(points.get_Item(0).getPoint().copy(), points.get_Item(points.size() - 1).getPoint().copy())) {
            points.addItem(new CurveNode(points.get_Item(0).getPoint().copy(), 1));
        }
        updateBounds();
    }

    public final void simplify() {
        // A repeated closing point is left out so the wrapped indices below stay on distinct
        // points; under four leaves no two separate segments to test.
        int count = GeometryHelper.pointsEqual(points.get_Item(0).getPoint().copy(), points.get_Item(points.size() - 1).getPoint().copy()) ? points.size() - 1 : points.size();
        if (count < 4) {
            return;
        }

        int i0 = 0, i1 = 0, i2 = 0, i3 = 0;
        // Each pass tests the line through points i, i+1 against the one through i+2, i+3,
        // wrapping modulo count; on a hit point i+1 moves to the crossing, i+2 is removed and the
        // shrunken count bounds the loop at once.
        for (int i = 0; i < count; i++) {
            Vector2F result = new Vector2F();
            i0 = i;
            i1 = (i + 1) % count;
            i2 = (i + 2) % count;
            i3 = (i + 3) % count;

            Vector2F[] resultHolder = new Vector2F[]{result};
            boolean intersecting = GeometryHelper.intersectLines(points.get_Item(i0).getPoint().copy(), points.get_Item(i1).getPoint().copy(), points.get_Item(i2).getPoint().copy(), points.get_Item(i3).getPoint().copy(), resultHolder);
            resultHolder[0].cloneTo(result);

            if (intersecting) {
                points.get_Item(i1).setPoint(result.copy());

                points.removeAt(i2);
                count--;
            }
        }
    }

    /**
     * Shifts all points by the offset and flips the Y axis.
     */
    public final void translate(Vector2F snapOffset) {
        Iterator iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                CurveNode item = (CurveNode) iterator.next();
                // Example: (10,3) with offset (4,8) becomes (10 - 4, 8 - 3) = (6,5).
                item.setPoint(new Vector2F(item.getPoint().getX() - snapOffset.getX(), snapOffset.getY() - item.getPoint().getY()));
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        updateBounds();
    }

    public final void addChild(Contour contour) {
        children.addItem(contour);
    }

    public final List<Contour> getChildren() {
        return children;
    }

    public final GraphicsPath2 buildPath() {
        GraphicsPath2 path = new GraphicsPath2();
        appendTo(path);
        return path;
    }

    private void appendTo(GraphicsPath2 path) {
        // n points give n - 1 lines; the closing edge is drawn only when the last point repeats
        // the first.
        for (int i = 0; i < points.size() - 1; i++) {
            path.addLine(points.get_Item(i).getX(), points.get_Item(i).getY(), points.get_Item(i + 1).getX(), points.get_Item(i + 1).getY());
        }

        // Reversed contours close their figure; others end open and the next contour, including a
        // child, starts a new one.
        if (isReversed()) {
            path.closeOpenFigure();
        } else {
            path.markNewFigure();
        }

        Iterator iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                ((Contour) iterator.next()).appendTo(path);
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private void updateBounds() {
        // Infinite starting corners let the first point set both; an empty list keeps them,
        // leaving min above max.
        setMin(new Vector2F(Float.POSITIVE_INFINITY));
        setMax(new Vector2F(Float.NEGATIVE_INFINITY));
        if (points.size() == 0) {
            return;
        }

        Iterator iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                CurveNode p = (CurveNode) iterator.next();
                setMin(new Vector2F(MathHelper.min(getMin().getX(), p.getX()), MathHelper.min(getMin().getY(), p.getY())));
                setMax(new Vector2F(MathHelper.max(getMax().getX(), p.getX()), MathHelper.max(getMax().getY(), p.getY())));
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    public final BinaryRecordBase getOwner() {
        return owner;
    }
}
