/*
 * Turns planar component arrays into one array for a region: it allocates height × width ×
 * channels bytes, e.g. 36 for a 4×3 region of 3 channels, and lets the ColorConverter fill it at
 * the set precision.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.ColorConverter;

public class TileCodec {

    private final ColorConverter transform;
    private final int precision;
    private final int channels;

    public TileCodec(ColorConverter transform, int components, int precision) {
        this.transform = transform;
        this.channels = components;
        this.precision = precision;
    }

    public final byte[] pack(byte[][] input, Rectangle2 region) {
        byte[] result = new byte[region.getHeight() * region.getWidth() * channels];
        this.transform.convertPlanar(region.copy(), input, 0, result, 0, precision);
        return result;
    }
}
