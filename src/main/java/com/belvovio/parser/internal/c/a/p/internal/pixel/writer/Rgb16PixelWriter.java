/*
 * Writes pixels for a packed target format. Blue, green and red each go through the inherited
 * encodeSample, followed by two bytes derived from alpha.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.locker.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.pixelio.PixelOutput;

public class Rgb16PixelWriter extends PackedPixelWriterBase {

    public Rgb16PixelWriter(Bitmap3 image, BrowsingContext ctx) {
        super(image, ctx);
    }

    @Override
    protected void writePixel(int value, PixelOutput writer) {
        final byte alpha = (byte) ((value >> 24) & 0xFF);
        final byte red = (byte) ((value >> 16) & 0xFF);
        final byte green = (byte) ((value >> 8) & 0xFF);
        final byte blue = (byte) (value & 0xFF);

        // Channels are emitted in blue, green, red order, so alpha is stored last.
        writeSample(writer, blue);
        writeSample(writer, green);
        writeSample(writer, red);

        // Alpha times 32 is split into a base-255 remainder and quotient. Alpha 255 gives 8160,
        // written as 0 then 32, and alpha 128 gives 4096, written as 16 then 16.
        int a = ((alpha & 0xFF) << 5);

        writer.write((byte) (a % 255));
        writer.write((byte) ((a / 255) & 0xFF));
    }

    private void writeSample(PixelOutput writer, byte blue) {
        // Writes every byte encodeSample returns, whatever channel is passed in.
        for (byte b : encodeSample(blue))
            writer.write(b);
    }

}
