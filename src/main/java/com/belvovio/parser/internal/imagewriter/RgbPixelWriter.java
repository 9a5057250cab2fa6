/*
 * Converts rows of 3-byte pixels into packed int pixels with full alpha and hands them to an
 * IntPixelTransform, together with the region's rectangle, offset and scale. processBytes checks
 * the length, packs the bytes and then forwards them; the options variant throws
 * NotImplementedException2.
 */
package com.belvovio.parser.internal.imagewriter;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;

class RgbPixelWriter implements ByteRowFilter {
    private final IntPixelTransform target;

    public RgbPixelWriter(IntPixelTransform target) {
        this.target = target;
    }

    @Override
    public void processBytes(Rectangle2 rect, byte[] data, Point2 offset, Point2 scale) {
        // The length must be a multiple of 3; an empty array passes and forwards an empty pixel
        // array.
        if (data.length % 3 != 0) {
            throw new ArgumentException2("Data must contain 3 bytes for each pixel.");
        }

        int[] pixels = new int[data.length / 3];
        int pos = 0;
        for (int i = 0; i < data.length; i += 3) {
            // Each triple is reversed: byte i+2 goes to bits 16-23, i+1 to bits 8-15 and i to bits
            // 0-7, with 255 in the top byte. For example, bytes 10, 20, 30 give 0xFF1E140A.
            pixels[pos++] = (255 << 24) |
                    ((data[i + 2] & 0xFF) << 16) |
                    ((data[i + 1] & 0xFF) << 8) |
                    (data[i] & 0xFF);
        }

        target.transformPixels(rect.copy(), pixels, offset.copyValue(), scale.copyValue());
    }

    @Override
    public void processBytesWithOptions(Rectangle2 rect, byte[] data, Point2 offset, Point2 scale, FrameData frameData) {
        throw new NotImplementedException2();
    }
}
