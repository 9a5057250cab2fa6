/*
 * Variant of the 16-bit RGBA color model that marks alpha as premultiplied and whose coerceData
 * returns itself without touching the raster.
 */
package com.belvovio.parser.internal.c.a.e.internal.colormodel;

import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public class PremultipliedRgba16ColorModel extends Rgba16ColorModel {

    public PremultipliedRgba16ColorModel() {
        super(true);
    }

    @Override
    public ColorModel coerceData(WritableRaster raster, boolean isAlphaPremultiplied) {
            return this;
    }
}
