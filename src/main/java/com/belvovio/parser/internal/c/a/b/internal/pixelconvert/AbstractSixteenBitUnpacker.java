/*
 * Base for packed decoders that turn each byte sample into two bytes, low byte first, and leave
 * pixel values unmapped.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.lib.drawing.core.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;

public abstract class AbstractSixteenBitUnpacker extends AbstractPackedDecoder {
    protected AbstractSixteenBitUnpacker(Bitmap2 bitmap, LockRegion region) {
        super(bitmap, region);
    }

    /**
     * Returns a new 2-byte array built from JavaImageHelper.as64BitColorComponent(sample). A value
     * of 0x1FF gives 0xFF, 0x01, and any value up to 0xFF leaves the second byte 0.
     */
    protected byte[] encodeSample(byte sample) {
        byte[] result = new byte[2];
        int value = JavaImageHelper.as64BitColorComponent(sample);

        if (value > 0xFF) {
            result[0] = (byte) (value & 0xFF);
            result[1] = (byte) (value >> 8 & 0xFF);
        } else {
            result[0] = (byte) (value & 0xFF);
            result[1] = 0;
        }

        return result;
    }

    @Override
    protected int mapPixel(int pixel) {
        return pixel;
    }
}
