package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.imaging.engine.drawing.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.engine.drawing.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

/**
 * Converts 4-byte blue, green, red, alpha pixels into a luma byte followed by the unchanged alpha
 * byte.
 */
public class RgbaToGrayAlphaConverter extends PixelRowConverter
{
    public RgbaToGrayAlphaConverter(
        int sourcePixelFormat,
        int sourceStride,
        int destinationPixelFormat,
        ByteBuffer2 sourceBuffer,
        Rectangle2 workingRectangle,
        ByteBuffer2 destinationBuffer,
        int destinationStride)
    {
        super(sourcePixelFormat, sourceStride, destinationPixelFormat, sourceBuffer, workingRectangle.copy(),
            destinationBuffer, destinationStride);
    }

    @Override
    protected void convertRows(
        byte[] sourceBuffer,
        int sourceOffset,
        int sourceBitOffset,
        int width,
        int height,
        byte[] destinationBuffer,
        int destinationOffset,
        int destinationStride)
    {
        for (int line = 0; line < height; line++)
        {
            int index = sourceOffset + sourceLineSize * line;
            int destinationIndex = destinationOffset + line * destinationStride;
            int sourceIndex = index;
            byte blue;
            byte green;
            byte red;
            byte alpha;
            for (int position = 0; position < width; position++)
            {
                blue = sourceBuffer[sourceIndex++];
                green = sourceBuffer[sourceIndex++];
                red = sourceBuffer[sourceIndex++];
                alpha = sourceBuffer[sourceIndex++];
                // Same weights as the opaque variant; the cast truncates rather than rounds.
                destinationBuffer[destinationIndex++] = (byte)(0.21260 * (0xFF & red) + 0.71520 * (0xFF & green) +
                    0.07220 * (0xFF & blue));
                destinationBuffer[destinationIndex++] = alpha;
            }
        }
    }
}
