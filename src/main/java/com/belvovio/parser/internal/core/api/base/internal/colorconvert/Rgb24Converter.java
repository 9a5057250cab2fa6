/*
 * Packs the low 24 bits of each integer pixel into three bytes for PixelConverter. It accepts only
 * profiles that Ean13Settings.isRgb24 matches and reports ColorModel2.getBgr24() as its color
 * space.
 */
package com.belvovio.parser.internal.core.api.base.internal.colorconvert;

import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.core.api.base.internal.imaging.Ean13Settings;
import com.belvovio.parser.internal.io.streams.AbstractStream;

public class Rgb24Converter extends PixelConverter {
    @Override
    protected byte[] packPixels(int[] pixels) {
        byte[] cmykData = new byte[pixels.length * getColorSpace().getChannelCount()];
        for (int i = 0; i < pixels.length; i++) {
            // The top byte is dropped, so at a stride of three 0xFF102030 becomes 0x10, 0x20,
            // 0x30.
            cmykData[3 * i] = (byte) ((pixels[i] >> 16) & 0xFF);
            cmykData[3 * i + 1] = (byte) ((pixels[i] >> 8) & 0xFF);
            cmykData[3 * i + 2] = (byte) ((pixels[i]) & 0xFF);
        }
        return cmykData;
    }
    
    @Override
    protected boolean supportsFormat(AbstractStream profile) {
        return Ean13Settings.isRgb24(profile);
    }
    
    @Override
    protected ColorModel2 getColorSpace() {
        return ColorModel2.getBgr24();
    }
}
