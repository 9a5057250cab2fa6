/*
 * Adapts the ByteRowFilter interface to an IntPixelTransform by forwarding each region's
 * rectangle, offset and scale, with null where pixel data would go. processBytes is the supported
 * entry point, and processBytesWithOptions throws NotImplementedException2.
 */
package com.belvovio.parser.internal.imagewriter;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;

class PassthroughPixelWriter implements ByteRowFilter {
    private final IntPixelTransform target;

    public PassthroughPixelWriter(IntPixelTransform target) {
        this.target = target;
    }

    @Override
    public void processBytes(Rectangle2 rect, byte[] data, Point2 offset, Point2 scale) {
        // The bytes in data are never read; only the geometry reaches target.
        target.transformPixels(rect.copy(), null, offset.copyValue(), scale.copyValue());
    }

    @Override
    public void processBytesWithOptions(Rectangle2 rect, byte[] data, Point2 offset, Point2 scale, FrameData frameData) {
        throw new NotImplementedException2();
    }
}
