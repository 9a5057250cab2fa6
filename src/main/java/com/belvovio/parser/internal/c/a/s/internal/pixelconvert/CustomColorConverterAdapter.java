/*
 * Hands the whole conversion to the sourceColorInfo object, which has to be set before
 * initialization.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;

public class CustomColorConverterAdapter extends ColorConverter {
    @Override
    protected void onInitialize() {
        // Checking here means convertLine does not have to test for null itself; the exception
        // names customColorConverter.
        if (sourceColorInfo == null) {
            throw new ArgumentNullException("customColorConverter");
        }
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        // The entire block is forwarded in one call. destinationLineSize is not passed on, so the
        // delegate lays out the destination itself.
        sourceColorInfo.convert(sourceFormat, source, sourceOffset, sourceX, sourceWidth,
                sourceHeight, destinationFormat, destination, destinationOffset);
    }
}
