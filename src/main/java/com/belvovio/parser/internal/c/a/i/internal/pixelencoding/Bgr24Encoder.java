/*
 * Writes ARGB pixels back into 24-bit rows as blue, green and red bytes, dropping alpha. Despite
 * its name, unpackRow fills the byte array from the color array.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelencoding;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.imaging.bmp.decoding.BitmapHeader;
import com.belvovio.parser.internal.imaging.bmp.decoding.PackedBitmapDecoder;
import com.belvovio.parser.internal.imaging.bmp.decoding.ScanLayout;

public class Bgr24Encoder extends PackedBitmapDecoder {
    public Bgr24Encoder(BitmapHeader bmpInfoHeader, StreamContainer bmpStream) {
        super(bmpInfoHeader, bmpStream, null);
    }

    @Override
    protected void unpackRow(byte[] data, int[] colors, Rectangle bounds, ScanLayout scanLayout) {
        int height = bounds.getHeight();
        int width = bounds.getWidth();
        int colorIndex = 0;
        for (int i = 0; i < height; i++) {
            // Each row starts at a stride multiple; the bytes after a row's last pixel are left as
            // they are.
            int dataIndex = scanLayout.getStride() * i;
            for (int j = 0; j < width; j++) {
                int color = colors[colorIndex++];
                // The color 0xFF302010 is written as 0x10, 0x20, 0x30.
                data[dataIndex++] = (byte) ((color) & 0xff);
                data[dataIndex++] = (byte) ((color >> 8) & 0xff);
                data[dataIndex++] = (byte) ((color >> 16) & 0xff);
            }
        }
    }
}
