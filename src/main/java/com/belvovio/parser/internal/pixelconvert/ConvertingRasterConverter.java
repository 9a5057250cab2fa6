/*
 * Converts pixel rows between formats by handing the whole block to a supplied BlockCopier,
 * passing along the inherited source and destination format codes.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.BlockCopier;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.imaging.engine.drawing.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.engine.drawing.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class ConvertingRasterConverter extends PixelRowConverter
{
    /**
     * Set once by the constructor, which throws ArgumentNullException2 naming colorConverter when
     * it is null, so convertRows never sees null.
     */
    private final BlockCopier colorConverter;

    public ConvertingRasterConverter(
        int sourcePixelFormat,
        int sourceStride,
        int destinationPixelFormat,
        ByteBuffer2 sourceBuffer,
        Rectangle2 workingRectangle,
        ByteBuffer2 destinationBuffer,
        int destinationStride,
        BlockCopier converter)
    {
        super(sourcePixelFormat, sourceStride, destinationPixelFormat, sourceBuffer, workingRectangle.copy(),
            destinationBuffer, destinationStride);
        if (converter == null)
            throw new ArgumentNullException2("colorConverter");
        colorConverter = converter;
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
        // One copyBlock call covers every row: the copier receives the source offset and bit
        // offset, the width, the height and the destination start offset.
        colorConverter.copyBlock(sourcePixelFormat, sourceBuffer, sourceOffset, sourceBitOffset, width, height,
            destinationPixelFormat, destinationBuffer, destinationOffset);
    }
}
