/*
 * Turns a TIFF YCbCrSubsampling tag into JPEG decode parameters for three components with ids 1, 2
 * and 3. Only component 1 takes the tag's horizontal and vertical factors; components 2 and 3 use
 * 1 by 1.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiff4;

import com.belvovio.parser.internal.c.a.s.internal.imaging.DecodeException;
import com.belvovio.parser.internal.jpeg4.DecodeParams;

public class YCbCrSubsampling {

    static public DecodeParams[] createSubsamplingTags(int[] tag) {
        // The tag must hold exactly two values; for example {2, 2} gives component 1 the factors 2
        // and 2.
        if (tag.length != 2) {
            throw new DecodeException("Invalid value of TIFF Tag YCbCrSubsampling.");
        }

        // The byte casts keep only the low eight bits of each tag value.
        byte hSampling = (byte) tag[0];
        byte vSampling = (byte) tag[1];

        final DecodeParams[] jpegSubsamplings = new DecodeParams[3];
        jpegSubsamplings[0] = new DecodeParams((byte) 1, hSampling, vSampling, (byte) 0, (byte) 0, (byte) 0);
        jpegSubsamplings[1] = new DecodeParams((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
        jpegSubsamplings[2] = new DecodeParams((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);

        return jpegSubsamplings;
    }
}
