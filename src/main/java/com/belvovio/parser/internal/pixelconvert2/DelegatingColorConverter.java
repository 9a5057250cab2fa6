/*
 * Hands all conversion work to the colorMap object supplied to the converter. Initialization fails
 * early when that object is absent.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;

/**
 * The type Delegating color converter.
 */
public class DelegatingColorConverter extends ColorConverter {
    @Override
    protected void onInitialize() {
        // A missing colorMap raises ArgumentNullException2 named customColorConverter at
        // initialization, not at the first conversion.
        if (this.colorMap == null) {
            throw new ArgumentNullException2("customColorConverter");
        }
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] dest, int destOffset, int destSize) {
        // The whole block is passed in one call with both color spaces. destSize is not forwarded.
        this.colorMap.convert(this.sourceColorSpace, source, sourceOffset, xOffset, width, height, this.destColorSpace, dest, destOffset);
    }
}
