/*
 * Handles source streams that StreamValidator reports as RGB: it packs each int's low three bytes
 * as R, G, B for PixelConverter and writes the converted colors back without touching the top
 * byte.
 */
package com.belvovio.parser.internal.lib.imaging.api.internal.converters;

import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.PixelDataFormat;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.lib.imaging.api.internal.profiles.StreamValidator;
import com.belvovio.parser.internal.lib.imaging.api.system.io.Stream;

public class Rgb24Converter extends PixelConverter {
    public Rgb24Converter(final Stream stream, final LoadOptions loadOptions, final Rectangle rectangle, final boolean b) {
        super(stream, loadOptions, rectangle.Clone(), b);
    }

    @Override
    protected PixelDataFormat getPixelDataFormat() {
        return PixelDataFormat.getRgb24Bpp();
    }

    @Override
    protected byte[] packPixels(final int[] array) {
        final byte[] array2 = new byte[array.length * this.getPixelDataFormat().getChannelsCount()];
        for (int i = 0; i < array.length; ++i) {
            // The top byte is dropped here, so 0x80112233 packs to 0x11, 0x22, 0x33.
            array2[i * 3] = (byte)(array[i] >> 16 & 0xFF);
            array2[i * 3 + 1] = (byte)(array[i] >> 8 & 0xFF);
            array2[i * 3 + 2] = (byte)(array[i] & 0xFF);
        }
        return array2;
    }

    @Override
    protected boolean isValidStream(final Stream stream) {
        return StreamValidator.isRgbStream(stream);
    }

    // Replaces the RGB part of each pixel and keeps its alpha.
    @Override
    protected void unpackPixels(final int[] array, final byte[] array2, final int n) {
        for (int i = 0; i < array.length; ++i) {
            // Masking with ~0xFFFFFF keeps only the old top byte, so 0x80112233 with output bytes
            // 0x44, 0x55, 0x66 becomes 0x80445566.
            array[i] = ((array[i] & ~0xFFFFFF) | (array2[i * n] & 0xFF) << 16 | (array2[i * n + 1] & 0xFF) << 8 | (array2[i * n + 2] & 0xFF));
        }
    }
}
