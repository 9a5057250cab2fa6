/*
 * Wraps either an ARGB int array or a raw byte array, together with optional settings, and passes
 * it to a destination. renderArgb runs each ARGB pixel through a CachingPixelSource and then
 * through settings.transformPixel. It writes the results back into the array given to the
 * constructor, then hands that array to the destination along with the area's bounds. saveRaw
 * passes the raw bytes unchanged along with the area's size. createAdapter exposes the same two
 * operations through the BrushStyle interface.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixels;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.AdjustValueEntry;
import com.belvovio.parser.internal.c.a.s.internal.drawing.DrawContext;
import com.belvovio.parser.internal.c.a.s.internal.imaging.BrushStyle;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ExtensionHolder;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageTagSet;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ValueBuffer;
import com.belvovio.parser.internal.streams2.CachingPixelSource;
import com.belvovio.parser.internal.streams2.GraphicsState2;

public class PixelSource {
    private final ImageTagSet settings;
    private final int[] pixels;
    private final byte[] rawData;

    /**
     * Keeps the caller's array itself. Rendering rewrites that array in place, so each render with
     * settings transforms the already-transformed pixels again.
     */
    public PixelSource(int[] pixels, ImageTagSet settings) {
        this.pixels = pixels;
        this.settings = settings;
        this.rawData = null;
    }

    public PixelSource(byte[] rawData, ImageTagSet settings) {
        this.pixels = null;
        this.settings = settings;
        this.rawData = rawData;
    }

    public final BrushStyle createAdapter() {
        return new Adapter(this);
    }

    public final void renderArgb(AdjustValueEntry area, ExtensionHolder destination) {
        renderPixels(area, destination);
    }

    /**
     * The source bounds are always 0 x 0, and the requested size is the rectangle's width and
     * height. rawData stays null for a source built from ARGB pixels and is passed on as it is.
     */
    public final void saveRaw(AdjustValueEntry interestingRectangle, GraphicsState2 graphicsState,
                              ValueBuffer destination) {
        final DrawContext sourceBounds = new DrawContext(0, 0);
        final DrawContext requestedSize = new DrawContext(interestingRectangle.getWidth(),
                interestingRectangle.getHeight());

        destination.process(interestingRectangle, this.rawData, sourceBounds, requestedSize);
    }

    /**
     * Each pixel is mapped by the cache first and by settings.transformPixel second, so the second
     * step sees the cache's output.
     */
    private static void transformPixels(int[] pixels, ImageTagSet settings) {
        CachingPixelSource caching = new CachingPixelSource(settings);
        for (int idx = 0; idx < pixels.length; ++idx) {
            int argbPixel = pixels[idx];
            argbPixel = caching.getValue(argbPixel);
            pixels[idx] = settings.transformPixel(argbPixel);
        }
    }

    /**
     * The source size is the clip's own width and height. The destination receives clones of the
     * clip and its location rather than the caller's objects.
     */
    private void renderPixels(AdjustValueEntry clipBounds, ExtensionHolder context) {
        final int[] pixels = this.pixels;
        final int sourceWidth = clipBounds.getWidth();
        final int sourceHeight = clipBounds.getHeight();

        // With null settings, the pixels go to the destination unchanged.
        if (this.settings != null)
            transformPixels(pixels, this.settings);

        context.process(
                clipBounds.deepClone(),
                pixels,
                clipBounds.getLocation().deepClone(),
                new DrawContext(sourceWidth, sourceHeight));
    }

    /**
     * Lets a PixelSource serve as a BrushStyle, with each call forwarded to the wrapped source.
     */
    private static class Adapter implements BrushStyle {
        private final PixelSource source;

        public Adapter(PixelSource source) {
            this.source = source;
        }

        @Override
        public final boolean hasRawData() {
            throw new NotImplementedException();
        }

        @Override
        public final void renderArgb(AdjustValueEntry area, ExtensionHolder destination) {
            // Forwards a clone of the area, not the caller's instance.
            this.source.renderArgb(area.deepClone(), destination);
        }

        @Override
        public final void saveRaw(AdjustValueEntry area, GraphicsState2 graphicsState,
                                  ValueBuffer destination) {
            this.source.saveRaw(area, graphicsState, destination);
        }
    }
}
