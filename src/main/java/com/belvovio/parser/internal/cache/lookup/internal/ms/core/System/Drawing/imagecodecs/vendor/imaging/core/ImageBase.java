/*
 * Abstract image base that keeps a parent link, a visibility flag and an optional indexed palette,
 * while subclasses supply width, height, bit depth and the resize operations. getSize and
 * getBounds are built from the abstract width and height after checkNotDisposed, so they follow
 * whatever a subclass reports. Replacing the palette runs two overridable hooks around the field
 * assignment, and dispose clears the held references before the base class disposes. The static
 * clip helpers intersect a requested rectangle with a layer's area and reject empty overlaps or
 * too-short pixel arrays; clipToSize and clipPixelsToSize apply them to this image's own size.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageFrameInfo;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;

import java.awt.Color;

public abstract class ImageBase extends StreamBackedImage implements ImageFrameInfo {
    private ImageBase parent;
    private boolean visible = true;
    private IndexedPalette palette;

    protected ImageBase() {

    }

    protected ImageBase(IndexedPalette indexedPalette) {
        this.palette = indexedPalette;
    }

    public abstract int getBitDepth();

    public Rectangle2 getBounds() {
        checkNotDisposed();
        return new Rectangle2(Point2.getEmpty().copy(), getSize().copy());
    }

    public ImageBase getParent() {
        return this.parent;
    }

    public abstract int getHeight();

    public IndexedPalette getPalette() {
        return this.palette;
    }

    /**
     * The check is by reference, so passing the current instance fires no hooks. onPaletteChanging
     * runs while the field still holds the old palette and onPaletteChanged after it holds the new
     * one; a hook that throws in the first step leaves the old palette in place.
     */
    public void setPalette(IndexedPalette value) {
        if (this.palette != value) {
            IndexedPalette oldPalette = this.palette;
            onPaletteChanging(oldPalette, value);
            this.palette = value;
            onPaletteChanged(oldPalette, value);
        }
    }

    public Size2 getSize() {
        checkNotDisposed();
        return new Size2(getWidth(), getHeight());
    }

    public abstract int getWidth();

    boolean isVisible() {
        return this.visible;
    }

    void setVisible(boolean value) {
        this.visible = value;
    }

    public boolean isIndexed() {
        return false;
    }

    public void setPremultiplied(boolean value) {

    }

    /**
     * Defaults to opaque white, 0xFFFFFFFF as an ARGB int.
     */
    public int getBackgroundArgb() {
        return Color.WHITE.getRGB();
    }

    public void setAlpha(int value) {

    }

    /**
     * Negative layer sizes are taken by absolute value, so a width of -100 counts as 100. An
     * overlap with zero or negative width or height throws, so a rectangle that only touches the
     * layer edge is rejected.
     */
    public static Rectangle2 clipRectangle(Rectangle2 original, int layerWidth,
                                           int layerHeight) {
        original = Rectangle2.intersect(original.copy(),
                new Rectangle2(new Point2(), new Size2(
                        MathUtil.abs(layerWidth), MathUtil.abs(layerHeight)))).copy();

        if (original.getWidth() <= 0 || original.getHeight() <= 0) {
            throw new ArgumentException2(
                    "The rectangle has no common processing area. Cannot proceed.");
        }
        return original;
    }

    public static Rectangle2 clipPixels(Rectangle2 inputRectangle,
                                        int[] pixels, int layerWidth, int layerHeight) {
        if (pixels == null) {
            throw new ArgumentNullException2("pixels");
        }
        Rectangle2 toUseRectangle = clipRectangle(inputRectangle.copy(), layerWidth,
                layerHeight).copy();
        // The array must hold at least width times height of the clipped rectangle, not of the
        // requested one; for a 10 by 4 result, 40 or more pixels pass.
        if (pixels.length < toUseRectangle.getWidth() * toUseRectangle.getHeight()) {
            throw new ArgumentException2(StringUtils
                .format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.",
                    toUseRectangle.getWidth() * toUseRectangle.getHeight(), pixels
                        .length));
        }
        return toUseRectangle;
    }

    public void setSize(int width, int height) {
        // Resizing through this overload keeps the current bit depth.
        setSizeAndDepth(width, height, getBitDepth());
    }

    public abstract void setSizeAndDepth(int width, int height, int newBitDepth);

    public abstract void setDepth(int newBitDepth);

    public abstract void setPaletteAndFlag(IndexedPalette newPalette,
                                           boolean hasChanged);

    public void setParent(ImageBase value) {
        this.parent = value;
    }

    protected Rectangle2 clipToSize(Rectangle2 original) {
        return ImageBase.clipRectangle(original.copy(), getWidth(), getHeight());
    }

    protected Rectangle2 clipPixelsToSize(Rectangle2 inputRectangle, int[] pixels) {
        return ImageBase.clipPixels(inputRectangle.copy(), pixels, getWidth(), getHeight());
    }

    protected void onPaletteChanged(IndexedPalette oldPalette,
                                    IndexedPalette newPalette) {
    }

    protected void onPaletteChanging(IndexedPalette oldPalette, IndexedPalette newPalette) {

    }

    @Override
    protected void dispose() {
        // Fields are cleared directly rather than through setPalette, so no palette hooks fire
        // during disposal.
        this.parent = null;
        this.palette = null;
        super.dispose();
    }
}
