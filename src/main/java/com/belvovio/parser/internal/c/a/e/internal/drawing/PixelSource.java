package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.shaded.lib.core.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.lib.core.system.exceptions.ArgumentNullException;

import java.awt.Color;

/**
 * Abstract base for a disposable source of pixel data whose extent comes from the subclass's
 * getWidth and getHeight. getSize and getBounds wrap those after a disposal check, and bounds are
 * anchored at the empty point. Replacing the color space runs through the onColorSpaceChanging and
 * onColorSpaceChanged hooks, which subclasses may override. The static helpers clip a requested
 * rectangle to a width-by-height extent and check that a pixel array is long enough for the
 * clipped area. releaseManagedResources drops the parent and color space before the base class
 * release.
 */
public abstract class PixelSource extends StreamHolder {

    private PixelSource parent;
    private boolean enabled = true;
    private HuffmanTable colorSpace;

    protected PixelSource() {
    }

    protected PixelSource(HuffmanTable colorSpace) {
        this.colorSpace = colorSpace;
    }

    /**
     * 
     * @return The actual bounds of pixel information.
     */
    public Rectangle2 getBounds() {
        throwIfDisposed();
        return new Rectangle2(Point2.getEmpty().copy(), getSize().copy());
    }

    public PixelSource getParent() {
        return parent;
    }

    public abstract int getHeight();

    public HuffmanTable getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(HuffmanTable value) {
        // Hooks fire only when the reference changes, so setting the same table again does
        // nothing. The changing hook runs while the old value is still stored, and the changed
        // hook runs after the new one is in place.
        if (colorSpace != value) {
            HuffmanTable oldValue = colorSpace;
            onColorSpaceChanging(oldValue, value);
            colorSpace = value;
            onColorSpaceChanged(oldValue, value);
        }
    }

    /**
     * Returns the size of the pixel data
     */
    public Size2 getSize() {
        throwIfDisposed();
        return new Size2(getWidth(), getHeight());
    }

    public abstract int getWidth();

    public boolean isRegionBased() {
        return false;
    }

    /**
     * 
     * @return Background color as an ARGB value.
     */
    public int getBackgroundColor() {
        return Color.WHITE.getRGB();
    }

    /**
     * 
     * @param imageArea The required processing area.
     * @param width The actual width of the pixel array.
     * @param height The actual height of the pixel source.
     * @return The actual processing area.
     */
    public static Rectangle2 intersectArea(Rectangle2 imageArea, int width, int height) {
        // Width and height are taken by magnitude, so a negative size clips against the same
        // extent as its positive counterpart. The requested area is intersected with the rectangle
        // starting at the origin.
        Rectangle2 area = Rectangle2.intersect(imageArea.copy(), new Rectangle2(new Point2(), new Size2(MathHelper.abs(width), MathHelper.abs(height))));
        area = area.copy();
        // An empty overlap is rejected rather than returned as a zero-size area.
        if (area.getWidth() <= 0 || area.getHeight() <= 0) {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }
        return area;
    }

    public static Rectangle2 validateArea(Rectangle2 imageArea, int[] source, int width, int height) {
        if (source == null) {
            throw new ArgumentNullException("pixels");
        }
        imageArea = intersectArea(imageArea.copy(), width, height);
        imageArea = imageArea.copy();
        // The array is measured against the clipped area alone. For example, a 10 by 10 source
        // clipped to 4 by 3 needs at least 12 ints, not 100.
        if (source.length < imageArea.getWidth() * imageArea.getHeight()) {
            throw new ArgumentException(StringHelper.format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.",
                    new Object[]{Integer.valueOf(imageArea.getWidth() * imageArea.getHeight()), Integer.valueOf(source.length)}));
        }
        return imageArea;
    }

    public void setParent(PixelSource value) {
        parent = value;
    }

    /**
     * Obtains the common area of pixel information and the passed rectangle to
     * determine actual processing area.
     */
    protected Rectangle2 getIntersection(Rectangle2 rectangle) {
        return intersectArea(rectangle.copy(), getWidth(), getHeight());
    }

    protected void onColorSpaceChanged(HuffmanTable oldValue,
            HuffmanTable newValue) {
    }

    protected void onColorSpaceChanging(HuffmanTable oldValue,
            HuffmanTable newValue) {
    }

    @Override
    protected void releaseManagedResources() {
        parent = null;
        colorSpace = null;
        super.releaseManagedResources();
    }
}
