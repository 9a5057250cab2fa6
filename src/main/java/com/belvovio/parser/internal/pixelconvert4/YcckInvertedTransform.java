package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

/**
 * YCCK to CMYK transform.
 * 
 * <p>Input pixels contain:
 * <ul>
 *   <li>Y - Luma channel</li>
 *   <li>Cb - Blue chroma channel</li>
 *   <li>Cr - Red chroma channel</li>
 *   <li>K - Black channel</li>
 * </ul>
 * </p>
 * 
 * <p>The conversion:
 * <ol>
 *   <li>Converts YCbCr to RGB and inverts it, giving C, M and Y</li>
 *   <li>Copies the K channel unchanged</li>
 * </ol>
 * </p>
 */
public class YcckInvertedTransform extends PixelConverter {
    
    /**
     * Creates a new YCCK to CMYK transform.
     * 
     * @param inputPixelOffset Offset in input array
     * @param inputStride Bytes per input row
     * @param inputRowCount Number of rows to process
     * @param inputFormat Input pixel format
     * @param inputRange Rectangle defining input area
     * @param outputFormat Output pixel format
     * @param outputStride Bytes per output row
     */
    public YcckInvertedTransform(
            int inputPixelOffset,
            int inputStride,
            int inputRowCount,
            PixelFormat2 inputFormat,
            Rectangle2 inputRange,
            PixelFormat2 outputFormat,
            int outputStride) {
        
        // No tables are used; values are computed directly per pixel.
        super(inputPixelOffset, inputStride, inputRowCount, inputFormat,
                inputRange.copy(), outputFormat, outputStride);
    }

    @Override
    protected void convertPixels(byte[] source, int inputOffset, int inputStride,
            int pixelCount, int rowCount, byte[] output, int outputOffset,
            int outputStride) {
        
        // The result is discarded; the loop always reads 4 bytes per pixel.
        this.sourceFormat.getChannelCount();
        
        for (int y = 0; y < rowCount; y++) {
            int inputPos = inputOffset + inputRowStride * y;
            // Output row start is offset plus row times stride, 4 bytes per pixel.
            int outputPos = (y * outputStride) + outputOffset;
            int pixelIdx = inputPos;
            
            for (int x = 0; x < pixelCount; x++) {
                // Extract YCCK components
                byte Y = source[pixelIdx++];
                byte Cb = source[pixelIdx++];
                byte Cr = source[pixelIdx++];
                // K is stored unchanged, so it is not masked.
                byte K = source[pixelIdx++];
                
                // YCbCr to RGB with the chroma offsets folded into the constants, then inverted
                double red = 255.0 - ((255 & Y) + (double)(255 & Cr) * 1.402 - 179.456);
                // 135.45984 equals 128 * (0.34414 + 0.71414), folding the chroma centering into
                // one constant.
                double green = 255.0 - ((255 & Y) - 0.34414 * (double)(255 & Cb)
                        - 0.71414 * (double)(255 & Cr) + 135.45984);
                // 226.816 equals 1.772 * 128, though the Cb factor here is 1.7718.
                double blue = 255.0 - ((255 & Y) + 1.7718 * (double)(255 & Cb) - 226.816);
                
                // Output CMY clamped to 0-255
                output[outputPos++] = (byte)(int)MathHelper.max(0.0, MathHelper.min(255.0, red));
                // The int cast truncates after clamping, so fractions are dropped.
                output[outputPos++] = (byte)(int)MathHelper.max(0.0, MathHelper.min(255.0, green));
                output[outputPos++] = (byte)(int)MathHelper.max(0.0, MathHelper.min(255.0, blue));
                // K is copied as stored
                output[outputPos++] = K;
            }
        }
    }
}
