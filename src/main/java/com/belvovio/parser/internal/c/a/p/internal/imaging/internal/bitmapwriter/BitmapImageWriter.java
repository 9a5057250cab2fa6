/*
 * An ImageIO ImageWriter that encodes an IIOImage into a DataStream, which setOutput must supply
 * before write is called. write first turns the image into a JpegInfo through toPixelData, which
 * takes pixels either from ObjectItem metadata, with the byte handling chosen by colour type, or
 * by plain extraction. It then attaches a resolution read from the image's dpiX and dpiY
 * properties. Next it picks TiffOptions and overrides their quality from the image's
 * encoderParameters property. Finally it passes everything to ClassAndKeyItem.write through a
 * RasterDataWriter that is disposed whether or not the write succeeds.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmapwriter;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ImageResolution;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.JpegInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.RasterDataWriter;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ByteBits;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion.CmykColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelaccess.PixelExtractor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.TiffOptions;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class BitmapImageWriter extends ImageWriter {

    /**
     * An encoderParameters entry whose key's toString equals this string supplies the quality
     * value.
     */
    private final String encoderParamGuid = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";

    /**
     * Stays null until setOutput receives a DataStream, and write refuses to run while it is null.
     */
    private DataStream output;

    public BitmapImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        // null is accepted and clears the output; any other non-DataStream type is rejected.
        if (output == null || output instanceof DataStream) {
            this.output = (DataStream)output;
        }
        else {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Metadata made here is an ObjectItem, so images written with it take the ObjectItem
        // branch in toPixelData.
        return new ObjectItem(null);
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (output == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // Pixel conversion runs before the RasterDataWriter exists, so a failure here leaves
        // nothing to dispose.
        final JpegInfo info = toPixelData(image);
        final RasterDataWriter writer = new RasterDataWriter(output);
        try {
            writer.begin();
            TiffOptions opt = null;
            // Without options in the info, default TiffOptions are used; otherwise the info's own
            // options get their photometric and compression overwritten from the info.
            if (info.getOptions() == null) {
                opt = new TiffOptions();
            } else {
                opt = info.getOptions();
                opt.setPhotometric(info.getPhotometric());
                opt.setCompression(info.getCompression());
            }

            // Applied after the options are chosen, so a quality found in the image properties
            // replaces whatever the options already held.
            applyEncoderParameters(image.getRenderedImage(), opt);

            ClassAndKeyItem.write(info, writer.getOutput(), info.getResolution(), info.getPixelFormat(), opt);
        } finally {
            writer.dispose();
        }
    }

    private JpegInfo toPixelData(IIOImage image) {
        // The rendered image is later cast to BufferedImage, so any other RenderedImage type fails
        // with a ClassCastException.
        final RenderedImage renderedImage = image.getRenderedImage();
        final IIOMetadata metadata = image.getMetadata();
        final int width = renderedImage.getWidth();
        final int height = renderedImage.getHeight();

        JpegInfo info;
        int[] pixels = null;
        if (metadata != null && metadata instanceof ObjectItem) {
            info = ((ObjectItem)metadata).getInfo();
            pixels = extractPixels((BufferedImage)renderedImage, info);
            // The extracted pixels are stored over the whole image, the rectangle from (0, 0) to
            // (width, height).
            info.setPixels(new Rectangle2(0, 0, width, height), pixels);
        } else {
            pixels = PixelExtractor.extract((BufferedImage)renderedImage);
            info = new JpegInfo(width, height, pixels);
        }

        // Built after the info is chosen so it can start from a resolution the metadata already
        // carried.
        ImageResolution res = buildResolution(info, renderedImage);
        info.setResolution(res);

        return info;
    }

    private void applyEncoderParameters(final RenderedImage renderedImage, TiffOptions opt) {
        final Object encoderParameters = renderedImage.getProperty("encoderParameters");
        // An absent property comes back as UndefinedProperty and leaves the options untouched;
        // each entry must be an Object[] whose second element is an Integer, and if several keys
        // match, the last one wins.
        if (!encoderParameters.equals(BufferedImage.UndefinedProperty)) {
            // each entry is a { key, value } pair
            for (Object param : (Object[])encoderParameters) {
                Object[] paramData = (Object[])param;
                if (paramData[0].toString().equals(encoderParamGuid)) {
                    opt.setQuality((Integer)paramData[1]);
                }
            }
        }
    }

    private ImageResolution buildResolution(JpegInfo info, RenderedImage renderedImage) {
        ImageResolution res = info.getResolution();
        if (res == null) {
            // With no existing resolution, a fresh ImageResolution collects whatever DPI values
            // are present.
            res = new ImageResolution();
        }

        Object dpiX = renderedImage.getProperty("dpiX");
        Object dpiY = renderedImage.getProperty("dpiY");
        if (dpiX != BufferedImage.UndefinedProperty) {
            // shortValue truncates, so a dpiX of 96.7f is stored as 96.
            res.setDpiX(((Float)dpiX).shortValue());
        }
        if (dpiY != BufferedImage.UndefinedProperty) {
            res.setDpiY(((Float)dpiY).shortValue());
        }
        // The unit becomes 1 when at least one DPI property is present; when both are absent, any
        // unit already on the resolution is kept.
        if (!(dpiX == BufferedImage.UndefinedProperty && dpiY == BufferedImage.UndefinedProperty)) {
            res.setUnit((byte)0x01);
        }
        return res;
    }

    /**
     * The two byte paths read the raster's DataBufferByte directly and assume four consecutive
     * bytes per pixel, row by row; other colour types, or ByteBits not being supported, fall
     * through to PixelExtractor.
     */
    private int[] extractPixels(BufferedImage image, JpegInfo info) {
        final int width = image.getWidth();
        final int height = image.getHeight();

        if (isArgbFormat(info)) {
            // four inverted bytes per pixel packed into one int
            final int[] pixels = new int[height * width];
            final byte[] rawBuf = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
            int pi = 0, bi = 0;
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    int c, m, y, k;
                    c = 255 - (rawBuf[bi++] & 0xFF);
                    m = 255 - (rawBuf[bi++] & 0xFF);
                    y = 255 - (rawBuf[bi++] & 0xFF);
                    k = 255 - (rawBuf[bi++] & 0xFF);
                    pixels[pi++] = ((c << 24) | (m << 16) | (y << 8) | k);
                }
            }
            return pixels;
        }
        else if (isCmykFormat(info)) {
            CmykColorSpace cspc = new CmykColorSpace();
            final int[] pixels = new int[height * width];
            final byte[] rawBuf = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
            int pi = 0, bi = 0;

            // Both buffers are reused for every pixel, so convert's output must be consumed before
            // the next pixel overwrites it.
            byte[] inBuf = new byte[4];
            byte[] outBuf = new byte[4];

            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    inBuf[0] = (byte)(255 - (rawBuf[bi++] & 0xFF));
                    inBuf[1] = (byte)(255 - (rawBuf[bi++] & 0xFF));
                    inBuf[2] = (byte)(255 - (rawBuf[bi++] & 0xFF));
                    inBuf[3] = (byte)(255 - (rawBuf[bi++] & 0xFF));
                    cspc.convert(inBuf, 0, outBuf, 0);
                    pixels[pi++] = ((outBuf[0] & 0xFF) << 24) | ((outBuf[1] & 0xFF) << 16) | ((outBuf[2] & 0xFF) << 8) | (outBuf[3] & 0xFF);
                    // Each converted pixel sets photometric 2 on the info's options, which write
                    // later copies over the info's photometric when those options are used.
                    info.getOptions().setPhotometric(0x02);
                }
            }
            return pixels;
        }
        else {
            return PixelExtractor.extract(image);
        }
    }

    /**
     * Colour type 2 selects the path that inverts the four bytes and packs them as they are.
     */
    protected static boolean isArgbFormat(JpegInfo info) {
        return ByteBits.isSupported() && info.getOptions().getColorType() == 2;
    }

    /**
     * Colour type 3 selects the path that inverts the bytes and sends them through CmykColorSpace
     * before packing.
     */
    protected static boolean isCmykFormat(JpegInfo info) {
        return ByteBits.isSupported() && info.getOptions().getColorType() == 3;
    }
}
