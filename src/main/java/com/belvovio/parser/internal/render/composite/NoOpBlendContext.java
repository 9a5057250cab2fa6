/*
 * Composite context whose compose writes nothing to dstOut, so drawing through it leaves the
 * output raster unchanged.
 */
package com.belvovio.parser.internal.render.composite;

import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class NoOpBlendContext extends BlendContextBase {
    public NoOpBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {

    }
}
