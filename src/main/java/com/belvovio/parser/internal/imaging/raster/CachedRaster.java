/*
 * Fixed-size image data with 32 bits per pixel, whose pixel storage is a PixelSource handler
 * created at construction. The handler is built from the bounds and the source's colour context
 * and installed as the data loader. It receives every region written through writeRegion.
 * Colour-transform changes reach it before the base class sees them. Several base operations throw
 * NotImplementedException2 here.
 */
package com.belvovio.parser.internal.imaging.raster;

import com.belvovio.parser.internal.callbacks.CombinedHandler;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.codec.graphics.core.internal.imaging.Code39Decoder;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.graphics.rendering.core.internal.pixels.PixelSource;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

final class CachedRaster extends TiffImageData {
    private final int width;
    private final int height;
    private CombinedHandler pixelHandler;

    /**
     * Width and height are assigned before init runs, so they are set by the time init calls
     * getBounds() to build the handler.
     */
    CachedRaster(TiffImageData source, int width, int height) {
        this.width = width;
        this.height = height;
        init(source);
    }

    /**
     * If any step throws, including the cast of a non-null source to Code39Decoder, a Disposable
     * handler is disposed before the exception is rethrown, so a half-built object does not keep
     * it.
     */
    private void init(TiffImageData source) {
        CombinedHandler handler = null;
        try {
            handler = new PixelSource(getBounds());
            handler = ((PixelSource) handler).setColorContext(source);
            this.pixelHandler = handler;
            setDataLoader(this.pixelHandler);
            if (source != null) {
                attachSource((Code39Decoder) source);
            }
        } catch (RuntimeException e) {
            if (TypeUtils.canCastTo(handler, Disposable.class)) {
                ((Disposable) handler).dispose();
            }
            throw e;
        }
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getBitsPerPixel() {
        return 32;
    }

    @Override
    public boolean isIndexed() {
        throw new NotImplementedException2();
    }

    @Override
    public void flush() {
        throw new NotImplementedException2();
    }

    @Override
    protected void applyOptions(AbstractStream abstractStream) {
        throw new NotImplementedException2();
    }

    /**
     * Writes go straight to the pixel handler, which is also the object installed as data loader.
     */
    @Override
    protected void writeRegion(Rectangle2 rectangle, int[] pixels) {
        this.pixelHandler.savePixels(rectangle.copy(), pixels);
    }

    @Override
    protected void setColorTransform(PathData source, PathData target) {
        this.pixelHandler.setColorTransform(target);
        super.setColorTransform(source, target);
    }

    private void attachSource(Code39Decoder source) {
    }
}
