/*
 * Packs each 32-bit integer pixel into four bytes, highest byte first, so that PixelConverter can
 * run its ICC conversion. It accepts only profiles that Ean13Settings.isArgb32 reports as
 * matching, and it reports ColorModel2.getCmyk32() as its color space.
 */
package com.belvovio.parser.internal.core.api.base.internal.colorconvert;

import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.core.api.base.internal.imaging.Ean13Settings;

public class Argb32Converter extends PixelConverter {
    @Override
    protected byte[] packPixels(int[] pixels) {
        byte[] cmykData = new byte[pixels.length * getColorSpace().getChannelCount()];
        for (int i = 0; i < pixels.length; i++) {
            // The stride is fixed at four bytes per pixel, so 0x11223344 becomes 0x11, 0x22, 0x33,
            // 0x44.
            cmykData[4 * i] = (byte) ((pixels[i] >> 24) & 0xFF);
            cmykData[4 * i + 1] = (byte) ((pixels[i] >> 16) & 0xFF);
            cmykData[4 * i + 2] = (byte) ((pixels[i] >> 8) & 0xFF);
            cmykData[4 * i + 3] = (byte) ((pixels[i]) & 0xFF);
        }
        return cmykData;
    }
    
    @Override
    protected boolean supportsFormat(AbstractStream profile) {
        return Ean13Settings.isArgb32(profile);
    }
    
    @Override
    protected ColorModel2 getColorSpace() {
        return ColorModel2.getCmyk32();
    }
}
