/*
 * Carries one render pass's settings, copied from RenderSettings2 at construction, and shares an
 * image decode cache keyed by ImageHeaderInfo. It also holds mutable per-shape state: the
 * hyperlink, the bounds and the current shape handle, which draw sets and clears around each
 * shape. draw creates a group wrapper when needed, renders the shape, releases the handle, and
 * turns exceptions into either a rethrow or a silent skip. Static helpers look up decoded image
 * events in the cache and treat events with neither data nor source as absent.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.exceptions.OperationCanceledException;
import com.belvovio.parser.internal.c.a.s.internal.cache.TimestampedCache;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.WarningInfoException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.helpers.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.internal.cache2.ImageDecodedEvent;
import com.belvovio.parser.internal.c.a.s.internal.cache2.ImageHeaderInfo;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

import java.util.Iterator;

class RenderOptions {
    private final IBaseSlide slide;
    private final IWarningCallback warningCallback;

    public final IBaseSlide getSlide() {
        return this.slide;
    }

    private final TimestampedCache<ImageHeaderInfo, ImageDecodedEvent> cache;
    private final boolean embedFonts, useHinting, compress, embedImages;
    private final float maxPixels;
    private final int jpegQuality;
    private final float dpi;

    /**
     * Linear scan of the cache; it returns the key of the first event whose source is the same
     * reference as source, or null when none matches.
     */
    public final ImageHeaderInfo findKey(RasterImage2 source) {
        Iterator enumerator = this.cache.toDictionary().iterator();
        try {
            while (enumerator.hasNext()) {
                KeyValuePair pair = (KeyValuePair) enumerator.next();
                if (((ImageDecodedEvent) pair.getValue()).hasSource()
                        && ObjectUtils.isSameReference(source, ((ImageDecodedEvent) pair.getValue()).getSource())) {
                    return (ImageHeaderInfo) pair.getKey();
                }
            }

            return null;
        }
        finally {
            // Runs on both the found and the not-found path.
            if (ObjectExtensions.isOfType(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }
    }

    public final boolean isEmbedFonts() {
        return this.embedFonts;
    }

    public final boolean isUseHinting() {
        return this.useHinting;
    }

    public final boolean isCompress() {
        return this.compress;
    }

    public final boolean isEmbedImages() {
        return this.embedImages;
    }

    public final int getPointsPerInch() {
        return this.pointsPerInch;
    }

    public final boolean isAntiAlias() {
        return this.antiAlias;
    }

    private final int pointsPerInch;
    private final boolean antiAlias;

    public RenderOptions(IBaseSlide iSlide, TimestampedCache<ImageHeaderInfo, ImageDecodedEvent> imageCache, RenderSettings2 settings) {
        this.slide = iSlide;
        this.cache = imageCache;
        this.embedFonts = settings.embedFonts;
        this.warningCallback = settings.warningCallback;
        this.maxPixels = settings.maxPixels;
        this.useHinting = settings.useHinting;
        this.compress = settings.compress;
        // Keeps only the low eight bits, so the stored quality is in 0..255; -1 becomes 255.
        this.jpegQuality = (int) (settings.jpegQuality & 0xFF);
        this.dpi = settings.dpi;
        this.pointsPerInch = settings.pointsPerInch;
        this.antiAlias = settings.antiAlias;
        this.embedImages = settings.embedImages;
    }

    private IHyperlink hyperlink;

    public final float getMaxPixels() {
        return this.maxPixels;
    }

    public final int getJpegQuality() {
        return this.jpegQuality;
    }

    public final float getDpi() {
        return this.dpi;
    }

    public final IHyperlink getHyperlink() {
        return hyperlink;
    }

    public final void setHyperlink(IHyperlink value) {
        hyperlink = value;
    }

    public final TimestampedCache<ImageHeaderInfo, ImageDecodedEvent> getCache() {
        return this.cache;
    }

    /**
     * Both the getter and the setter go through copy().
     */
    private RectangleF2 bounds = new RectangleF2();

    public final RectangleF2 getBounds()  {
        return bounds.copy();
    }

    public final void setBounds(RectangleF2 rect) {
        bounds = rect.copy();
    }

    private ShapeHandle shapeHandle;

    public final ShapeHandle getShapeHandle() {
        return shapeHandle;
    }

    public final void setShapeHandle(ShapeHandle value) {
        shapeHandle = value;
    }

    /**
     * tryCreateGroupWrapper reports through result[0]; the created handle is stored only if no
     * handle is already set, so an outer handle is kept. After drawing, a true from releaseShape
     * clears the handle for the next shape.
     */
    public void draw(PageRenderer pageRenderer, Shape shape, InterruptionToken interruptionToken) {
        try {
            boolean[] result = {false};
            ShapeHandle createdShape = ShapeRenderHelper.tryCreateGroupWrapper(shape, this, pageRenderer, result);
            if (result[0] && this.getShapeHandle() == null) {
                this.setShapeHandle(createdShape);
            }

            shape.getRenderer().draw(pageRenderer, this, interruptionToken);

            if (this.getShapeHandle() != null) {
                if (this.getShapeHandle().releaseShape(shape)) {
                    this.setShapeHandle(null);
                }
            }
        } catch (WarningInfoException e) {
            // A warning becomes a PptxException only when drawing on a ScaledCanvas; otherwise it
            // is rethrown as is.
            if (ObjectExtensions.isInstanceOf(pageRenderer, ScaledCanvas.class)) {
                throw new PptxException("Thumbnail drawing aborted.", e);
            }
            throw e;
        } catch (OperationCanceledException e) {
            throw e;
        } catch (RuntimeException e) {
            // Any other runtime exception is ignored, so a shape that fails to draw does not
            // propagate an error to the caller.
            MiscUtils.ignoreException(e);
        }
    }

    public boolean drawTextFrame(PageRenderer pageRenderer, TextFrame textFrame, Matrix2 matrix) {
        // The transform is restored in finally, so the multiply and restore stay paired even when
        // rendering throws.
        pageRenderer.multiplyTransform(matrix);
        try {
            return textFrame.changeTracker.render(pageRenderer, this);
        }
        finally {
            pageRenderer.restoreTransform();
        }
    }

    public void drawPortion(SvgSlideRenderer pageRenderer, Portion portion, TextFrame textFrame) {
    }

    /**
     * With null options the cache is skipped. A missing event, or one with neither data nor
     * source, is replaced by a new event built from the image's stream and binary data, which is
     * not stored in the cache.
     */
    static ImageDecodedEvent getOrCreateEvent(RenderOptions options, ImageHeaderInfo imageHeaderInfo, PPImage ppImg) {
        ImageDecodedEvent result = null;
        if (options != null) {
            ImageDecodedEvent[] outVal = {null};
            options.getCache().tryGetValue(imageHeaderInfo, outVal);
            result = outVal[0];
        }
        if (result == null || !result.hasData() && !result.hasSource()) {
            result = new ImageDecodedEvent(ppImg.getImageStream(), ppImg.getBinaryData());
        }

        return result;
    }

    /**
     * Performs the same lookup, but returns null instead of building a new event.
     */
    static ImageDecodedEvent tryGetEvent(RenderOptions options, ImageHeaderInfo imageHeaderInfo, PPImage ppImg) {
        ImageDecodedEvent result = null;
        if (options != null) {
            ImageDecodedEvent[] outVal = {null};
            options.getCache().tryGetValue(imageHeaderInfo, outVal);
            result = outVal[0];
        }
        if (result == null || !result.hasData() && !result.hasSource()) {
            return null;
        }

        return result;
    }
}
