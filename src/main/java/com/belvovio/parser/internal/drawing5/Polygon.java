/*
 * Keeps a polygon as an array of vertices plus a cached axis-aligned bounding box, and answers
 * point-in-polygon, containment and overlap queries. Each constructor, and every non-zero rotate,
 * ends by rebuilding the box through updateBounds, while moveCenterTo shifts the box by the same
 * offset it gives the vertices. Containment checks run the even-odd ray test in isInside on
 * vertices, whereas intersectsAny compares only bounding boxes.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.presentation.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.api.presentation.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.core.api.presentation.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.api.presentation.ms.System.IDisposable;
import com.belvovio.parser.internal.core.api.presentation.ms.System.MathHelper;

import java.util.Iterator;

class Polygon {
    private final PointF2[] points;
    /**
     * Cached box: left and top are the minimum x and y, width and height the spans to the maxima;
     * all four are zero when there are no vertices.
     */
    private float width;
    private float height;
    private float left;
    private float top;

    public final PointF2[] getPoints() {
        return this.points;
    }

    public final float getWidth() {
        return this.width;
    }

    public final float getHeight() {
        return this.height;
    }

    public final RectangleF2 getBounds() {
        return new RectangleF2(this.left, this.top, this.width, this.height);
    }

    public final PointF2 getCenter() {
        return new PointF2(this.left + (this.width / 2.0f), this.top + (this.height / 2.0f));
    }

    public final void moveCenterTo(PointF2 pointF2) {
        // The offset is target minus current centre, so centre (5, 5) and target (8, 1) move every
        // vertex and the box by (3, -4); a translation leaves width and height unchanged, so the
        // box is not rebuilt.
        PointF2 copy = getCenter().copy();
        float x = pointF2.getX() - copy.getX();
        float y = pointF2.getY() - copy.getY();
        this.left += x;
        this.top += y;
        PointF2 pointF22 = new PointF2();
        for (int i = 0; i < this.points.length; i++) {
            this.points[i].copyTo(pointF22);
            this.points[i] = new PointF2(pointF22.getX() + x, pointF22.getY() + y);
        }
    }

    public final void rotate(float f) {
        if (f == 0.0f) {
            return;
        }
        // Only one turn is added, so -90 becomes 270.
        if (f < 0.0f) {
            f += 360.0f;
        }
        // Degrees to radians, reduced to one full turn.
        double d = f * 0.017453292519943295 % 6.283185307179586;
        double cos = MathHelper.cos(d);
        double sin = MathHelper.sin(d);
        // The pivot is the box centre taken before any vertex moves, so all vertices turn about
        // one point; at 90 degrees (cos about 0, sin 1) an offset of (5, 0) lands at about (0, 5)
        // from the pivot.
        PointF2 copy = getCenter().copy();
        PointF2 pointF2 = new PointF2();
        for (int i = 0; i < this.points.length; i++) {
            this.points[i].copyTo(pointF2);
            // The offset is measured from the centre to the point.
            // Combined with the formula below, this places the point at centre + R·(point −
            // centre), which is a rotation about the centre.
            float x = pointF2.getX() - copy.getX();
            float y = pointF2.getY() - copy.getY();
            this.points[i] = new PointF2((float) (((double) copy.getX()) + (((double) x) * cos) - (((double) y) * sin)), (float) (((double) copy.getY()) + (((double) x) * sin) + (((double) y) * cos)));
        }
        // The extents change with rotation, so the box is rebuilt, and a later rotate pivots about
        // this new box's centre, which need not match the old one.
        updateBounds();
    }

    public Polygon(RectangleF2 rectangleF2) {
        // Corners follow the outline as (x, y), (right, y), (right, bottom), (x, bottom), so the
        // ray test sees the four sides as consecutive edges.
        this.points = (PointF2[]) ArrayHelper2.copyArray(ArrayHelper2.newArray(ObjectCasts.typeOf(PointF2.class), 4));
        this.points[0] = new PointF2(rectangleF2.getX(), rectangleF2.getY());
        this.points[1] = new PointF2(rectangleF2.getRight(), rectangleF2.getY());
        this.points[2] = new PointF2(rectangleF2.getRight(), rectangleF2.getBottom());
        this.points[3] = new PointF2(rectangleF2.getX(), rectangleF2.getBottom());
        updateBounds();
    }

    public Polygon(RectangleF2[] rectangleF2Arr) {
        // Each rectangle fills four consecutive slots from i*4 in the same corner order as the
        // single-rectangle constructor; two rectangles give eight vertices.
        this.points = (PointF2[]) ArrayHelper2.copyArray(ArrayHelper2.newArray(ObjectCasts.typeOf(PointF2.class), rectangleF2Arr.length * 4));
        for (int i = 0; i < rectangleF2Arr.length; i++) {
            int i2 = i * 4;
            RectangleF2 copy = rectangleF2Arr[i].copy();
            this.points[i2 + 0] = new PointF2(copy.getX(), copy.getY());
            this.points[i2 + 1] = new PointF2(copy.getRight(), copy.getY());
            this.points[i2 + 2] = new PointF2(copy.getRight(), copy.getBottom());
            this.points[i2 + 3] = new PointF2(copy.getX(), copy.getBottom());
        }
        updateBounds();
    }

    public Polygon(PointF2[] pointF2Arr) {
        // The array is stored without copying, so rotate and moveCenterTo write their new vertices
        // into the caller's array too.
        this.points = pointF2Arr;
        updateBounds();
    }

    private void updateBounds() {
        if (this.points.length == 0) {
            this.height = 0.0f;
            this.width = 0.0f;
            this.top = 0.0f;
            this.left = 0.0f;
            return;
        }
        // One-element arrays serve as in/out holders for expandBounds, seeded with vertex 0 so the
        // loop starts at 1; afterwards they hold minimum x, minimum y, maximum x and maximum y.
        float[] fArr = {this.points[0].getX()};
        float[] fArr2 = {this.points[0].getY()};
        float[] fArr3 = {this.points[0].getX()};
        float[] fArr4 = {this.points[0].getY()};
        for (int i = 1; i < this.points.length; i++) {
            GeometryHelper2.expandBounds(this.points[i].copy(), fArr, fArr2, fArr3, fArr4);
        }
        this.left = fArr[0];
        this.top = fArr2[0];
        this.width = fArr3[0] - fArr[0];
        this.height = fArr4[0] - fArr2[0];
    }

    public final boolean containsPoint(PointF2 pointF2) {
        return isInside(pointF2.copy(), this.points);
    }

    public final boolean isWithin(Polygon polygon) {
        // Only this polygon's vertices are tested against the other ring; an empty vertex array
        // gives true.
        return allInside(this.points, polygon.points);
    }

    public final boolean isDisjoint(Polygon polygon) {
        // Stops with false at the first of this polygon's vertices found inside the other; the
        // other polygon's vertices are never tested against this one.
        for (PointF2 pointF2 : this.points) {
            if (isInside(pointF2.copy(), polygon.points)) {
                return false;
            }
        }
        return true;
    }

    public final boolean intersectsAny(IGenericEnumerable<Polygon> iGenericEnumerable, float f) {
        // This box is grown with inflate(f, f) and the first other box it intersects returns true;
        // an empty sequence returns false.
        RectangleF2 copy = getBounds().copy();
        copy.inflate(f, f);
        Iterator<Polygon> it = iGenericEnumerable.iterator();
        try {
            do {
                if (!it.hasNext()) {
                    return false;
                }
            } while (!copy.intersects(it.next().getBounds().copy()));
            return true;
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    private static boolean allInside(PointF2[] pointF2Arr, PointF2[] pointF2Arr2) {
        for (PointF2 pointF2 : pointF2Arr) {
            if (!isInside(pointF2.copy(), pointF2Arr2)) {
                return false;
            }
        }
        return true;
    }

    // Ray casting: each polygon edge crossed by a horizontal ray from the point flips the result.
    private static boolean isInside(PointF2 pointF2, PointF2[] pointF2Arr) {
        int length = pointF2Arr.length;
        // i trails i2 by one vertex, starting at the last, so the first edge checked is the
        // closing one from the last vertex back to the first.
        int i = length - 1;
        boolean z = false;
        for (int i2 = 0; i2 < length; i2++) {
            // An edge counts only when its ends lie on opposite sides of the point's y, so
            // horizontal edges are skipped and the divisor is never zero. For the square
            // (0,0),(10,0),(10,10),(0,10) and point (5,5), the right edge crosses at x 10 and
            // flips the result, the left edge crosses at x 0 and does not, giving true; no
            // vertices gives false.
            if ((pointF2Arr[i2].getY() > pointF2.getY()) != (pointF2Arr[i].getY() > pointF2.getY()) && pointF2.getX() < (((pointF2Arr[i].getX() - pointF2Arr[i2].getX()) * (pointF2.getY() - pointF2Arr[i2].getY())) / (pointF2Arr[i].getY() - pointF2Arr[i2].getY())) + pointF2Arr[i2].getX()) {
                z = !z;
            }
            i = i2;
        }
        return z;
    }
}
