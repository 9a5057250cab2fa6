/*
 * Encodes a BufferedImage as PNG into a DataStream, which setOutput must supply before write.
 * write stores the bitspPixel and pixelFormat properties in fields. 48- and 64-bit images go
 * through DpiAwarePngWriter via an ImageOutputStream adapter. Every other image is converted to
 * ARGB if needed and encoded by PngImage2, using a header built from the color model, palette and
 * dpi properties. The default and convert metadata methods all return null.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pngwriter;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ImageOutputStreamAdapter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.ByteBits;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Chromaticity2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ColorPalette2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.ObjectItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png2.PngImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imagetype.ImageTypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pngencode.DpiAwarePngWriter;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class BufferedImagePngWriter extends ImageWriter {

    private DataStream output = null;
    /**
     * Set at the start of each write and read by needsConversion, so they describe only the image
     * currently being written.
     */
    private int pixelFormat;
    private int bitsPerPixel;

    public BufferedImagePngWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        // A null argument leaves any earlier DataStream in place, while any other non-DataStream
        // type is rejected.
        if (output instanceof DataStream) {
            this.output = (DataStream) output;
        } else if (output != null) {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) { return null; }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) { return null; }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) { return null; }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) { return null; }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (output == null) {
            throw new InvalidOperationException("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        BufferedImage renderedImage = (BufferedImage) image.getRenderedImage();

        // Missing properties fall back to the color model's pixel size and to 139273; present
        // values must be Integers for the casts to succeed.
        bitsPerPixel = (int) ((renderedImage.getProperty("bitspPixel").equals(BufferedImage.UndefinedProperty))
                ? (renderedImage.getColorModel().getPixelSize())
                : renderedImage.getProperty("bitspPixel"));
        pixelFormat = (int) ((renderedImage.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty))
                ? 139273
                : renderedImage.getProperty("pixelFormat"));

        // 48 and 64 bits per pixel correspond to three or four 16-bit samples, and those images
        // are handed to the JDK-based writer.
        if (bitsPerPixel == 48 || bitsPerPixel == 64) {
            writeViaPngWriter(streamMetadata, image, param);
        } else {
            encodeImage(prepareImage(renderedImage), image.getMetadata());
        }
    }

    /**
     * Marks the PNG premultiplied whenever the color model has alpha. Only TYPE_4BYTE_ABGR images
     * get an ArgbPixelSource; others pass their image type to setSize with the current color type.
     * The static writeImage then writes the PNG and header to output.
     */
    private void encodeImage(BufferedImage image, IIOMetadata metadata) {
        PngImage2 png = new PngImage2(image.getWidth(), image.getHeight());

        ObjectItem header = buildHeader(image, metadata);
        png.setHeader(header.getHeader());

        png.setPremultiplied(image.getColorModel().hasAlpha());
        if (image.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
            png.setPixelSource(new ArgbPixelSource(image, header));
        } else {
            png.setSize(png.getColorType(), ImageTypeHelper.getImageType(image));
        }

        PngImage2.writeImage(output, png, header);
    }

    /**
     * Indexed color models give color type 3, with bit depth equal to the pixel size and a palette
     * of every map entry. Direct models give type 2 or 6 depending on alpha, with bit depth from
     * the first component's size, for example 8 for an 8-bit ARGB image.
     */
    private ObjectItem buildHeader(BufferedImage image, IIOMetadata metadata) {
        ObjectItem header = new ObjectItem();
        header.setFormatVersion(1);

        if (image.getColorModel() instanceof IndexColorModel) {
            // PNG color type 3: indexed
            header.setColorType(3);
            header.setBitDepth((byte) image.getColorModel().getPixelSize());

            IndexColorModel colorModel = ((IndexColorModel) image.getColorModel());
            int[] is = new int[colorModel.getMapSize()];
            colorModel.getRGBs(is);

            header.setPalette(new ColorPalette2(is));
        } else {
            if (!image.getColorModel().hasAlpha()) {
                // PNG color type 2: truecolor
                header.setColorType(2);
                header.setBitDepth((byte) image.getColorModel().getComponentSize(0));
            } else {
                // PNG color type 6: truecolor with alpha
                header.setColorType(6);
                header.setBitDepth((byte) image.getColorModel().getComponentSize(0));
            }
        }

        // Resolution is attached only when either dpi value reads as nonzero. Defined properties
        // must be Numbers or the casts throw.
        Chromaticity2 dpi = new Chromaticity2();
        Object dpiX = image.getProperty("dpiX");
        Object dpiY = image.getProperty("dpiY");
        if (dpiX != BufferedImage.UndefinedProperty)
            dpi.setDpiX(((Number)dpiX).doubleValue());
        if (dpiY != BufferedImage.UndefinedProperty)
            dpi.setDpiY(((Number)dpiY).doubleValue());
        if (dpi.getDpiX() != 0.0 || dpi.getDpiY() != 0.0)
            header.setChromaticity(dpi);

        return header;
    }

    private BufferedImage prepareImage(BufferedImage image) {
        if (needsConversion(image)) {
            return ByteBits.convertToArgb(image);
        }

        return image;
    }

    /**
     * Same test as DpiAwarePngWriter.convertForWrite, but the matching images are converted to
     * ARGB rather than RGB.
     */
    private boolean needsConversion(BufferedImage image) {
        return bitsPerPixel == 16
                || (bitsPerPixel == 32 && image.getColorModel().getNumColorComponents() == 3 && pixelFormat == 139273)
                || pixelFormat == 8207;
    }

    /**
     * Shares this writer's provider with the new DpiAwarePngWriter, and flushes the adapter after
     * writing so buffered bytes are pushed to the DataStream before write returns.
     */
    private void writeViaPngWriter(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        ImageOutputStreamAdapter adapter = new ImageOutputStreamAdapter(output);
        DpiAwarePngWriter writer = new DpiAwarePngWriter(originatingProvider);
        writer.setOutput(adapter);
        writer.write(streamMetadata, image, param);
        adapter.flush();
    }
}
