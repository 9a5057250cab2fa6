/*
 * Abstract base for stream-backed raster images. Subclasses supply dimensions, bit depth,
 * resolution, quality and palette application. This class derives bounds and size, tracks a parent
 * image and a palette, and clips pixel requests to the image area. Size and bounds queries call
 * checkNotDisposed first, and disposal clears parent and palette before the stream base releases
 * its stream.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.IRasterImage;

import java.awt.Color;

public abstract class RasterImage3 extends StreamBasedImage implements IRasterImage {
    private RasterImage3 parent;
    private ColorMapData palette;
    private boolean cacheValid;

    protected RasterImage3() {
        this.cacheValid = true;
    }

    protected RasterImage3(ColorMapData palette) {
        this.cacheValid = true;
        this.palette = palette;
    }

    @Override
    public abstract int getWidth();

    @Override
    public abstract int getHeight();

    public abstract int getBitsPerPixel();

    @Override
    public Rectangle2 getBounds() {
        checkNotDisposed();
        // Bounds always start at the origin and take the current width and height.
        return new Rectangle2(Point2.getEmpty().copy(), getSize().copy());
    }

    public RasterImage3 getParent() {
        return this.parent;
    }

    public ColorMapData getPalette() {
        return this.palette;
    }

    /**
     * The hooks fire only when the reference changes. onPaletteChanging still sees the old palette
     * installed, and onPaletteChanged runs after the assignment.
     */
    public void setPalette(ColorMapData value) {
        if (this.palette != value) {
            ColorMapData oldPalette = this.palette;
            onPaletteChanging(oldPalette, value);
            this.palette = value;
            onPaletteChanged(oldPalette, value);
        }
    }

    @Override
    public Size2 getSize() {
        checkNotDisposed();
        return new Size2(getWidth(), getHeight());
    }

    boolean isCacheValid() {
        return this.cacheValid;
    }

    void setCacheValid(boolean cacheValid) {
        this.cacheValid = cacheValid;
    }

    public boolean hasAlphaChannel() {
        return false;
    }

    public void onCacheModeChanged(boolean cacheModeOn) {
    }

    /**
     * The background colour is fixed at white in this base class, and the setter below ignores its
     * value.
     */
    public int getBackgroundColor() {
        return Color.WHITE.getRGB();
    }

    public void setBackgroundColor(int value) {
    }

    /**
     * Clips area to an image rectangle at the origin whose size uses the absolute width and
     * height, so negative dimensions act as positive ones. For example, area (5,5,10,10) on an 8x8
     * image gives (5,5,3,3). An area wholly outside the image leaves no positive width or height
     * and throws ArgumentException.
     */
    public static Rectangle2 getCommonArea(Rectangle2 area, int width, int height) {
        Rectangle2 intersectedArea = Rectangle2.intersect(area, new Rectangle2(new Point2(), new Size2(MathUtils.abs(width), MathUtils.abs(height))));
        if (intersectedArea.getWidth() <= 0 || intersectedArea.getHeight() <= 0) {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }

        return intersectedArea;
    }

    /**
     * Adds a null check on pixels and rejects arrays smaller than the clipped area. A 3x3 common
     * area needs at least 9 entries, and longer arrays are accepted.
     */
    public static Rectangle2 getValidatedArea(Rectangle2 rectangle, int[] pixels, int width, int height) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        Rectangle2 commonArea = getCommonArea(rectangle, width, height);
        //check for buffer overflow
        if (pixels.length < commonArea.getWidth() * commonArea.getHeight()) {
            String errormessage = StringUtils.format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.", new Object[]{commonArea.getWidth() * commonArea.getHeight(), pixels.length});
            throw new ArgumentException(errormessage);
        }
        return commonArea;
    }

    /**
     * Delegates to setResolution with resolution unit 1.
     */
    public void setDimensions(int width, int height) {
        setResolution(width, height, 1);
    }

    public abstract void setResolution(int horizontalResolution, int verticalResolution, int resolutionUnit);

    public abstract void setQuality(int quality);

    public abstract void applyPalette(ColorMapData colorMap, boolean dithering);

    public void setParent(RasterImage3 value) {
        this.parent = value;
    }

    /**
     * Returns the requested area clipped to this image's current width and height, and throws as
     * getCommonArea does.
     */
    protected Rectangle2 readPixels(Rectangle2 requestedRectangle) {
        return getCommonArea(requestedRectangle.copy(), this.getWidth(), this.getHeight());
    }

    protected Rectangle2 readPixelsInto(Rectangle2 requestedRectangle, int[] pixels) {
        return getValidatedArea(requestedRectangle.copy(), pixels, this.getWidth(), this.getHeight());
    }

    /**
     * Clears parent and palette before calling the base, which disposes the stream.
     */
    @Override
    protected void onDispose() {
        this.parent = null;
        this.palette = null;
        super.onDispose();
    }

    protected void onPaletteChanged(ColorMapData oldValue, ColorMapData newValue) {
    }

    protected void onPaletteChanging(ColorMapData oldValue, ColorMapData newValue) {
    }
}
