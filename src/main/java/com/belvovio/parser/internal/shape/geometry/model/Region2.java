package com.belvovio.parser.internal.shape.geometry.model;

import com.belvovio.parser.internal.imaging.core.graphics.shape.geometry.model.base.RegionBase;
import com.belvovio.parser.internal.imaging.core.graphics.shape.geometry.model.drawing2d.GraphicsPath2;

import java.awt.Rectangle;
import java.awt.geom.Area;

/**
 * Region2 is a class for non-rectangular shape
 * 
 * 
 */
public class Region2 extends RegionBase implements Cloneable {
    /**
     * The square spans -4194304 to 4194304 on both axes, so its side is 8388608 and the origin is
     * its centre.
     */
    private final static Region2 INFINITE = new Region2(-4194304, -4194304, 8388608, 8388608);

    /**
     * Initializes a region that covers a large square around the origin
     */
    public Region2() {
        // The shared INFINITE area is cloned so that in-place edits on the new region never reach
        // the static instance.
        this((Area) INFINITE.getArea().clone());
    }

    /**
     * Initializes a new Region that has the interior of an area
     *
     * @param area an Area
     */
    public Region2(Area area) {
        super(area);
    }

    /**
     * Initializes a Region from a rectangular area
     *
     * @param rect a rectangular area
     */
    public Region2(RectangleF2 rect) {
        this(new Area(rect.toShape()));

    }

    /**
     * Initializes a Region from a path
     *
     * @param path a path to be converted to Region2
     */
    public Region2(GraphicsPath2 path) {
        this(new Area(path.toShape()));
    }

    /**
     * Initializes a Region2 with an integer rectangular area
     *
     * @param x the x-coordinate of the upper left-hand corner of the rectangle
     * @param y the y-coordinate of the upper left-hand corner of the rectangle
     * @param width the width of the rectangle
     * @param height the height of the rectangle
     */
    public Region2(int x, int y, int width, int height) {
        this(new Area(new Rectangle(x, y, width, height)));
    }

    /**
     * Initializes a Region2 using Bounds
     *
     * @param bounds a Bounds containing a rectangle
     */
    public Region2(Bounds bounds) {
        this(new Area(bounds.toRectangle()));
    }

    /**
     * Returns the area that has a shape
     *
     * @return an area that has a shape
     */
    public Area getArea() {
        // This is the live native object, not a copy, so intersect and xor calls on it change the
        // region directly.
        return (Area) super.getNativeObject();
    }

    /**
     * Calls onUpdate method
     */
    public void update() {
        onUpdate();
    }

    /**
     * Calls when updated
     */
    public void onUpdate() {
    }

    /**
     * Returns a copy of the region
     *
     * @return a copy of the region
     */
    public Region2 duplicate() {
        // The area is cloned so that later edits to either region leave the other unchanged.
        return new Region2((Area) ((Area) super.getNativeObject()).clone());
    }

    /**
     * Updates this Region2 to the intersection of itself with a path
     *
     * @param path a path
     */
    public void intersectPath(GraphicsPath2 path) {
        if (path == null) {
            throw new IllegalArgumentException("path");
        }
        // Area.intersect changes the stored area in place, so no setNativeObject call is needed
        // here.
        getArea().intersect(new Area(path.toShape()));
    }

    /**
     * Updates this Region2 to the intersection of itself with a RectangleF2
     *
     * @param rect a RectangleF2 to be intersected with this Region2
     */
    public void intersectRect(RectangleF2 rect) {
        getArea().intersect(new Area(rect.toShape()));
    }

    /**
     * Updates this Region2 to the part of the area of a path that lies
     * outside of this region
     *
     * @param path a path
     */
    public void excludePath(GraphicsPath2 path) {
        if (path == null) {
            throw new IllegalArgumentException("path");
        }
        // The path is the minuend: the result is the path minus this region, the reverse of the
        // usual exclude order.
        Area area = new Area(path.toShape());
        area.subtract(getArea());
        // A new Area object replaces the native object here, so any Area reference obtained
        // earlier from getArea no longer tracks this region.
        setNativeObject(area);
    }

    /**
     * Updates this Region2 to the exclusive or of the area of a path and the
     * region
     *
     * @param path a path
     */
    public void xorPath(GraphicsPath2 path) {
        if (path == null) {
            throw new IllegalArgumentException("path");
        }
        getArea().exclusiveOr(new Area(path.toShape()));
    }

    /**
     * Returns the bounds of the region
     *
     * @param graphics a canvas used for drawing
     * @return the bounds of the region
     */
    public RectangleF2 getBounds(Canvas graphics) {
        if (graphics == null) {
            throw new IllegalArgumentException("graphics");
        }
        // The canvas is checked for null but not used; the bounds come from the area alone.
        return new RectangleF2(getArea().getBounds2D());
    }

    /**
     * Returns whether the region is empty
     *
     * @param graphics a canvas used for drawing
     * @return true if the region is empty, false otherwise
     */
    public boolean isEmpty3(Canvas graphics) {
        if (graphics == null) {
            throw new IllegalArgumentException("graphics");
        }
        // As in getBounds, the canvas only has to be non-null; emptiness depends on the area
        // alone.
        return getArea().isEmpty();
    }

    public Region2 copy() {
        return new Region2((Area) getArea().clone());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // This never calls Object.clone, so CloneNotSupportedException is never thrown.
        return this.copy();
    }
}
