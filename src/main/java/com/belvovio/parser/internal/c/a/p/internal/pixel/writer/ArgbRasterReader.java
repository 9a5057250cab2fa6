/*
 * Decodes 4-byte pixels stored as blue, green, red, alpha into packed ARGB integers. The converter
 * writes each result to an IntWriter, and readPixel returns it. Both read exactly four bytes from
 * the ByteReader per pixel.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.output.PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.raster.ByteReader;
import com.belvovio.parser.internal.c.a.p.internal.raster.IntWriter;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelConverters;

public class ArgbRasterReader extends PixelUnlocker {

    public ArgbRasterReader(Bitmap3 bitmap, PixelWriter pixelWriter,
            BitmapData2 destData) {
        super(bitmap, pixelWriter, destData);
    }

    @Override
    protected PixelConverters.Converter createConverter() {
        return new PixelConverters.Converter() {

            @Override
            public void convert(IntWriter writer, ByteReader reader) {
                int b = reader.readByte() & 0xFF;
                int g = reader.readByte() & 0xFF;
                int r = reader.readByte() & 0xFF;
                int a = reader.readByte() & 0xFF;
                // Bytes 0x10,0x20,0x30,0x40 give 0x40302010.
                writer.write((a << 24) | (r << 16) | (g << 8) | b);
            }
        };
    }

    @Override
    protected int readPixel(ByteReader reader) {
        // Unlike the converter, this path can force alpha to 255, depending on getPixelFormat().
        int b = reader.readByte() & 0xFF;
        int g = reader.readByte() & 0xFF;
        int r = reader.readByte() & 0xFF;
        int a = reader.readByte() & 0xFF;
        // This pixel format ignores the stored alpha byte.
        if (getPixelFormat() == 139273) {
            a = 255;
        }
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

}
