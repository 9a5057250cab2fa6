/*
 * Decodes rows of Lab pixels by adding each of three source bytes onto a running total, reading
 * three bytes per pixel and stepping by bytesPerPixel, then converts the totals with labToRgb
 * inherited from Brush2. The totals survive between calls, and skipRow advances them over clipped
 * pixels so that decoding later in the same row starts from the right values.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.internal.conversion.TypeUtils;

/**
 * Reads three-component Lab pixels whose components are stored as differences added to an accumulator.
 * The accumulator is reset at the start of a row and carries the accumulated value from pixel to pixel.
 */
public class AccumulatingPixelWriter extends Brush2 {
    private byte r;
    private byte g;
    private byte b;
    
    public AccumulatingPixelWriter(int bitsPerPixel, int width, int height, Rectangle e) {
        super(bitsPerPixel, width, height, e.Clone());
    }

    @Override
    protected void decodeRow(Object destination, int[] destPos, BufferCollection source, int sourcePos, int bitOffset, int pixels) {

        int[] pixelsArray = TypeUtils.cast(destination, int[].class);

        // a and f stay signed bytes, so they reach labToRgb in the range -128 to 127.
        int x = r & 0xFF;
        byte a = g;
        byte f = b;
        for (int i = 0; i < pixels; i++) {
            // Byte addition wraps modulo 256: a total of 250 plus a stored 10 gives 4.
            byte x1 = (byte) ((source.getByte(sourcePos) & 0xFF) + x);
            x = x1 & 0xFF;
            // Only the first total is rescaled, from 0–255 to 0–100, to serve as L.
            byte L = TypeUtils.toByte(0.5 + (100.0 * x) / 255);

            a = (byte) ((source.getByte(sourcePos + 1) & 0xFF) + (a & 0xFF));

            f = (byte) ((source.getByte(sourcePos + 2) & 0xFF) + (f & 0xFF));

            int pixel = super.labToRgb(L, a, f);
            pixelsArray[destPos[0]++] = pixel;

            sourcePos += this.bytesPerPixel;
        }

        // Writing the totals back lets the next call for the same row continue from them.
        r = (byte) x;
        g = a;
        b = f;
    }

    @Override
    protected void reset() {
        r = (byte) 0x00;
        g = (byte) 0x00;
        b = (byte) 0x00;
    }

    @Override
    protected void skipRow(BufferCollection source, int sourcePos, int bitOffset, int pixels) {
        int a = r & 0xFF;
        int i = g & 0xFF;
        int x = b & 0xFF;
        for (int j = 0; j < pixels; j++) {
            byte c = (byte) ((source.getByte(sourcePos) & 0xFF) + a);
            a = c & 0xFF;

            c = (byte) ((source.getByte(sourcePos + 1) & 0xFF) + i);
            i = c & 0xFF;

            c = (byte) ((source.getByte(sourcePos + 2) & 0xFF) + x);
            x = c & 0xFF;

            sourcePos += this.bytesPerPixel;
        }

        r = (byte) a;
        g = (byte) i;
        b = (byte) x;
    }
}
