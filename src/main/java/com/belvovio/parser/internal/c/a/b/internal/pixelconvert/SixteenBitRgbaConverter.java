/*
 * Reads pixels made of four 16-bit channels, low byte first, and narrows them to one int with 8
 * bits per channel. Red, green and blue go through JavaImageHelper.as8BitColorComponent, and alpha
 * goes through the inherited combineComponents.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.lib.drawing.core.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;

public class SixteenBitRgbaConverter extends AbstractSixteenBitConverter {
    public SixteenBitRgbaConverter(Bitmap2 bitmap, LockRegion region, Context context) {
        super(bitmap, region, context);
    }

    @Override
    protected int readPixel(SampleStream stream) {
        int r1 = stream.readByte() & 0xFF;
        int r2 = stream.readByte() & 0xFF;
        int g1 = stream.readByte() & 0xFF;
        int g2 = stream.readByte() & 0xFF;
        int b1 = stream.readByte() & 0xFF;
        int b2 = stream.readByte() & 0xFF;
        int a1 = stream.readByte() & 0xFF;
        int a2 = stream.readByte() & 0xFF;

        int r = JavaImageHelper.as8BitColorComponent(r2 << 8 | r1) & 0xFF;
        int g = JavaImageHelper.as8BitColorComponent(g2 << 8 | g1) & 0xFF;
        int b = JavaImageHelper.as8BitColorComponent(b2 << 8 | b1) & 0xFF;
        int a = combineComponents(a1, a2);

        // Red ends in the lowest byte, followed by green and blue, with alpha on top. For example,
        // r 0x11, g 0x22, b 0x33 and a 0xFF give 0xFF332211.
        return a << 24 | b << 16 | g << 8 | r;
    }
}
