/*
 * Handles pixels stored as four 16-bit channels, each as two bytes with the low byte first.
 * needsConversion writes the whole 16-bit values to the cursor in blue, green, red, alpha order.
 * combineComponents narrows a split channel to 8 bits for subclasses that read pixels themselves.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.lib.drawing.core.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterCursor;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;

public abstract class AbstractSixteenBitConverter extends AbstractPixelLoader {
    protected AbstractSixteenBitConverter(Bitmap2 bitmap, LockRegion region, Context context) {
        super(bitmap, region, context);
    }

    @Override
    protected RasterRegion.SampleVisitor needsConversion() {
        return new RasterRegion.SampleVisitor() {
            @Override
            public void visit(RasterCursor cursor, SampleStream input) {
                // Each channel arrives as a low byte and then a high byte, so the bytes 0x34, 0x12
                // give red 0x1234.
                int r1 = input.readByte() & 0xFF;
                int r2 = input.readByte() & 0xFF;
                int g1 = input.readByte() & 0xFF;
                int g2 = input.readByte() & 0xFF;
                int b1 = input.readByte() & 0xFF;
                int b2 = input.readByte() & 0xFF;
                int a1 = input.readByte() & 0xFF;
                int a2 = input.readByte() & 0xFF;

                int r = r2 << 8 | r1;
                int g = g2 << 8 | g1;
                int b = b2 << 8 | b1;
                int a = a2 << 8 | a1;

                // The cursor takes blue first, then green, red and alpha, which is not the order
                // the colors were read in.
                cursor.writeSample(b);
                cursor.writeSample(g);
                cursor.writeSample(r);
                cursor.writeSample(a);
            }
        };
    }

    /**
     * Joins c1 as the low part and c2 as the high part as c2 * 255 + c1, then keeps bits 5 and up.
     * For example, c1 0 and c2 16 give 4080, and 4080 >> 5 = 127. When the shifted value exceeds
     * 255, as with c2 40 (10200 >> 5 = 318), JavaImageHelper.as8BitColorComponent gives the result
     * instead.
     */
    protected int combineComponents(int c1, int c2) {
        int c = c2 * 0xFF + c1;

        if ((c >> 5) > 0xFF)
            return JavaImageHelper.as8BitColorComponent(c) & 0xFF;

        return (c >> 5) & 0xFF;
    }
}
