/*
 * Decodes 64-bit pixels made of four little-endian 16-bit samples, read as red, green, blue and
 * alpha. writeRaster stores the full samples in four buffer elements. writeImage narrows them to
 * one 8-bit-per-channel ARGB value for setRGB and derives alpha with a formula of its own.
 */
package com.belvovio.parser.internal.c.a.p.internal.decoders;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.numerics.SampleMath;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormat;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

@Deprecated
public class Rgba64Decoder extends DecoderBase {

    public Rgba64Decoder(Bitmap3 image, PixelFormat targetFormat, BitmapData2 imageData) {
        super(image, targetFormat, imageData);
    }

    @Override
    protected void writeRaster() {
        DataBuffer db = this.getDataBuffer();
        byte[] data = this.getRawBytes();
        int ind = 0;
        int r, g, b, a;
        int p = this.getStartIndex();
        final int stride = this.getRowStride();

        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                r = ((data[ind + 1] & 0xFF) << 8) | (data[ind] & 0xFF); ind += 2;
                g = ((data[ind + 1] & 0xFF) << 8) | (data[ind] & 0xFF); ind += 2;
                b = ((data[ind + 1] & 0xFF) << 8) | (data[ind] & 0xFF); ind += 2;
                a = ((data[ind + 1] & 0xFF) << 8) | (data[ind] & 0xFF); ind += 2;
                // The elements are written blue, green, red, alpha, which reverses the order of
                // the first three source samples.
                db.setElem(p++, b);
                db.setElem(p++, g);
                db.setElem(p++, r);
                db.setElem(p++, a);

            }
            ind += this.rowPadding;
            p += stride;

        }

    }

    @Override
    protected void writeImage() {
        BufferedImage image = this.getBufferedImage();
        byte[] data = this.getRawBytes();
        int ind = 0, argb;

        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                // Each color sample goes through SampleMath.clamp and keeps its low 8 bits, with
                // the first sample in bits 0 to 7, the second in bits 8 to 15 and the third in
                // bits 16 to 23.
                argb = SampleMath.clamp(((data[ind + 1] & 0xFF) << 8) | (data[ind] & 0xFF)) & 0xFF;
                ind += 2;

                argb |= (SampleMath.clamp(((data[ind + 1] & 0xFF) << 8) | (data[ind] & 0xFF)) & 0xFF) << 8;
                ind += 2;

                argb |= (SampleMath.clamp(((data[ind + 1] & 0xFF) << 8) | (data[ind] & 0xFF)) & 0xFF) << 16;
                ind += 2;

                int ai;
                // Alpha weights the high byte by 255 rather than 256: bytes 0x00, 0x01 give 255,
                // and shifting right by 5 then yields an alpha of 7.
                ai = (data[ind + 1] & 0xFF) * 0xFF + (data[ind] & 0xFF);
                ind += 2;

                // If the value is still above 255 after the shift, it goes through
                // SampleMath.clamp instead. Bytes 0xFF, 0xFF give 65280, which is 2040 after the
                // shift, so clamp decides the result.
                if ((ai >> 5) > 255) {
                    ai = SampleMath.clamp(ai) & 0xFF;
                } else {
                    ai = (ai >> 5) & 0xFF;
                }
                argb |= ai << 24;

                image.setRGB(this.x + x, this.y + y, argb);

            }

            ind += this.rowPadding;
        }

    }

}
