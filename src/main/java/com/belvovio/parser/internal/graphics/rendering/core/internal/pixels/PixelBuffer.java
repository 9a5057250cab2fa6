package com.belvovio.parser.internal.graphics.rendering.core.internal.pixels;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.ClipCallback;
import com.belvovio.parser.internal.graphics.rendering.core.internal.callbacks.ColorPalette;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.PaletteIndexer;

/**
 Holds a block of pixels or raw data and writes it into a destination area
 */
public class PixelBuffer {
    /**
     * Exposes a buffer through the ClipCallback interface. Only the two render paths work; the
     * state queries throw.
     */
    private static class SourceAdapter implements ClipCallback
    {
        private final PixelBuffer buffer;

        public SourceAdapter(PixelBuffer buf)
        {
            buffer = buf;
        }

        public final boolean isVisible()
        {
            throw new NotImplementedException2();
        }

        public final ConversionSettings getState()
        {
            throw new NotImplementedException2();
        }

        public final void renderClip(Rectangle2 area, IntArrayCallback callback)
        {
            // Only the canvas of the area is passed on, not the area itself.
            buffer.writePixels(area.getCanvas(), callback);
        }

        public final void handle(Rectangle2 area, ConversionSettings state, ByteRenderer callback)
        {
            buffer.writeRawPixels(area, state, callback);
        }
    }


    private final int[] pixels;
    private final ColorPalette format;
    private final byte[] rawData;

    /**
     Creates an instance with pre-determined pixel block

     @param pixels Contains pixels to be put in buffer
     @param format Palette the pixels are mapped to, or null
     */
    public PixelBuffer(int[] pixels, ColorPalette format) {
        // The array is kept by reference, and writePixels maps it through the palette in place.
        this.pixels = pixels;
        this.format = format;
        this.rawData = null;
    }

    public PixelBuffer(byte[] rawData, ColorPalette format) {
        // In raw mode pixels is null, so writePixels must not be used on this instance.
        this.pixels = null;
        this.format = format;
        this.rawData = rawData;
    }

    /**
     Wraps current buffer as regular pixel source

     @return a boxed pixel source
     */
    public final ClipCallback asSource() {
        return new SourceAdapter(this);
    }

    /**
     Renders buffered pixels into destination area

     @param area   Destination area to store pixels
     @param stream Drawing stream to render into
     */
    public final void writePixels(Rectangle2 area, IntArrayCallback stream) {
        writeArgb(area, stream);
    }

    /**
     * The whole raw array is rendered from offset (0,0) with the area's size. For a 10 by 4 area
     * the size passed is (10,4). The state argument is unused.
     */
    public final void writeRawPixels(Rectangle2 area, ConversionSettings state, ByteRenderer callback) {
        callback.render(area, rawData, new IntPoint(0, 0),
                new IntPoint(area.getWidth(), area.getHeight()));
    }

    /**
     * Replaces each pixel, in place, with the palette code found for it by PaletteIndexer. This
     * changes the caller's array.
     */
    private static void applyFormat(int[] pixels, ColorPalette color) {
        PaletteIndexer indexer = new PaletteIndexer(color);
        for (int i = 0; i < pixels.length; i++) {
            int code = pixels[i];
            int index = indexer.getIndex(code);
            pixels[i] = color.getCodeAt(index);
        }
    }

    private void writeArgb(Rectangle2 area, IntArrayCallback stream) {
        int[] pixels = this.pixels;
        int width = area.getWidth();
        int height = area.getHeight();

        // Without a palette the pixels pass through unchanged.
        if (this.format != null) {
            // The mapping runs on every call, so calling writePixels twice maps pixels that were
            // already mapped.
            applyFormat(pixels, this.format);
        }

        // Draws at the area's origin with the area's width and height. The array must hold at
        // least width times height entries.
        stream.draw(area.getCanvas(), pixels, area.getOrigin().getLocation(), new com.belvovio.parser.internal.text.sst.IntPoint(width, height));
    }


}
