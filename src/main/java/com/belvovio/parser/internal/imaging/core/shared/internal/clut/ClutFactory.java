/*
 * Chooses the CLUT implementation from the input channel count. Three inputs get the trilinear
 * ClutTransform, four get ClutTransform4D, and any other count throws NotSupportedException. The
 * other three arguments are passed through unchanged.
 */
package com.belvovio.parser.internal.imaging.core.shared.internal.clut;

import com.belvovio.parser.internal.imaging.core.shared.exceptions.NotSupportedException;

class ClutFactory {
    public static ClutTransform create(byte inputChannels, byte outputChannels, byte gridPoints, byte interpolationType) {
        switch ((int) inputChannels) {
            case 3:
                return new ClutTransform(inputChannels, outputChannels, gridPoints, interpolationType);
            case 4:
                return new ClutTransform4D(inputChannels, outputChannels, gridPoints, interpolationType);
            default:
                throw new NotSupportedException("Only 3D and 4D CLUT are supported");
        }
    }
}
