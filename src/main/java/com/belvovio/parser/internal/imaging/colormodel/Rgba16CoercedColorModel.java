package com.belvovio.parser.internal.imaging.colormodel;

import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

/**
 * Custom color model for 16-bit RGBA pixel format with premultiplied alpha. Coercing data
 * leaves this model unchanged.
 */
public class Rgba16CoercedColorModel extends Rgba16ColorModel {
    /**
     * Create custom premultiplied color model with default settings.
     */
    public Rgba16CoercedColorModel() {
        // Marks the model's alpha as premultiplied.
        super(true);
    }

    @Override
    public ColorModel coerceData(WritableRaster raster, boolean isAlphaPremultiplied) {
        // Returns this model and never changes the raster, whatever the premultiplied flag asks
        // for.
        return this;
    }
}
