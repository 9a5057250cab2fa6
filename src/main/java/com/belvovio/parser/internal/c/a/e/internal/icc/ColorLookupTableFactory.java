/*
 * Chooses the lookup table class from the input channel count: 3 gives the trilinear table, 4 the
 * four-input table, and any other count throws NotSupportedException.
 */
package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.core.imaging.engine.system.exceptions.NotSupportedException;

class ColorLookupTableFactory {

    public static ColorLookupTable create(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
        switch (inputChannels) {
            case 3:
                return new ColorLookupTable(inputChannels, outputChannels, gridPoints, dataType);
            case 4:
                return new ColorLookupTable4D(inputChannels, outputChannels, gridPoints, dataType);
            default:
                throw new NotSupportedException("Only 3D and 4D CLUT are supported");
        }
    }
}
