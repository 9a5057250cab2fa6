/*
 * Packs each 4-byte CMYK pixel into a 2-byte little-endian word with 5 bits per colour channel.
 * The double inversion leaves red, green and blue each equal to the stored colour byte times the
 * stored K byte over 255. These values are clamped, truncated to bytes, rescaled from 0..255 to
 * 0..31 with rounding, and shifted into place. Bit 15 of every word stays zero. Input rows advance
 * by the inherited inputRowStride.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

/**
 * CMYK to 16-bit RGB transform.
 * Converts 32-bit (4 channel) CMYK to 16 bits per pixel.
 * 
 * <p>The output uses 5 bits each for Blue (bits 0-4), Green (bits 5-9) and Red (bits 10-14).</p>
 */
public class CmykToRgb565Transform extends PixelConverter {
    public CmykToRgb565Transform(
            int inputPixelOffset,
            int inputStride,
            int inputRowCount,
            PixelFormat2 inputFormat,
            Rectangle2 inputRange,
            PixelFormat2 outputFormat,
            int outputStride) {
        
        super(inputPixelOffset, inputStride, inputRowCount, inputFormat,
                inputRange.copy(), outputFormat, outputStride);
    }

    @Override
    protected void convertPixels(byte[] source, int inputOffset, int inputRowOffset,
            int pixelCount, int rowCount, byte[] output, int outputOffset,
            int outputRowOffset) {
        
        for (int y = 0; y < rowCount; y++) {
            int inputPos = inputOffset + inputRowStride * y;
            int outputPos = (y * outputRowOffset) + outputOffset;
            
            for (int x = 0; x < pixelCount; x++) {
                // pixelPos is recomputed from x for every pixel, which is why K at offset 3 is
                // read without a post-increment.
                int pixelPos = x * 4 + inputPos;
                // Normalize and invert each channel
                double c = 1.0 - (double)(source[pixelPos++] & 255) / 255.0;
                double m = 1.0 - (double)(source[pixelPos++] & 255) / 255.0;
                double yy = 1.0 - (double)(source[pixelPos++] & 255) / 255.0;
                double k = 1.0 - (double)(source[pixelPos] & 255) / 255.0;
                
                // CMY to RGB conversion
                double rd = 255.0 * (1.0 - c) * (1.0 - k);
                double gd = 255.0 * (1.0 - m) * (1.0 - k);
                double bd = 255.0 * (1.0 - yy) * (1.0 - k);
                
                byte r8 = (byte)(int)MathHelper.max(0.0, MathHelper.min(255.0, rd));
                byte g8 = (byte)(int)MathHelper.max(0.0, MathHelper.min(255.0, gd));
                byte b8 = (byte)(int)MathHelper.max(0.0, MathHelper.min(255.0, bd));
                
                // Each channel is scaled from 0..255 to 0..31 (255 / 31 = 8.2258...)
                int v = 0x1f & (int)((b8 & 255) / 8.225806451612904 + 0.5)
                        | (0x1f & (int)((g8 & 255) / 8.225806451612904 + 0.5)) << 5
                        | (0x1f & (int)((r8 & 255) / 8.225806451612904 + 0.5)) << 10;
                
                // Output as 16-bit little-endian
                output[outputPos++] = (byte)(255 & v);
                // The low byte is written first. Red 255 with green and blue 0 gives v = 31 << 10
                // = 0x7C00, stored as 0x00 then 0x7C. A channel value of 128 maps to (int)(15.56 +
                // 0.5) = 16.
                output[outputPos++] = (byte)((65280 & v) >> 8);
            }
        }
    }
}
