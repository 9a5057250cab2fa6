/*
 * Copies 32-bit pixels stored as blue, green, red, alpha bytes from the bitmap data into the
 * target image. It either writes them element by element into the image's data buffer or passes
 * packed ARGB values to setRGB. DecoderBase.decode picks which of the two writers runs, and both
 * skip rowPadding source bytes after each row.
 */
package com.belvovio.parser.internal.c.a.p.internal.decoders;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormat;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

@Deprecated
public class Argb32Decoder extends DecoderBase {

    public Argb32Decoder(Bitmap3 image, PixelFormat targetFormat, BitmapData2 imageData) {
        super(image, targetFormat, imageData);
    }

    @Override
    protected void writeRaster() {
        DataBuffer db = this.getDataBuffer();
        // A byte buffer takes one element per channel, while any other buffer type takes all four
        // channels packed into one int element.
        boolean isByteBuf = db.getDataType() == DataBuffer.TYPE_BYTE;

        byte[] data = this.getRawBytes();
        int ind = 0;
        int a, r, g, b;
        int p = this.getStartIndex();
        final int stride = this.getRowStride();

        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                b = data[ind++] & 0xFF;
                g = data[ind++] & 0xFF;
                r = data[ind++] & 0xFF;
                a = data[ind++] & 0xFF;
                if (isByteBuf) {
                    db.setElem(p++, a);
                    db.setElem(p++, b);
                    db.setElem(p++, g);
                    db.setElem(p++, r);
                } else {
                    // Bytes 0x10, 0x20, 0x30, 0x40 give b=0x10, g=0x20, r=0x30, a=0x40, so the
                    // packed element is 0x40302010.
                    db.setElem(p++,
                            (a << 24) |
                                    (r << 16) |
                                    (g << 8) |
                                    (b));
                }

            }
            ind += this.rowPadding;
            // The destination index jumps by the row stride in addition to the width*4 byte
            // elements or width int elements already written for the row.
            p += stride;

        }

    }

    @Override
    protected void writeImage() {
        BufferedImage image = this.getBufferedImage();
        byte[] data = this.getRawBytes();
        int ind = 0;
        int a, r, g, b;

        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                b = data[ind++] & 0xFF;
                g = data[ind++] & 0xFF;
                r = data[ind++] & 0xFF;
                a = data[ind++] & 0xFF;
                // Only for target format 139273 is the source alpha dropped, which makes every
                // pixel opaque.
                if (this.getTargetFormat() == 139273) {
                    a = 255;
                }
                // this.x and this.y are the origin fields of the region, and the loop variables
                // with the same names are offsets within it.
                image.setRGB(this.x + x, this.y + y, ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF));

            }

            ind += this.rowPadding;

        }

    }

}
