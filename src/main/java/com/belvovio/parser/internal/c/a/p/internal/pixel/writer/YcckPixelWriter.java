/*
 * Copies YCCK pixel data of four bytes each through the ColorConverter taken from the image's
 * color model, writing converted bytes into the caller's array. Only the raw copy path works. The
 * packer, writeConverted, writePixel and toPixelValue all throw ArgumentException2, so a request
 * whose target format differs from the source format fails during conversion.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.locker.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.pixelio.PixelOutput;
import com.belvovio.parser.internal.c.a.p.internal.pixelio.PixelPacking.PixelPacker;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckPixelWriter extends RasterImageBase {
    private static final int BYTES_PER_PIXEL = 4;

    private ColorConverter colorSpace;

    public YcckPixelWriter(Bitmap3 image, BrowsingContext ctx) {
        super(image, ctx);
        // The cast requires the image color model's color space to be a ColorConverter; any other
        // color space throws ClassCastException here.
        this.colorSpace = (ColorConverter) image.getSupportedDimensions().getColorModel().getColorSpace();
    }

    @Override
    protected void fillPixels(byte[] dest) {
        final byte[] src = ((DataBufferByte) getDataBuffer()).getData();
        final BufferedImage image = getImage();
        // A single conversion of the whole buffer is only used when the region is the full image
        // and rows carry no extra macroBlockEncoder bytes.
        if (this.offsetX == 0 &&
                this.multiScan == 0 &&
                this.options == image.getWidth() &&
                this.DxfValueList == image.getHeight() &&
                this.macroBlockEncoder == 0) {
            // The pixel count is taken from the source buffer length divided by 4.
            colorSpace.convert(src, 0, dest, 0, src.length / BYTES_PER_PIXEL);
        } else {
            final int scanWidth = image.getWidth() * BYTES_PER_PIXEL;
            final int scanLength = this.options * BYTES_PER_PIXEL;
            // Source rows are image width times 4 bytes apart, so the region starts after
            // multiScan whole rows plus offsetX pixels.
            int srcIndex = this.offsetX * BYTES_PER_PIXEL + this.multiScan * scanWidth;
            int destIndex = 0;
            for (int i = 0; i < this.DxfValueList; i++) {
                // scanLength / 4 equals options, so each call converts one region row of pixels.
                colorSpace.convert(src, srcIndex, dest, destIndex, scanLength / BYTES_PER_PIXEL);
                srcIndex += scanWidth;
                destIndex += this.macroBlockEncoder + scanLength;
            }
        }
    }

    @Override
    protected PixelPacker createSampleWriter() {
        throw new ArgumentException2("This method must not be called!");
    }

    @Override
    protected void writeConverted(byte[] dest) {
        throw new ArgumentException2("Ycck locker can process only YCCK image");
    }

    @Override
    protected void writePixel(int color, PixelOutput writer) {
        throw new ArgumentException2("Ycck locker can process only YCCK image");
    }

    @Override
    protected int toPixelValue(int rgb) {
        throw new ArgumentException2("Ycck locker can process only YCCK image");
    }
}
