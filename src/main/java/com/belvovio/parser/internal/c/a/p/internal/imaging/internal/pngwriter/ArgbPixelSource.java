/*
 * Supplies the pixels of a 4-byte ABGR BufferedImage to the PNG encoding pipeline as raw RGBA
 * bytes. The constructor describes that data in a RawDataSettings2, holding the value of
 * header.getHeader() as palette and a 32-bit RGBA pixel format, which callers obtain through
 * getRawDataSettings. loadRawData then reorders the whole image buffer and hands it to the sink.
 * Per-region loading through loadPixels throws instead.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pngwriter;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.MetricsHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.ObjectItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.ImageSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.PixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.PixelSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png2.PngColorType;
import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class ArgbPixelSource implements PixelSource {

    private final BufferedImage pixelImage;
    private final RawDataSettings2 pixelData;

    public ArgbPixelSource(BufferedImage pixelImage, ObjectItem header) {
        this.pixelImage = pixelImage;
        this.pixelData = new RawDataSettings2();

        pixelData.setPalette(header.getHeader());
        pixelData.setPixelFormat(MetricsHelper.rgba32Bpp());
    }

    /**
     * Maps the header's PNG color type and bit depth to a pixel format, and forceRgba overrides
     * everything. Grayscale, indexed and gray-with-alpha become an indexed format of 1, 2, 4 or 8
     * bits; truecolor becomes rgb32Bpp and truecolor with alpha becomes rgba32Bpp. Any other bit
     * depth or color type throws ArgumentException.
     */
    private MetricsHelper chooseColorType(ObjectItem header, boolean forceRgba) {
        if (forceRgba) {
            return MetricsHelper.rgba32Bpp();
        }

        switch (header.getColorType()) {
            case 0: // grayscale
                // fall-through
            case 3: // indexed
                // fall-through
            case 4: // grayscale with alpha
                // Masking with 0xFF reads the byte depth as unsigned; a depth of 16 matches no
                // branch and reaches the throw.
                int i = header.getBitDepth() & 0xFF;
                if (i == 1) return MetricsHelper.rgbIndexed1Bpp();
                if (i == 2) return MetricsHelper.rgbIndexed2Bpp();
                if (i == 4) return MetricsHelper.rgbIndexed4Bpp();
                if (i == 8) return MetricsHelper.rgbIndexed8Bpp();
                throw new ArgumentException("Unexpected Png.BitDepth: " + String.valueOf(i));
            case 2: // truecolor
                return MetricsHelper.rgb32Bpp();
            case 6: // truecolor with alpha
                return MetricsHelper.rgba32Bpp();
            default:
                throw new ArgumentException("Unexpected PngColorType: " + EnumBase.getName(PngColorType.class, header.getColorType()));
        }
    }

    @Override
    public void loadPixels(Rectangle2 rectangle, PixelProcessor pixelProcessor) {
        throw new NotImplementedException("Contoso PNG load pixels is not supported");
    }

    @Override
    public boolean hasRawData() {
        // Raw data is the only way this source delivers pixels, since loadPixels throws.
        return true;
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        return pixelData;
    }

    @Override
    public void loadRawData(Rectangle2 rectangle, RawDataSettings2 rawDataSettings2, ImageSink output) {
        // The raster must be backed by a DataBufferByte, as TYPE_4BYTE_ABGR images are. The whole
        // buffer is converted whatever the rectangle, and the rectangle is passed to the sink with
        // it.
        byte[] data = ((DataBufferByte) pixelImage.getRaster().getDataBuffer()).getData();

        // reorder ABGR bytes to RGBA
        byte[] bs = new byte[data.length];
        // Reverses each 4-byte group. For example, the bytes A,B,G,R = 10,20,30,40 become
        // 40,30,20,10, which is R,G,B,A.
        for (int i = 0; i < data.length; i += 4) {
            bs[i] = data[i + 3];
            bs[i + 1] = data[i + 2];
            bs[i + 2] = data[i + 1];
            bs[i + 3] = data[i];
        }

        output.loadRawData(rectangle, bs, new Point2(), new Point2());
    }
}
