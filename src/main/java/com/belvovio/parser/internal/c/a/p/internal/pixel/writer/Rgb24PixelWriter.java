/*
 * Writes three-channel pixels in blue, green, red order. The packer path reads three samples and
 * emits each one as two little-endian bytes from its low 16 bits. The conversion path drops alpha
 * from the ARGB value and encodes each 8-bit channel through the inherited encodeSample.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.locker.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.pixelio.PixelOutput;
import com.belvovio.parser.internal.c.a.p.internal.pixelio.PixelPacking.PixelPacker;

public class Rgb24PixelWriter extends BytePixelWriterBase {

    public Rgb24PixelWriter(Bitmap3 image, BrowsingContext ctx) {
        super(image, ctx);
    }

    @Override
    protected PixelPacker createSampleWriter() {
        // Samples are read in red, green, blue order but written in reverse, each as its low byte
        // and then its high byte.
        return (r, w) -> {
            int red = r.read();
            int green = r.read();
            int blue = r.read();

            w.write((byte) (blue & 0xFF));
            w.write((byte) (blue >> 8 & 0xFF));

            w.write((byte) (green & 0xFF));
            w.write((byte) (green >> 8 & 0xFF));

            w.write((byte) (red & 0xFF));
            w.write((byte) (red >> 8 & 0xFF));
        };
    }

    @Override
    protected void writePixel(int value, PixelOutput writer) {
        // The top eight bits holding alpha are ignored.
        final byte red = (byte) ((value >> 16) & 0xFF);
        final byte green = (byte) ((value >> 8) & 0xFF);
        final byte blue = (byte) (value & 0xFF);

        for (byte b : encodeSample(blue))
            writer.write(b);
        for (byte b : encodeSample(green))
            writer.write(b);
        for (byte b : encodeSample(red))
            writer.write(b);
    }

}
