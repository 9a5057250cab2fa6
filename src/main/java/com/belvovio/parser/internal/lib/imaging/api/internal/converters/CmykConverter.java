/*
 * Converts pixels held as one int of four CMYK bytes to RGB through the profile transform that
 * PixelConverter sets up, and accepts only streams that StreamValidator reports as CMYK.
 */
package com.belvovio.parser.internal.lib.imaging.api.internal.converters;

import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.PixelDataFormat;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.lib.imaging.api.internal.profiles.StreamValidator;
import com.belvovio.parser.internal.lib.imaging.api.system.io.Stream;

public class CmykConverter extends PixelConverter {
    public CmykConverter(final Stream stream, final LoadOptions loadOptions, final Rectangle rectangle, final boolean b) {
        super(stream, loadOptions, rectangle, b);
    }

    @Override
    protected byte[] packPixels(final int[] array) {
        final byte[] array2 = new byte[array.length * this.getPixelDataFormat().getChannelsCount()];
        for (int i = 0; i < array.length; ++i) {
            // Writes four bytes per pixel, highest byte first, so 0x11223344 becomes 0x11, 0x22,
            // 0x33, 0x44; no byte of the int is dropped, unlike the RGB packer.
            array2[i * 4] = (byte)((array[i] >> 24 & 0xFF));
            array2[i * 4 + 1] = (byte)((array[i] >> 16 & 0xFF));
            array2[i * 4 + 2] = (byte)((array[i] >> 8 & 0xFF));
            array2[i * 4 + 3] = (byte)((array[i] & 0xFF));
        }
        return array2;
    }

    @Override
    protected PixelDataFormat getPixelDataFormat() {
        return PixelDataFormat.getCmyk();
    }

    @Override
    protected boolean isValidStream(final Stream stream) {
        return StreamValidator.isCmykStream(stream);
    }
}
