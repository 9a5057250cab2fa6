/*
 * Copies 24-bit pixels of three bytes each into the destination image. It writes them either
 * unchanged into the data buffer or as opaque packed colors through setRGB, and skips rowPadding
 * source bytes after each row.
 */
package com.belvovio.parser.internal.c.a.p.internal.decoders;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormat;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

@Deprecated
public class Rgb24Decoder extends DecoderBase {

    public Rgb24Decoder(Bitmap3 image, PixelFormat targetFormat, BitmapData2 imageData) {
        super(image, targetFormat, imageData);
    }

    @Override
    protected void writeRaster() {
        DataBuffer db = this.getDataBuffer();
        byte[] data = this.getRawBytes();
        int ind = 0;
        int p = this.getStartIndex();
        final int stride = this.getRowStride();

        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                // The three bytes go to consecutive elements in source order, with no reordering
                // and no check of the buffer's data type.
                db.setElem(p++, data[ind++] & 0xFF);
                db.setElem(p++, data[ind++] & 0xFF);
                db.setElem(p++, data[ind++] & 0xFF);

            }
            ind += this.rowPadding;
            p += stride;

        }


    }

    @Override
    protected void writeImage() {
        BufferedImage image = this.getBufferedImage();
        byte[] data = this.getRawBytes();
        int ind = 0;
        int r, g, b;

        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                r = data[ind++] & 0xFF;
                g = data[ind++] & 0xFF;
                b = data[ind++] & 0xFF;
                // The first byte lands in bits 0 to 7, the second in bits 8 to 15 and the third in
                // bits 16 to 23, with alpha forced to 255, so bytes 0x11, 0x22, 0x33 give
                // 0xFF332211.
                image.setRGB(this.x + x, this.y + y, 0xFF000000 | (r & 0xFF) | ((g & 0xFF) << 8) | ((b & 0xFF) << 16));

            }
            ind += this.rowPadding;

        }
    }

}
