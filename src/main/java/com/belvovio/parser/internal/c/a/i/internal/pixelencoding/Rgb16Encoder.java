/*
 * Writes ARGB pixels as 16-bit little-endian 5-5-5 values, with blue in bits 0 to 4, green in 5 to
 * 9 and red in 10 to 14. Alpha is dropped and bit 15 stays 0.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelencoding;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.imaging.bmp.decoding.BitmapHeader;
import com.belvovio.parser.internal.imaging.bmp.decoding.PackedBitmapDecoder;
import com.belvovio.parser.internal.imaging.bmp.decoding.ScanLayout;

public class Rgb16Encoder extends PackedBitmapDecoder {
    public Rgb16Encoder(BitmapHeader bmpInfoHeader, StreamContainer bmpStream) {
        super(bmpInfoHeader, bmpStream, null);
    }

    @Override
    protected void unpackRow(byte[] data, int[] colors, Rectangle bounds, ScanLayout scanLayout) {
        final int mask5 = 0x1F; // 5 bits mask
        final double scale5 = 8.225806451612904; // 255 / 31

        int height = bounds.getHeight();
        int width = bounds.getWidth();
        int colorIndex = 0;
        for (int i = 0; i < height; i++) {
            int dataIndex = scanLayout.getStride() * i;
            for (int j = 0; j < width; j++) {
                int color = colors[colorIndex++];
                // Dividing by 255/31 and adding 0.5 before truncation rounds to the nearest step:
                // 255 gives 31 and 128 gives 16.
                int blue = (int) (((color & 0xff) / scale5) + 0.5);
                int green = (int) ((((color >> 8) & 0xff) / scale5) + 0.5);
                int red = (int) ((((color >> 16) & 0xff) / scale5) + 0.5);

                int value16 = (blue & mask5) | ((green & mask5) << 5) | ((red & mask5) << 10);
                data[dataIndex++] = (byte) (value16 & 0xff);
                // Pure red, 0xFFFF0000, gives 0x7C00, which is written as 0x00 then 0x7C.
                data[dataIndex++] = (byte) ((value16 & 0xFF00) >> 8);
            }
        }
    }
}
