/*
 * Models a four-corner shape whose corners are held as private Point copies. Constructors,
 * getters, setters and clone each copy, so callers never share the stored points. The contains
 * overloads build an engine-side quadrangle from the corners in left-top, right-top, right-bottom,
 * left-bottom order and delegate to GeometryUtils with zero tolerance. Emptiness means all four
 * corners equal those of EMPTY.
 */
package com.belvovio.parser.internal.c.a.b.barcoderecognition;

import com.belvovio.parser.internal.events2.Readonly;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.BoundingBox;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.awt.Point;
import java.awt.Rectangle;

public class Quadrangle {
    /**
     * All four corners at (0,0); isEmpty compares against a clone of this instance.
     */
    public static final Quadrangle EMPTY = new Quadrangle();
    private Point leftTop = new Point();
    private Point rightTop = new Point();
    private Point rightBottom = new Point();
    private Point leftBottom = new Point();

    public Quadrangle() {
        this(new Point(0, 0), new Point(0, 0), new Point(0, 0), new Point(0, 0));
    }

    public Quadrangle(Point leftTop, Point rightTop, Point rightBottom, Point leftBottom) {
        setLeftTop(new Point(leftTop));
        setRightTop(new Point(rightTop));
        setRightBottom(new Point(rightBottom));
        setLeftBottom(new Point(leftBottom));
    }

    public Point getLeftTop() {
        return new Point(this.leftTop);
    }

    public void setLeftTop(Point value) {
        this.leftTop = new Point(value);
    }

    public Point getRightTop() {
        return new Point(this.rightTop);
    }

    public void setRightTop(Point value) {
        this.rightTop = new Point(value);
    }

    public Point getRightBottom() {
        return new Point(this.rightBottom);
    }

    public void setRightBottom(Point value) {
        this.rightBottom = new Point(value);
    }

    public Point getLeftBottom() {
        return new Point(this.leftBottom);
    }

    public void setLeftBottom(Point value) {
        this.leftBottom = new Point(value);
    }

    /**
     * True only when every corner is (0,0); a shape with all corners at (5,5) is not empty.
     */
    @Readonly(value = false)
    public boolean isEmpty() {
        return isEqualToEmpty();
    }

    public boolean contains(Point point) {
        return GeometryUtils.containsPoint(new com.belvovio.parser.internal.bundled.barcode.engine.internal.geometry7.Quadrangle(new Point(getLeftTop()), new Point(getRightTop()), new Point(getRightBottom()), new Point(getLeftBottom())), IntPoint.fromAwtPoint(point));
    }

    public boolean contains(int x, int y) {
        // Wraps the coordinates in a Point and uses the point overload.
        return contains(new Point(x, y));
    }

    public boolean contains(Quadrangle value) {
        return GeometryUtils.containsQuadrangle(new com.belvovio.parser.internal.bundled.barcode.engine.internal.geometry7.Quadrangle(new Point(getLeftTop()), new Point(getRightTop()), new Point(getRightBottom()), new Point(getLeftBottom())), new com.belvovio.parser.internal.bundled.barcode.engine.internal.geometry7.Quadrangle(new Point(value.getLeftTop()), new Point(value.getRightTop()), new Point(value.getRightBottom()), new Point(value.getLeftBottom())), 0.0d);
    }

    /**
     * The rectangle becomes corners clockwise from its origin: Rectangle(10, 20, 30, 40) gives
     * (10,20), (40,20), (40,60), (10,60).
     */
    public boolean contains(Rectangle rectangle) {
        return GeometryUtils.containsQuadrangle(new com.belvovio.parser.internal.bundled.barcode.engine.internal.geometry7.Quadrangle(new Point(getLeftTop()), new Point(getRightTop()), new Point(getRightBottom()), new Point(getLeftBottom())), new com.belvovio.parser.internal.bundled.barcode.engine.internal.geometry7.Quadrangle(new Point(rectangle.x, rectangle.y), new Point(rectangle.width + rectangle.x, rectangle.y), new Point(rectangle.width + rectangle.x, rectangle.height + rectangle.y), new Point(rectangle.x, rectangle.height + rectangle.y)), 0.0d);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Quadrangle)) {
            return false;
        }
        Quadrangle quadrangle = (Quadrangle) obj;
        // Corners are compared pairwise by position, so the same points listed in another order
        // are not equal.
        return getLeftTop().equals(quadrangle.getLeftTop()) && getRightTop().equals(quadrangle.getRightTop()) && getRightBottom().equals(quadrangle.getRightBottom()) && getLeftBottom().equals(quadrangle.getLeftBottom());
    }

    public int hashCode() {
        // XOR ignores which corner holds which point, so reordered corners share a hash, and
        // equals then tells them apart.
        return ((0x1f ^ getLeftTop().hashCode()) ^ getRightTop().hashCode()) ^ getRightBottom().hashCode() ^ getLeftBottom().hashCode();
    }

    public String toString() {
        return StringUtils.format("LeftTop = {0}, RightTop = {1}, RightBottom = {2}, LeftBottom = {3}", new Object[]{TypeUtils.toObject(getLeftTop()), TypeUtils.toObject(getRightTop()), TypeUtils.toObject(getRightBottom()), TypeUtils.toObject(getLeftBottom())});
    }

    private boolean isEqualToEmpty() {
        return equals(EMPTY.clone());
    }

    public Rectangle getBoundingRectangle() {
        // Returns the axis-aligned box enclosing all four corners, as computed by BoundingBox.
        return new BoundingBox(new IntPoint[]{IntPoint.fromAwtPoint(getLeftTop()), IntPoint.fromAwtPoint(getRightTop()), IntPoint.fromAwtPoint(getRightBottom()), IntPoint.fromAwtPoint(getLeftBottom())}).toRectangle().toAwtRectangle();
    }

    public Quadrangle clone() {
        // Starts from the all-zero constructor, then overwrites each corner with a fresh copy of
        // this instance's point.
        Quadrangle clone = new Quadrangle();
        clone.leftTop = new Point(this.leftTop);
        clone.rightTop = new Point(this.rightTop);
        clone.leftBottom = new Point(this.leftBottom);
        clone.rightBottom = new Point(this.rightBottom);
        return clone;
    }
}
