/*
 * Packs rows of 4-byte pixels into ints, first byte highest, and forwards them to an
 * IntPixelTransform with the region's rectangle, offset and scale. The options variant throws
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

class RgbaPixelWriter implements ByteRowFilter {
    private final IntPixelTransform target;

    public RgbaPixelWriter(IntPixelTransform target) {
        this.target = target;
    }

    @Override
    public void processBytes(Rectangle2 rect, byte[] data, Point2 offset, Point2 scale) {
        // A length that is not divisible by 4 is rejected before any packing; an empty array
        // passes.
        if (data.length % 4 != 0) {
            throw new ArgumentException2("Data must contain 4 bytes for each pixel.");
        }

        int[] pixels = new int[data.length / 4];
        int pos = 0;
        for (int i = 0; i < data.length; i += 4) {
            // Bytes keep their order, most significant first, so 1, 2, 3, 4 give 0x01020304;
            // unlike RgbPixelWriter, no alpha is added.
            pixels[pos++] = ((data[i] & 0xFF) << 24) |
                    ((data[i + 1] & 0xFF) << 16) |
                    ((data[i + 2] & 0xFF) << 8) |
                    (data[i + 3] & 0xFF);
        }
        target.transformPixels(rect.copy(), pixels, offset.copyValue(), scale.copyValue());
    }

    @Override
    public void processBytesWithOptions(Rectangle2 rect, byte[] data, Point2 offset, Point2 scale, FrameData frameData) {
        throw new NotImplementedException2();
    }
}
