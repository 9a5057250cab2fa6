/*
 * Converts rows of 4-byte CMYK pixels into one gray byte per pixel. Each channel is inverted on
 * read and then inverted back in the RGB step. As a result, red, green and blue each equal the
 * stored colour byte times the stored K byte, divided by 255. The three are mixed with BT.709
 * weights and truncated to a byte. Input rows are stepped by the inherited inputRowStride, and
 * output rows by the outputRowOffset argument.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

/**
 * CMYK to Grayscale transform.
 * Converts 32-bit (4 channel) CMYK to 8-bit grayscale using ITU-R BT.709 luma coefficients.
 */
public class CmykToGrayscaleTransform extends PixelConverter {
    public CmykToGrayscaleTransform(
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
            // Each output row holds one byte per pixel, so rows overlap unless outputRowOffset is
            // at least pixelCount.
            int outputPos = (y * outputRowOffset) + outputOffset;
            int pixelIdx = inputPos;
            
            for (int x = 0; x < pixelCount; x++) {
                // Normalize and invert each channel
                double c = 1.0 - (double)(source[pixelIdx++] & 255) / 255.0;
                double m = 1.0 - (double)(source[pixelIdx++] & 255) / 255.0;
                double yy = 1.0 - (double)(source[pixelIdx++] & 255) / 255.0;
                double k = 1.0 - (double)(source[pixelIdx++] & 255) / 255.0;
                
                // CMY to RGB conversion: R = 255 * (1 - C) * (1 - K)
                double r = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - c) * (1.0 - k)));
                double g = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - m) * (1.0 - k)));
                double b = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - yy) * (1.0 - k)));
                
                // RGB to grayscale using ITU-R BT.709 luma coefficients
                // Gray = 0.2126*R + 0.7152*G + 0.0722*B
                double gray = 0.2126 * r + 0.7152 * g + 0.0722 * b;
                // The weights sum to 1, so gray stays within 0..255, and the (int) cast truncates
                // rather than rounds. For stored bytes C=255, M=0, Y=0, K=255, r=255 and g=b=0,
                // which gives 54.213 and an output byte of 54.
                output[outputPos++] = (byte)(int)gray;
            }
        }
    }
}
