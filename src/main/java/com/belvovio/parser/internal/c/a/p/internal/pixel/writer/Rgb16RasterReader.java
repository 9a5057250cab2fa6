/*
 * Decodes 6-byte pixels holding three 16-bit channels, stored blue, green, red, each low byte
 * first. The converter writes the three full 16-bit values to the IntWriter as red, green, blue.
 * readPixel instead reduces each channel to 8 bits with BitDepthConversions.to8Bit and packs an
 * opaque ARGB integer.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.depth.BitDepthConversions;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.output.PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.raster.ByteReader;
import com.belvovio.parser.internal.c.a.p.internal.raster.IntWriter;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelConverters;

public class Rgb16RasterReader extends PixelUnlocker {

    public Rgb16RasterReader(Bitmap3 bitmap, PixelWriter pixelWriter,
            BitmapData2 destData) {
        super(bitmap, pixelWriter, destData);
    }

    @Override
    protected PixelConverters.Converter createConverter() {
        return new PixelConverters.Converter() {

            @Override
            public void convert(IntWriter writer, ByteReader reader) {
                int b1 = reader.readByte() & 0xFF;
                int b2 = reader.readByte() & 0xFF;
                int g1 = reader.readByte() & 0xFF;
                int g2 = reader.readByte() & 0xFF;
                int r1 = reader.readByte() & 0xFF;
                int r2 = reader.readByte() & 0xFF;

                // The low byte comes first, so r1 = 0x34 and r2 = 0x12 give red 0x1234.
                int red = (r2) << 8 | r1;
                int green = (g2) << 8 | g1;
                int blue = (b2) << 8 | b1;

                // There are three separate writes per pixel, in red, green, blue order, unlike the
                // single packed value that readPixel returns.
                writer.write(red);
                writer.write(green);
                writer.write(blue);
            }
        };
    }

    @Override
    protected int readPixel(ByteReader reader) {
        int b1 = reader.readByte() & 0xFF;
        int b2 = reader.readByte() & 0xFF;
        int g1 = reader.readByte() & 0xFF;
        int g2 = reader.readByte() & 0xFF;
        int r1 = reader.readByte() & 0xFF;
        int r2 = reader.readByte() & 0xFF;

        int r = BitDepthConversions.to8Bit((r2) << 8 | r1) & 0xFF;
        int g = BitDepthConversions.to8Bit((g2) << 8 | g1) & 0xFF;
        int b = BitDepthConversions.to8Bit((b2) << 8 | b1) & 0xFF;

        // Alpha is fixed at 0xFF, since none of the six bytes read carries alpha.
        return (int) 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
