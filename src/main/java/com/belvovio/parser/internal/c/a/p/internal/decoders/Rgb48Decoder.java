/*
 * Decodes 48-bit pixels made of three little-endian 16-bit samples. writeRaster stores the full
 * 16-bit samples in three consecutive buffer elements. writeImage narrows each sample to 8 bits
 * and packs an opaque color for setRGB. Both writers skip the rowPadding bytes that follow each
 * source row.
 */
package com.belvovio.parser.internal.c.a.p.internal.decoders;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.numerics.SampleMath;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormat;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

@Deprecated
public class Rgb48Decoder extends DecoderBase {

    public Rgb48Decoder(Bitmap3 image, PixelFormat targetFormat, BitmapData2 imageData) {
        super(image, targetFormat, imageData);
    }

    @Override
    protected void writeRaster() {
        DataBuffer db = this.getDataBuffer();
        byte[] data = this.getRawBytes();
        int ind = 0;
        int r, g, b;
        int p = this.getStartIndex();
        final int stride = this.getRowStride();

        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                // The byte at ind is the low half, so bytes 0x34, 0x12 give the sample 0x1234.
                r = ((data[ind + 1] & 0xFF) << 8) | (data[ind] & 0xFF); ind += 2;
                g = ((data[ind + 1] & 0xFF) << 8) | (data[ind] & 0xFF); ind += 2;
                b = ((data[ind + 1] & 0xFF) << 8) | (data[ind] & 0xFF); ind += 2;

                db.setElem(p++, r);
                db.setElem(p++, g);
                db.setElem(p++, b);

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
                // Each sample goes through SampleMath.clamp and keeps only its low 8 bits: the
                // first sample fills bits 0 to 7, the second bits 8 to 15 and the third bits 16 to
                // 23.
                argb = SampleMath.clamp(((data[ind + 1] & 0xFF) << 8) | (data[ind] & 0xFF)) & 0xFF;
                ind += 2;
                argb |= (SampleMath.clamp(((data[ind + 1] & 0xFF) << 8) | (data[ind] & 0xFF)) & 0xFF) << 8;
                ind += 2;
                argb |= (SampleMath.clamp(((data[ind + 1] & 0xFF) << 8) | (data[ind] & 0xFF)) & 0xFF) << 16;
                ind += 2;

                // The source has no alpha channel, so every pixel is made fully opaque.
                image.setRGB(this.x + x, this.y + y, 0xFF000000 | argb);

            }

            ind += this.rowPadding;
        }

    }

}
