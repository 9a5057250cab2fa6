package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.codec.raster.IntRaster;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;

/**
 * Raster source that keeps its pixels in an {@link IntRaster} buffer.
 */
public abstract class RasterLoader extends CachedRasterSource {
    protected RasterLoader() {
    }

    protected RasterLoader(HuffmanTable colorSpace) {
        super(colorSpace);
    }

    @Override
    public final boolean isCached() {
        // The source counts as cached only once an IntRaster has replaced the default owner-backed
        // source.
        return TypeHelper.isInstance(this.getSource(), IntRaster.class);
    }

    /**
     * Loads all pixels into the buffer.
     */
    @Override
    public final void cacheData() {
        // An empty rectangle never matches the image bounds, so applyPixels takes the full-load
        // branch and fills the whole buffer from the current source.
        this.applyPixels(Rectangle2.getEmpty().copy(), null);
    }

    /**
     * Sets image dimensions after the buffer is bound.
     *
     * @param height Image height in pixels.
     * @param width  Image width in pixels.
     */
    protected abstract void setDimensions(int height, int width);

    /**
     * Performs additional operation after image loaded.
     */
    protected void onLoaded() {
    }

    /**
     * Applies pixels data to source.
     *
     * @param sourceRect Rectangle of source image to be modified.
     * @param sourceData Packed array(as it is in memory) of new int pixels array.
     */
    @Override
    protected final void applyPixels(Rectangle2 sourceRect, int[] sourceData) {
        // The first write materialises the whole image into a new IntRaster; later writes go
        // straight into that buffer.
        if (!TypeHelper.isInstance(this.getSource(), IntRaster.class)) {
            IntRaster buffer = null;
            try {
                buffer = new IntRaster(this.getHeight(), this.getWidth());
                buffer.setColorSpace(this.getColorSpace());
                // A partial rectangle or a missing data array means the buffer must first be
                // filled from the current source, so pixels outside the rectangle keep their
                // values.
                if (!(Rectangle2.sameBounds(sourceRect, this.getBounds())) || sourceData == null) {
                    PixelSinkAdapter s = new PixelSinkAdapter(buffer);
                    this.queuePixelLoad(this.getBounds().copy(), s);
                    // The new pixels are written after the full load so they overwrite the loaded
                    // values rather than being overwritten by them.
                    if (sourceData != null) {
                        buffer.writePixels(sourceRect.copy(), sourceData);
                    }
                } else {
                    buffer.writePixels(sourceRect.copy(), sourceData);
                }
            } catch (RuntimeException e) {
                if (buffer != null) {
                    buffer.dispose();
                }
                throw e;
            }

            // Binding happens only after a successful fill; setSource disposes the previous source
            // at this point.
            this.bindBuffer(buffer);
        } else if (sourceData != null) {
            TypeHelper.as(this.getSource(), IntRaster.class).writePixels(sourceRect.copy(), sourceData);
        }
    }

    @Override
    protected void onColorSpaceChanged(HuffmanTable oldValue, HuffmanTable newValue) {
        // The buffer keeps its own copy of the color space, so it has to follow every change made
        // on this source.
        if (TypeHelper.isInstance(this.getSource(), IntRaster.class)) {
            TypeHelper.as(this.getSource(), IntRaster.class).setColorSpace(newValue);
        }
        super.onColorSpaceChanged(oldValue, newValue);
    }

    protected void bindBuffer(IntRaster buffer) {
        // Dimensions are updated only for a non-null buffer, but onLoaded runs either way.
        this.setSource(buffer);
        if (buffer != null) {
            this.setDimensions(buffer.getHeight(), buffer.getWidth());
        }

        this.onLoaded();
    }
}
