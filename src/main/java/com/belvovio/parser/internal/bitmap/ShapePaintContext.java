/*
 * Wraps another PaintContext and passes through only the pixels whose device coordinates fall
 * inside a GraphicsPath2, leaving the rest as zero samples. The color model and disposal are
 * forwarded to the delegate. One pair of rasters is kept across getRaster calls and replaced only
 * when a larger area is requested.
 */
package com.belvovio.parser.internal.bitmap;

import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class ShapePaintContext implements PaintContext {
    private GraphicsPath2 clipShape;
    private PaintContext delegateContext;
    private Object pixelBuffer;
    private WritableRaster rasterCache;
    private WritableRaster tempRaster;
    
    ShapePaintContext(GraphicsPath2 clipShape, PaintContext delegateContext) {
        this.clipShape = clipShape;
        this.delegateContext = delegateContext;
    }

    @Override
    public void dispose() {
        delegateContext.dispose();
        pixelBuffer = null;
        rasterCache = null;
        tempRaster = null;
    }

    @Override
    public ColorModel getColorModel() {
        return delegateContext.getColorModel();
    }

    @Override
    public Raster getRaster(int renderedAreaX, int renderedAreaY, int renderedAreaWidth, int renderedAreaHeight) {

        // tempRaster is allocated at the same size and never written, so copying it over the cache
        // zeroes every sample before the new area is filled.
        if (rasterCache == null || rasterCache.getWidth() < renderedAreaWidth
                || rasterCache.getHeight() < renderedAreaHeight) {
            /**
             * Reallocate
             */
            rasterCache = getColorModel().createCompatibleWritableRaster(renderedAreaWidth, renderedAreaHeight);
            tempRaster = getColorModel().createCompatibleWritableRaster(renderedAreaWidth, renderedAreaHeight);
        } else {
            /**
             * Clear the raster
             */
            rasterCache.setRect(tempRaster);
        }

        for (int y = renderedAreaY; y < renderedAreaY + renderedAreaHeight; y++) {
            for (int x = renderedAreaX; x < renderedAreaX + renderedAreaWidth; x++) {
                // Each contained pixel asks the delegate for its own 1x1 raster at device
                // coordinates and stores it at its offset from the area origin. pixelBuffer is
                // reused between calls.
                if (clipShape.contains(x, y)) {
                    pixelBuffer = delegateContext.getRaster(x, y, 1, 1).getDataElements(0, 0, 1, 1, pixelBuffer);
                    rasterCache.setDataElements(x - renderedAreaX, y - renderedAreaY, 1, 1, pixelBuffer);
                }
            }
        }
        return rasterCache;
    }

}
