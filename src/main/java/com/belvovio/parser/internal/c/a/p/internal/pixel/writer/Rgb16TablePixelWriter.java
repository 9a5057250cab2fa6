/*
 * Writes pixels by looking up each of blue, green and red, paired with alpha, in the 64K table
 * from FeatureGate. Each 16-bit entry is written high byte first, and the same two alpha bytes
 * used by the other 16-bit writer follow.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.locker.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.pixelio.PixelOutput;
import com.belvovio.parser.internal.c.a.p.internal.tables.FeatureGate;

public class Rgb16TablePixelWriter extends PackedPixelWriterBase {
    public Rgb16TablePixelWriter(Bitmap3 image, BrowsingContext ctx) {
        super(image, ctx);
    }

    @Override
    protected void writePixel(int value, PixelOutput writer) {
        final int alpha = (value >> 24) & 0xFF;
        final int red = (value >> 16) & 0xFF;
        final int green = (value >> 8) & 0xFF;
        final int blue = value & 0xFF;

        writeTableEntry(writer, blue, alpha);
        writeTableEntry(writer, green, alpha);
        writeTableEntry(writer, red, alpha);

        // Same split as in the other 16-bit writer: alpha 255 gives bytes 0 and 32.
        int a = (alpha & 0xFF) << 5;
        writer.write((byte) (a % 255));
        writer.write((byte) ((a / 255) & 0xFF));
    }

    private void writeTableEntry(PixelOutput writer, int value, int alpha) {
        // Both inputs are at most 255, so the index runs from 0 to 0xFFFF. For example, value 0x12
        // with alpha 0xFF reads entry 0x12FF.
        int c = FeatureGate.getTable()[((value << 8) | alpha) & 0xFFFF];
        writer.write((byte) ((c >> 8) & 0xFF));
        writer.write((byte) (c & 0xFF));
    }
}
