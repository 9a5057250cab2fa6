/*
 * Base for writers that copy a region of a BufferedImage into a new raw byte array wrapped in
 * BitmapData2. toRawImage first validates the region and the target format. It then fills the
 * array either with a subclass's raw copy, when source and target formats match, or pixel by pixel
 * through toPixelValue and writePixel. Subclasses supply those three hooks, and the region fields
 * are shared with them.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.locker.AbstractPixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.locker.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.pixelio.PixelOutput;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class RasterPixelWriter extends AbstractPixelWriter implements PixelWriter  {
    protected RasterPixelWriter(Bitmap3 image, BrowsingContext ctx) {
        super(image, ctx);
    }

    @Override
    public BitmapData2 toRawImage(boolean fastCopy) {
        checkFormat();
        // The array holds dctTransform bytes per row for DxfValueList rows.
        final byte[] bytes = new byte[this.dctTransform * this.DxfValueList];
        // With fastCopy set, no pixels are written, so the returned data is all zero bytes.
        if (!fastCopy) {
            if (getSourceFormat() == getTargetFormat())
                fillPixels(bytes);
            else
                writeConverted(bytes);
        }
        return new BitmapData2(this.options, this.DxfValueList, getTargetFormat(), this.dctTransform, 0, bytes);
    }

    protected abstract void fillPixels(final byte[] dest);

    protected void writeConverted(byte[] dest) {
        final BufferedImage image = getImage();
        final ColorModel colorModel = image.getColorModel();
        final WritableRaster raster = image.getRaster();
        final Object sampleBuffer = createSampleBuffer(raster);
        // The same sampleBuffer is passed to getDataElements for every pixel, which fills it in
        // place.
        createPixelLoop(dest).run((i, j, x, y, writer) -> {
            int rgb = colorModel.getRGB(raster.getDataElements(x, y, sampleBuffer));
            int c = toPixelValue(rgb);
            writePixel(c, writer);
        });
    }

    protected abstract void writePixel(int value, PixelOutput writer);

    protected abstract int toPixelValue(int rgb);

    protected void checkFormat() {
        // The region must lie inside componentPixels. For example, width 100 with offsetX 90 and
        // options 20 gives 110 > 100 and throws.
        if (this.offsetX < 0
                || this.multiScan < 0
                || this.options < 1
                || this.DxfValueList < 1
                || this.offsetX + this.options > componentPixels.getWidth21()
                || this.multiScan + this.DxfValueList > componentPixels.getHeight16())
            throwInvalidFormat();

        int fmt = getTargetFormat();

        // Rejects a 0x101004 target unless the source is also 0x101004, when the channel count
        // counts as indexed.
        if (getSourceFormat() != 0x101004 && fmt == 0x101004 && isIndexedFormat(getChannelCount()))
            throwInvalidFormat();

        if (getChannelCount() == 4)
            throwInvalidFormat();

        // Any listed target format code is rejected, and all other codes pass.
        switch (fmt) {
            case 131072:
            case 2097152:
            case 262144:
            case 0:
            case 1048576:
            case 65536:
            case 0x000F:
            case 0x080000:
                throwInvalidFormat();
                break;
        }
    }

    private void throwInvalidFormat() {
        throw new ArgumentException3("Parameter 'format' is not valid");
    }
}
