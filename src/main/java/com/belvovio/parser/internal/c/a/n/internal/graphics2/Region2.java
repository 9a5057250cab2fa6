/*
 * Keeps a mutable two-dimensional region as a java.awt.geom.Area held by ShapeWrapper, and
 * combines it with paths, rectangles and other regions. Union, intersect, exclude and xor change
 * that Area in place, while complement replaces it with the argument minus the current region. An
 * unbounded region is the INFINITE square: new regions start as a clone of it, and isInfinite
 * recognises any single rectangle at least that large. Bounds and rectangle queries either
 * rasterise path-shaped regions through ImageRenderer or merge the rectangles it returns, working
 * on copies so the region itself is unchanged.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.DataBuffer2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.RegionData2;
import com.belvovio.parser.internal.ported.framework.net.internal.shapes.NativePath;
import com.belvovio.parser.internal.ported.framework.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.framework.net.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.ported.framework.net.system.exceptions.NullReferenceException;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

public final class Region2 extends ShapeWrapper {
    // Very large square centred on the origin, used to stand for an unbounded region.
    public static Region2 INFINITE = new Region2(new Rectangle2(-4194304, -4194304, 8388608, 8388608));

    public enum RegionType {
        RegionTypeEmpty,
        RegionTypeRect,
        RegionTypeRectF,
        RegionTypePath
    }

    /**
     * Set only by the RegionData2 constructor and by getRegionData; copy() does not carry it over.
     */
    private RegionData2 regionData = null;

    /**
     * Both an empty region and an infinite one report RegionTypeEmpty, so callers cannot tell them
     * apart from this value.
     */
    public RegionType getRegionType() {
        if (this.isEmptyRegion() || this.isInfinite() ) {
            return RegionType.RegionTypeEmpty;
        }
        return detectRegionType();
    }

    /**
     * Classifies the geometry alone; it never returns RegionTypeRect, because every rectangular
     * Area is reported as RegionTypeRectF.
     */
    private RegionType detectRegionType() {
        Area area = this.getArea();
        if (area.isEmpty())
            return RegionType.RegionTypeEmpty;
        if (area.isRectangular())
            return RegionType.RegionTypeRectF;
        return RegionType.RegionTypePath;
    }

    Area getArea() {
        return (Area) (this.getShape());
    }

    public Region2() {
        // Clones INFINITE's Area so that later in-place operations on this region cannot change
        // the shared INFINITE instance.
        this((Area) INFINITE.getArea().clone());
    }

    private Region2(Area area) {
        super(area);
    }

    public Region2(GraphicsPath2 path) {
        this(toArea((Object) path));
    }

    public Region2(Rectangle2 rect) {
        this(toArea((Object) rect));
    }

    public Region2(Rectangle3 rect) {
        this(toArea((Object) rect));
    }

    /**
     * The public constructors pass only the three supported types, so a null result is reached
     * only through a different caller; a null argument throws whatever its declared type.
     */
    private static Area toArea(Object o) {
        if (o == null) {
            throw new ArgumentNullException("Argument 'r' cannot be null");
        }
        if (o instanceof Rectangle2) {
            return new Area(((Rectangle2) o).toShape());
        }
        if (o instanceof Rectangle3) {
            return new Area(((Rectangle3) o).toShape());
        }
        if (o instanceof GraphicsPath2) {
            return new Area(((GraphicsPath2) o).getNativePath());
        }
        return null;
    }

    /**
     * Runs inside the super(...) argument, so both checks happen before any field of the new
     * region exists.
     */
    private static Area regionDataToArea(RegionData2 region_data) {
        if (region_data == null) {
            throw new ArgumentNullException("Value of 'region_data' cannot be null");
        }
        if (region_data.getData() == null) {
            throw new NullReferenceException("Value of 'region_data.data' cannot be null");
        }
        return new Area(region_data.getShape());
    }

    public Region2(RegionData2 region_data) {
        super(regionDataToArea(region_data));
        this.regionData = region_data;
    }

    public void unionPath(GraphicsPath2 path) {
        if (path == null) throw new ArgumentNullException("path");
        // getArea returns the wrapped Area itself, so add changes this region directly; the path's
        // own shape is left untouched.
        getArea().add(new Area(path.getNativePath()));
    }

    public void unionRectangle(Rectangle2 rect) {
        getArea().add(new Area(rect.toShape()));
    }

    public void unionRectangleF(Rectangle3 rect) {
        getArea().add(new Area(rect.toShape()));
    }

    public void unionRegion(Region2 region) {
        if (region == null) throw new ArgumentNullException("region");
        // The other region's Area is only read, so it keeps its shape.
        getArea().add(region.getArea());
    }

    public void intersectPath(GraphicsPath2 path) {
        if (path == null) throw new ArgumentNullException("path");
        getArea().intersect(new Area(path.getNativePath()));
    }

    // Returns a copy whose width and height are non-negative, moving the origin as needed.
    private static Rectangle3 normalizeRectangle(Rectangle3 rect) {
        Rectangle3 newRect = rect.copy();
        if (rect.getWidth() < 0) {
            newRect.setX(rect.getX() + rect.getWidth());
            newRect.setWidth(Math.abs(rect.getWidth()));
        } else {
            newRect.setX(rect.getX());
            newRect.setWidth(rect.getWidth());
        }
        if (rect.getHeight() < 0) {
            newRect.setY(rect.getY() + rect.getHeight());
            newRect.setHeight(Math.abs(rect.getHeight()));
        } else {
            newRect.setY(rect.getY());
            newRect.setHeight(rect.getHeight());
        }
        return newRect;
    }


    public void intersectRectangle(Rectangle2 rect) {
        // The rectangle is normalised first so that a negative width or height still covers its
        // span when intersected.
        getArea().intersect(new Area(normalizeRectangle(Rectangle3.fromRectangle2(rect)).toShape()));
    }

    public void intersectRectangleF(Rectangle3 rect) {
        getArea().intersect(new Area(normalizeRectangle(rect).toShape()));
    }

    public void intersectRegion(Region2 region) {
        if (region == null) throw new ArgumentNullException("region");
        getArea().intersect(region.getArea());
    }

    /**
     * The result is the path minus the current region, and it replaces the stored shape. For
     * example, a path covering (0,0,10,10) complemented against a region (5,0,10,10) leaves
     * (0,0,5,10).
     */
    public void complementPath(GraphicsPath2 path) {
        if (path == null) throw new ArgumentNullException("path");
        Area thisRegion = new Area(path.getNativePath());
        thisRegion.subtract(this.getArea());
        this.setShape(thisRegion);
    }

    public void complementRectangle(Rectangle2 rect) {
        Area thisRegion = new Area(rect.toShape());
        thisRegion.subtract(this.getArea());
        this.setShape(thisRegion);
    }

    public void complementRectangleF(Rectangle3 rect) {
        Area thisRegion = new Area(rect.toShape());
        thisRegion.subtract(this.getArea());
        this.setShape(thisRegion);
    }

    public void complementRegion(Region2 region) {
        if (region == null) throw new ArgumentNullException("region");
        // Clones the other region's Area so that subtracting from it does not alter that region.
        Area thisRegion = (Area) region.getArea().clone();
        thisRegion.subtract(this.getArea());
        this.setShape(thisRegion);
    }

    public void excludePath(GraphicsPath2 path) {
        if (path == null) throw new ArgumentNullException("path");
        getArea().subtract(new Area(path.getNativePath()));
    }

    public void excludeRectangle(Rectangle2 rect) {
        getArea().subtract(new Area(rect.toShape()));
    }

    public void excludeRectangleF(Rectangle3 rect) {
        getArea().subtract(new Area(rect.toShape()));
    }

    public void excludeRegion(Region2 region) {
        if (region == null) throw new ArgumentNullException("region");
        getArea().subtract(region.getArea());
    }

    public void xorPath(GraphicsPath2 path) {
        if (path == null) throw new ArgumentNullException("path");
        getArea().exclusiveOr(new Area(path.getNativePath()));
    }

    public void xorRectangle(Rectangle2 rect) {
        getArea().exclusiveOr(new Area(rect.toShape()));
    }

    public void xorRectangleF(Rectangle3 rect) {
        getArea().exclusiveOr(new Area(rect.toShape()));
    }

    public void xorRegion(Region2 region) {
        if (region == null) throw new ArgumentNullException("region");
        getArea().exclusiveOr(region.getArea());
    }

    /**
     * The graphics argument is only null-checked; the bounds come from the Area's floating-point
     * bounding box.
     */
    public Rectangle3 getBoundingRect(Handler graphics) {
        if (graphics == null) throw new ArgumentNullException("graphics");
        return new Rectangle3(getArea().getBounds2D());
    }

    // Scans the mask bytes row by row; columns are counted in bytes (8 pixels each).
    private static void computeBitmapBounds(ImageRenderer.PixelData pixelData, Rectangle3 boundingBox) {
        int top = pixelData.getHeight() + 1;
        int bottom = -1;
        int left = pixelData.getWidth() + 1;
        int right = -1;
        int x = 0;
        int y = 0;
        int i = 0;
        // The total byte count and the bytes per row are derived from the pixel size; for example,
        // width 16 gives 2 bytes per row.
        int length = pixelData.getWidth() * pixelData.getHeight() >> 3;
        int width = pixelData.getWidth() >> 3;

        while (i < length) {
            if (pixelData.getData()[i++] != 0) {
                if (x < left)
                    left = x;
                if (x > right)
                    right = x;
                if (y < top)
                    top = y;
                if (y > bottom)
                    bottom = y;
            }

            // x walks byte columns and wraps to the next row at width, so y is the pixel row.
            x++;
            if (x == width) {
                x = 0;
                y++;
            }
        }
        // Any nonzero byte moves right off -1, so this is true exactly when something was found.
        // Example: only byte (x=1, y=2) set, origin (10,20), gives X=18, Y=22, width 8, height 1.
        if (right != -1 || bottom != -1 || left != (pixelData.getWidth() + 1) || top != (pixelData.getHeight() + 1)) {
            boundingBox.setX(pixelData.getX() + (left << 3));
            boundingBox.setY(pixelData.getY() + top);
            boundingBox.setWidth(Math.abs(((right + 1) << 3) - (left << 3)));
            boundingBox.setHeight(bottom - top + 1);
        } else {
            boundingBox.setHeight(0);
            boundingBox.setWidth(0);
            boundingBox.setY(0);
            boundingBox.setX(0);
        }
    }

    /**
     * Writes into unionRect instead of returning a value. Example: (0,0,10,10) and (5,-2,10,4)
     * merge into (0,-2,15,12); a null or empty array gives a zero rectangle.
     */
    private static void unionBounds(Rectangle3[] rects, Rectangle3 unionRect) {
        if (rects == null || rects.length == 0) {
            unionRect.setX(0);
            unionRect.setY(0);
            unionRect.setWidth(0);
            unionRect.setHeight(0);
            return;
        }
        float xMin = rects[0].getX();
        float yMin = rects[0].getY();
        float xMax = rects[0].getX() + rects[0].getWidth();
        float yMax = rects[0].getY() + rects[0].getHeight();
        for (Rectangle3 rect : rects) {
            if (rect.getX() < xMin) xMin = rect.getX();
            if (rect.getY() < yMin) yMin = rect.getY();
            if (rect.getX() + rect.getWidth() > xMax) xMax = rect.getX() + rect.getWidth();
            if (rect.getY() + rect.getHeight() > yMax) yMax = rect.getY() + rect.getHeight();
        }
        unionRect.setX(xMin);
        unionRect.setY(yMin);
        unionRect.setWidth(xMax - xMin);
        unionRect.setHeight(yMax - yMin);
    }

    static Rectangle3 getRegionBounds(Region2 g) {
        Rectangle3 bounds = new Rectangle3();
        // Path regions are rasterised and measured by bitmap; empty, infinite and rectangular
        // regions use the rectangles from getRectangles.
        if (g.getRegionType() == RegionType.RegionTypePath) {
            Rectangle3 rect = new Rectangle3();
            computeBitmapBounds(ImageRenderer.PixelData.fromNativePath(new NativePath(g.getShape())), rect);
            bounds = new Rectangle3(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        } else unionBounds(g.getRectangles(new Matrix2()), bounds);
        return bounds;

    }

    public void translate(int dx, int dy) {
        this.translate((float) dx, (float) dy);
    }

    public void translate(float dx, float dy) {
        // The infinite square is left in place so that it keeps covering the same area after a
        // translation.
        if (this.isInfinite()) {
            return;
        }
        this.getArea().transform(AffineTransform.getTranslateInstance(dx, dy));
    }

    public boolean isVisible(int x, int y, Handler g) {
        return containsPoint((float) x, (float) y, g);
    }

    public boolean intersects(int x, int y, int width, int height) {
        return intersects((float) x, (float) y, (float) width, (float) height);
    }

    public boolean intersects(int x, int y, int width, int height, Handler g) {
        return intersects((float) x, (float) y, (float) width, (float) height, g);
    }

    public boolean containsPoint(IntPoint point) {
        return containsPoint(point.getX(), point.getY());
    }

    public boolean containsPoint(PointF2 point) {
        return containsPoint(point.getX(), point.getY());
    }

    public boolean containsPoint(IntPoint point, Handler g) {
        return containsPoint(point.getX(), point.getY(), g);
    }

    public boolean containsPoint(PointF2 point, Handler g) {
        return containsPoint(point.getX(), point.getY(), g);
    }

    public boolean intersectsRectangle(Rectangle2 rect) {
        return intersects(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public boolean intersectsRectangleF(Rectangle3 rect) {
        return intersects(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public boolean intersectsRectangle(Rectangle2 rect, Handler g) {
        return intersects(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), g);
    }

    public boolean intersectsRectangleF(Rectangle3 rect, Handler g) {
        return intersects(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), g);
    }

    public boolean containsPoint(float x, float y) {
        return getArea().contains(x, y);
    }

    public boolean containsPoint(float x, float y, Handler g) {
        return getArea().contains(x, y);
    }

    public boolean intersects(float x, float y, float width, float height) {
        return getArea().intersects(x, y, width, height);
    }

    public boolean intersects(float x, float y, float width, float height, Handler g) {
        // A rectangle with zero width or height is rejected here before the Area is consulted.
        if (width == 0 || height == 0) {
            return false;
        }
        return getArea().intersects(x, y, width, height);
    }

    /**
     * Counts every segment, including the initial move and the closing segment, so a plain
     * rectangular Area gives 5.
     */
    public int getSegmentCount() {
        int count = 0;
        PathIterator it = this.getPathIterator(null);
        if (it != null) {
            while (!it.isDone()) {
                it.next();
                count++;
            }
        }
        return count;
    }

    private boolean isEmptyRegion() {
        return getArea().isEmpty();
    }

    public boolean isEmptyRegion(Handler graphics) {
        if (graphics == null) throw new ArgumentNullException("graphics");
        return isEmptyRegion();
    }

    /**
     * Compares size only, not position: any rectangle whose width or height reaches INFINITE's
     * 8388608 counts, wherever it lies.
     */
    private static boolean exceedsInfiniteBounds(Rectangle3 rect) {
        Rectangle infinteBounds = INFINITE.getArea().getBounds();
        return (rect.getWidth() >= infinteBounds.width || rect.getHeight() >= infinteBounds.height);
    }

    private static boolean isExceedingBounds(Rectangle3 rect) {
        return exceedsInfiniteBounds(rect);
    }

    // A region counts as infinite when it is a single closed rectangle at least as large as INFINITE.
    private boolean isInfinite() {
        RegionType regionType = detectRegionType();
        switch (regionType) {
            case RegionTypeRectF:
                if (getSegmentCount() != 5) return false;
                return isExceedingBounds(new Rectangle3(this.getBounds2D()));
            case RegionTypePath:
                if (getSegmentCount() == 5) {
                    return isExceedingBounds(new Rectangle3(this.getBounds2D()));
                }
                break;
            case RegionTypeEmpty:
                // An empty Area has zero-size bounds, so this case is false unless the bounds
                // still reach the INFINITE size.
                return isExceedingBounds(new Rectangle3(this.getBounds2D()));
            default:
                break;
        }
        return false;
    }

    public boolean isInfinite(Handler g) {
        if (g == null) throw new ArgumentNullException("Value of 'g' cannot be null");
        return isInfinite();
    }

    public void resetRegion() {
        // Empties the region rather than making it infinite; makeInfinite restores the unbounded
        // state.
        this.getArea().reset();
    }

    public void makeInfinite() {
        // A clone is installed so that later edits to this region leave INFINITE unchanged.
        this.setShape((Area) INFINITE.getArea().clone());
    }

    public boolean equalsRegion(Region2 region, Handler g) {
        if (g == null) {
            throw new ArgumentNullException("g");
        }
        if (region == null) throw new ArgumentNullException("region");
        // Area.equals(Area) compares the enclosed geometry, so two regions built by different
        // operations can still be equal.
        return getArea().equals(region.getArea());
    }

    public RegionData2 getRegionData() {
        // Builds the data from a copy so that later operations on this region do not change it,
        // and caches it over any data given at construction.
        Region2 r = this.copy();
        this.regionData = new RegionData2(r, r.getShape());
        return this.regionData;
    }

    public DataBuffer2 getPathData(Handler g) {
        if (g == null) {
            throw new ArgumentNullException("g");
        }
        throw new NotImplementedException();
    }

    /**
     * Steps one unit in x per point and moves y by the absolute slope in the direction of p2; the
     * end point is excluded. Example: (0,0) to (3,6) gives slope 2 and the points (0,0), (1,2),
     * (2,4).
     */
    private static List<PointF2> getLinePoints(PointF2 p1, PointF2 p2) {
        List<PointF2> points = new ArrayList<PointF2>();
        int xDir = p1.getX() <= p2.getX() ? 1 : -1;
        int yDir = p1.getY() <= p2.getY() ? 1 : -1;
        float slope = Math.abs((p2.getY() - p1.getY()) / (p2.getX() - p1.getX()));

        for (int x = 0; x < Math.abs(p2.getX() - p1.getX()); ++x)
            points.add(new PointF2(Math.round(p1.getX() + (x * xDir)), Math.round(p1.getY() + (x * yDir * slope))));
        return points;
    }

    public Rectangle3[] getRectangles(Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }
        // An infinite region skips rasterising and returns its integer bounds as a single
        // rectangle; an empty one returns no rectangles.
        if (isInfinite()) return new Rectangle3[]{new Rectangle3(getBounds())};
        if (isEmptyRegion()) return new Rectangle3[0];
        // The matrix is applied to a copy, so this region keeps its coordinates.
        Region2 r = copy();
        r.applyTransform(matrix);
        Rectangle3[] rectangles = ImageRenderer.toRectangles(r);
        return rectangles;
    }

    public boolean isRectangle(Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }
        if (isInfinite()) return true;
        if (isEmptyRegion()) return true;
        Region2 r = copy();
        r.applyTransform(matrix);
        Rectangle3[] rectangles = ImageRenderer.toRectangles(r, 1);
        // Zero or one rectangle after the transform means the region is a single rectangle or
        // nothing.
        return rectangles.length == 0 || rectangles.length == 1;
    }

    public void applyTransform(Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }
        if (matrix.isValid()) return;
        // The exact INFINITE shape is left untransformed so that it stays equal to INFINITE.
        if (this.getArea().equals(Region2.INFINITE.getArea())) return;
        this.getArea().transform(matrix.getTransform());
    }

    public Region2 copy() {
        // Only the geometry is cloned; the cached regionData is not copied.
        return new Region2((Area) this.getArea().clone());
    }
}
