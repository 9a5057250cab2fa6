/*
 * Expands one-byte gray pixels into four-byte pixels, copying the gray into three channels and
 * setting the fourth to 255, row by row.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.imaging.engine.drawing.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.engine.drawing.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class GrayToRgbaConverter extends PixelRowConverter
{
    public GrayToRgbaConverter(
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
            // Source rows are sourceLineSize apart and destination rows destinationStride apart,
            // so each side can carry its own row padding.
            int index = sourceOffset + sourceLineSize * line;
            int destinationIndex = destinationOffset + line * destinationStride;
            for (int position = 0; position < width; position++)
            {
                byte bright = sourceBuffer[position + index];
                destinationBuffer[destinationIndex++] = bright;
                destinationBuffer[destinationIndex++] = bright;
                destinationBuffer[destinationIndex++] = bright;
                // The fourth byte of every output pixel is fixed at 255, so a gray byte 0x40
                // becomes 0x40 0x40 0x40 0xFF and each destination row needs four times width
                // bytes.
                destinationBuffer[destinationIndex++] = (byte)255;
            }
        }
    }
}
