/*
 * Base for images with an abstract width and height, an optional IndexMap of pixel data and an
 * optional parent image. Size and bounds are built from width and height and refuse to work once
 * the object is disposed. Static helpers clip a requested rectangle to the image area and check
 * that a pixel array covers the clipped region.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.render.callbacks.IndexMap;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.awt.Color;

public abstract class ImageBase extends StreamFilter {
    private ImageBase parent;
    private boolean visible;
    private IndexMap pixelData;

    protected ImageBase() {
        this.visible = true;
    }

    protected ImageBase(IndexMap pixelData) {
        this.visible = true;
        this.pixelData = pixelData;
    }

    public Rectangle2 getBounds() {
        this.checkNotDisposed();
        // Bounds always start at the origin, so only the size comes from the subclass.
        return new Rectangle2(Point2.getEmpty().copy(), this.getSize().copy());
    }

    public ImageBase getParent() {
        return parent;
    }

    public abstract int getHeight();

    public IndexMap getPixelData() {
        return pixelData;
    }

    public void setPixelData(IndexMap value) {
        // Values are compared by reference, so setting the same object again fires neither hook;
        // the changing hook runs while the old value is still in place.
        if (pixelData != value) {
            IndexMap oldData = pixelData;
            onPixelDataChanging(oldData, value);
            pixelData = value;
            onPixelDataChanged(oldData, value);
        }
    }

    public Size2 getSize() {
        this.checkNotDisposed();
        return new Size2(this.getWidth(), this.getHeight());
    }

    public abstract int getWidth();

    public boolean isTransparent() {
        return false;
    }

    public int getBackgroundColor() {
        // Color.getRGB includes alpha, so this is opaque white with all 32 bits set, which is -1
        // as an int.
        return Color.WHITE.getRGB();
    }

    public static Rectangle2 intersectRectangle(Rectangle2 rectangle, int mapWidth, int mapHeight) {
        // Clips against a rectangle at the origin sized by the absolute map width and height. For
        // example, (-5, -5, 20, 20) against a 10 by 8 map gives left 0, right min(15, 10) = 10,
        // top 0 and bottom 8, so the result is (0, 0, 10, 8).
        Rectangle2 dst = Rectangle2.intersect(rectangle.copy(), new Rectangle2(new Point2(), new Size2(MathHelper.abs(mapWidth), MathHelper.abs(mapHeight)))).copy();
        // A rectangle that only touches the map edge, or that misses it entirely, comes back with
        // zero width or height and throws here.
        if (dst.getWidth() <= 0 || dst.getHeight() <= 0) {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }

        return dst;
    }

    public static Rectangle2 checkPixelRegion(Rectangle2 area, int[] pixels, int mapWidth, int mapHeight) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        Rectangle2 effected = intersectRectangle(area.copy(), mapWidth, mapHeight).copy();
        // The array only has to be at least as long as the clipped area, for example 12 entries
        // for a clipped 4 by 3 region; extra entries are allowed.
        if (pixels.length < effected.getWidth() * effected.getHeight()) {
            throw new ArgumentException(StringHelper.format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.", new Object[]{effected.getWidth() * effected.getHeight(), pixels.length}));
        }

        return effected;
    }

    public void setParent(ImageBase value) {
        parent = value;
    }

    protected Rectangle2 clipTo(Rectangle2 area) {
        return intersectRectangle(area.copy(), this.getWidth(), this.getHeight());
    }

    protected void onPixelDataChanged(IndexMap oldData, IndexMap newData) {
    }

    protected void onPixelDataChanging(IndexMap oldData, IndexMap newData) {
    }

    @Override
    protected void releaseManaged() {
        // References are cleared before the base hook runs, so a disposed image no longer refers
        // to its parent or its pixel data.
        parent = null;
        pixelData = null;
        super.releaseManaged();
    }
}
