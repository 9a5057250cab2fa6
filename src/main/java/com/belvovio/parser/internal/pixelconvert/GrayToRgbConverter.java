/*
 * Expands one-byte gray pixels into three-byte pixels by writing the gray value into all three
 * channels, row by row.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.imaging.engine.drawing.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.engine.drawing.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class GrayToRgbConverter extends PixelRowConverter
{
    public GrayToRgbConverter(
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
        // Each row restarts at sourceOffset plus the inherited sourceLineSize times the row
        // number, and at destinationOffset plus destinationStride times the row number, so padding
        // between rows is skipped.
        for (int line = 0; line < height; line++)
        {
            int index = sourceOffset + sourceLineSize * line;
            int destinationIndex = destinationOffset + line * destinationStride;
            for (int position = 0; position < width; position++)
            {
                // A gray byte 0x80 becomes 0x80 0x80 0x80, so each destination row needs at least
                // three times width bytes.
                byte bright = sourceBuffer[position + index];
                destinationBuffer[destinationIndex++] = bright;
                destinationBuffer[destinationIndex++] = bright;
                destinationBuffer[destinationIndex++] = bright;
            }
        }
    }
}
