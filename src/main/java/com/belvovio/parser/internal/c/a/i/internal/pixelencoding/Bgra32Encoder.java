/*
 * Writes ARGB pixels as four bytes each, in the order blue, green, red, alpha. The bytes form one
 * contiguous run of width times height pixels from index 0, with no per-row stride.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelencoding;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.imaging.bmp.decoding.BitmapHeader;
import com.belvovio.parser.internal.imaging.bmp.decoding.PackedBitmapDecoder;
import com.belvovio.parser.internal.imaging.bmp.decoding.ScanLayout;

public class Bgra32Encoder extends PackedBitmapDecoder {
    public Bgra32Encoder(BitmapHeader bmpInfoHeader, StreamContainer bmpStream) {
        super(bmpInfoHeader, bmpStream, null);
    }

    @Override
    protected void unpackRow(byte[] data, int[] colors, Rectangle bounds, ScanLayout scanLayout) {
        int pixelCount = bounds.getWidth() * bounds.getHeight();
        int dataIndex = 0;
        int colorIndex = 0;
        for (int i = 0; i < pixelCount; i++) {
            int color = colors[colorIndex++];
            data[dataIndex++] = (byte) ((color) & 0xff);
            data[dataIndex++] = (byte) ((color >> 8) & 0xff);
            data[dataIndex++] = (byte) ((color >> 16) & 0xff);
            // The cast keeps the low eight bits of the shifted value, so the sign from the
            // arithmetic shift does not matter: 0x80302010 ends with byte 0x80.
            data[dataIndex++] = (byte) ((color >> 24));
        }
    }
}
