/*
 * Writes pixels as four bytes in blue, green, red, alpha order, taken from packed 32-bit ARGB
 * ints. Both the packer path and the inherited per-pixel conversion path end in writePixel, so
 * they produce the same layout.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.locker.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.pixelio.PixelOutput;
import com.belvovio.parser.internal.c.a.p.internal.pixelio.PixelPacking.PixelPacker;
import com.belvovio.parser.internal.c.a.p.internal.pixelio.PixelReader;

public class Argb32PixelWriter extends RasterImageBase {
    public Argb32PixelWriter(Bitmap3 image, BrowsingContext ctx) {
        super(image, ctx);
    }

    @Override
    protected PixelPacker createSampleWriter() {
        return new PixelPacker() {
            @Override
            public void pack(PixelReader reader, PixelOutput writer) {
                // One read supplies the whole packed ARGB value for a pixel.
                int c = reader.read();
                writePixel(c, writer);
            }
        };
    }

    @Override
    protected void writePixel(int value, PixelOutput writer) {
        // Each channel is shifted down and masked, so 0x80FF2010 is written as bytes 0x10, 0x20,
        // 0xFF, 0x80.
        byte alpha = (byte) ((value >> 24) & 0xFF);
        byte red = (byte) ((value >> 16) & 0xFF);
        byte green = (byte) ((value >> 8) & 0xFF);
        byte blue = (byte) (value & 0xFF);

        writer.write(blue);
        writer.write(green);
        writer.write(red);
        writer.write(alpha);
    }

    @Override
    protected int toPixelValue(int rgb) {
        // ColorModel.getRGB already returns packed ARGB, so no conversion is needed.
        return rgb;
    }
}
