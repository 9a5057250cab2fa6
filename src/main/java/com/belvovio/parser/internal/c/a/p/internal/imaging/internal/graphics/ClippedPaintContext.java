/*
 * Paints only the pixels that fall inside a clip path, asking the wrapped paint context for each
 * such pixel one at a time. getRaster fills a reusable raster and first resets it from a second
 * raster that is never written, so pixels outside the clip come out blank. Both rasters and the
 * per-pixel transfer array live until dispose, which also disposes the wrapped context.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.imaging.internal.geometry.GraphicsPath2;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class ClippedPaintContext implements PaintContext {

    private final GraphicsPath2 clip;

    private final PaintContext basePaintContext;

    /**
     * Reused as the transfer array for every pixel, so getDataElements can fill it instead of
     * allocating a new one each time.
     */
    private Object dataElements;

    private WritableRaster cachedRaster;

    private WritableRaster bufferRaster;

    ClippedPaintContext(GraphicsPath2 clip, PaintContext basePaintContext) {

        this.clip = clip;
        this.basePaintContext = basePaintContext;
    }

    @Override
    public void dispose() {

        basePaintContext.dispose();
        dataElements = null;
        cachedRaster = null;
        bufferRaster = null;
    }

    @Override
    public ColorModel getColorModel() {

        return basePaintContext.getColorModel();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {

        // Rasters are rebuilt only when a request is larger in either dimension. A 100x50 raster
        // is reused for a later 80x40 request.
        if (cachedRaster == null || cachedRaster.getWidth() < w || cachedRaster.getHeight() < h) {

            cachedRaster = getColorModel().createCompatibleWritableRaster(w, h);
            bufferRaster = getColorModel().createCompatibleWritableRaster(w, h);
        }
        else {

            // reset the reused raster to the blank buffer
            cachedRaster.setRect(bufferRaster);
        }

        for (int v = y; v < y + h; v++) {

            for (int u = x; u < x + w; u++) {

                if (clip.contains(u, v)) {

                    // The wrapped context is queried at device coordinates, while the target
                    // position is relative to the request: pixel (12,7) in a request at (10,5) is
                    // written at (2,2).
                    dataElements = basePaintContext.getRaster(u, v, 1, 1).getDataElements(0, 0, 1, 1, dataElements);
                    cachedRaster.setDataElements(u - x, v - y, 1, 1, dataElements);
                }
            }
        }

        return cachedRaster;
    }
}
