package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

/**
 * YCbCr to CMYK transform.
 * Converts YCbCr (as 24-bit YCbCr24) to CMYK color space.
 * 
 * <p>The conversion first converts YCbCr to RGB, then RGB to CMYK using the
 * formula: K = 1 - max(R/255, G/255, B/255)</p>
 */
public class YcbcrToCmykTransform extends PixelConverter {
    public YcbcrToCmykTransform(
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
    protected void convertPixels(byte[] source, int inputOffset, int inputStride,
            int pixelCount, int rowCount, byte[] output, int outputOffset,
            int outputStride) {
        
        // Processes rowCount rows of pixelCount pixels, 3 bytes each. Source rows advance by the
        // inherited sourceLineSize; the inputStride argument is the starting bit offset.
        for (int row = 0; row < rowCount; ++row) {
          int outputPos = outputOffset + row * outputStride;
          for (int n = 0, pos = inputOffset + row * this.sourceLineSize; n < pixelCount; ++n, pos += 3) {
            // Extract YCbCr values (Y at [0], Cb at [1], Cr at [2])
            short Y = (short)(source[pos] & 255);
            short Cb = (short)(source[pos + 1] & 255);
            short Cr = (short)(source[pos + 2] & 255);
            
            // Convert YCbCr to RGB using standard conversion formulas
            float r = (float) (Y + 1.402 * (Cr - 128));
            // RGB here is not clamped, so the inverted values may fall outside 0..1.
            float g = (float) (Y - 0.34414 * (Cb - 128) - 0.71414 * (Cr - 128));
            float b = (float) (Y + 1.772 * (Cb - 128));
            
            // Normalize to 0-1 range and invert for CMY calculation
            float rFloat = 1.0f - r / 255.0f;
            float gFloat = 1.0f - g / 255.0f;
            float bFloat = 1.0f - b / 255.0f;
            
            // Find K (key/black) - the minimum of the three inverted channels, at most 1
            float K = MathHelper.min(MathHelper.min(MathHelper.min(1.0f, rFloat), gFloat), bFloat);
            // K is the smallest inverted channel and at most 1.
            float C, M, Ye;
            
            // CMY = (RGB_inv - K) / (1 - K)
            if (MathHelper.abs(K - 1.0f) < 0.001) {
                // Pure black case
                C = M = Ye = 0.0f;
            } else {
                // Dividing by 1 - K is guarded by the near-black branch above.
                C = (rFloat - K) / (1.0f - K);
                M = (gFloat - K) / (1.0f - K);
                Ye = (bFloat - K) / (1.0f - K);
            }
            
            // Convert normalized CMYK to 8-bit output
            // Output format: [C, M, Y, K]
            output[outputPos++] = (byte)(int)MathHelper.max(0.0f, MathHelper.min(255.0f, 255.0f * (1.0f - C) * (1.0f - K)));
            // Like the other channels, this multiplies back by 1 - K and clamps to 0..255 before
            // the byte cast.
            output[outputPos++] = (byte)(int)MathHelper.max(0.0f, MathHelper.min(255.0f, 255.0f * (1.0f - M) * (1.0f - K)));
            output[outputPos++] = (byte)(int)MathHelper.max(0.0f, MathHelper.min(255.0f, 255.0f * (1.0f - Ye) * (1.0f - K)));
            // Stores 255 * (1 - K), so pure black gives 0.
            output[outputPos++] = (byte)(int)MathHelper.max(0.0f, MathHelper.min(255.0f, 255.0f * (1.0f - K)));
          }
        }
    }
}
