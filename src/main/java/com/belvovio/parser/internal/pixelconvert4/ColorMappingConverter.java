/*
 * Adapts a TransformStep to the PixelConverter contract: the constructor passes layout and both
 * formats to the superclass and stores the step, and each convertPixels call hands the source
 * buffer, region size and both formats to that step.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.render.TransformStep;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;

public class ColorMappingConverter extends PixelConverter {

    private final TransformStep colorConverter;

    public ColorMappingConverter(int sourceOffset, int sourceStride, int newStride, PixelFormat2 sourceFormat, Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int newDataOffset, TransformStep additionalYcbcrLutMap) {
        super(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
        // A null step is rejected at construction so that convertPixels can call it without a
        // check; the exception names the field rather than the parameter.
        if (additionalYcbcrLutMap == null) {
            throw new ArgumentNullException("colorConverter");
        }

        this.colorConverter = additionalYcbcrLutMap;
    }

    @Override
    protected void convertPixels(byte[] pData, int srcByteOffset, int srcBitOffset, int width, int height, byte[] dstData, int dstByteOffset, int dstBitOffset) {
        // Only the destination byte offset is passed on; dstBitOffset is not used.
        this.colorConverter.transform(this.sourceFormat, pData, srcByteOffset, srcBitOffset, width, height, this.destinationFormat, dstData, dstByteOffset);
    }
}
