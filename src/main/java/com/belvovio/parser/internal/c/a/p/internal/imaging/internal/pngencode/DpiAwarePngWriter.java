/*
 * Extends the JDK PNG writer so that the image is first converted into a writable form. Its PNG
 * metadata is then adjusted to match the converted color model, and dpi properties from the image
 * are merged in before the standard encoder runs. write reads the custom bitspPixel property,
 * unwraps PaletteData metadata, converts the image, patches the metadata and delegates to
 * super.write with a rebuilt IIOImage. setOutput keeps an ImageOutputStream-typed copy of the
 * output alongside the superclass's.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pngencode;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.ByteBits;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.color.ColorSpaces;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.logging.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metadata.PaletteData;
import com.sun.imageio.plugins.png.PNGImageWriter;
import com.sun.imageio.plugins.png.PNGMetadata;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

public class DpiAwarePngWriter extends PNGImageWriter {

    /**
     * PNG IHDR color type codes, used below when rewriting metadata for converted images.
     */
    static final int COLOR_TYPE_GRAYSCALE = 0;
    static final int COLOR_TYPE_RGB = 2;
    static final int COLOR_TYPE_PALETTE = 3;
    static final int COLOR_TYPE_GRAY_ALPHA = 4;
    static final int COLOR_TYPE_RGBA = 6;

    ImageOutputStream output = null;

    public DpiAwarePngWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        super.setOutput(output);
        this.output = (ImageOutputStream) output;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IIOException {
        BufferedImage renderedImage = (BufferedImage) image.getRenderedImage();

        Object bitsPerPixelObj = renderedImage.getProperty("bitspPixel");
        // Without a bitspPixel property the color model's pixel size is used; when present the
        // property must be an Integer or the cast throws.
        int bitsPerPixel = bitsPerPixelObj.equals(BufferedImage.UndefinedProperty) ? renderedImage.getColorModel().getPixelSize() : (int)bitsPerPixelObj;

        Object pixelFormatObj = renderedImage.getProperty("pixelFormat");
        int pixelFormat = pixelFormatObj.equals(BufferedImage.UndefinedProperty) ? 0 : (int)pixelFormatObj;

        IIOMetadata metadata = image.getMetadata();
        // PaletteData wraps the real metadata, and only the inner object is inspected and handed
        // to the encoder.
        if (metadata instanceof PaletteData) {
            metadata = ((PaletteData)metadata).getMetadata();
        }

        BufferedImage image1 = convertForWrite(renderedImage, bitsPerPixel);
        if (metadata != null && metadata instanceof PNGMetadata) {
            PNGMetadata md = (PNGMetadata)metadata;
            // A four-component direct color model after conversion means the output is RGBA. The
            // header, background and significant-bits color types are rewritten to match, and the
            // sRGB, palette, transparency and physical-size chunks are dropped so none contradicts
            // the new color type.
            if (!(image1.getColorModel() instanceof IndexColorModel) && image1.getColorModel().getNumComponents() == 4) {
                // clear palette if actual color model was not indexed
                if (md.IHDR_present) {
                    md.IHDR_colorType = COLOR_TYPE_RGBA; // 6
                }
                if (md.bKGD_present) {
                    md.bKGD_colorType = COLOR_TYPE_RGB; // 2
                }
                if (md.sBIT_present) {
                    md.sBIT_colorType = COLOR_TYPE_RGBA; // 6
                }
                md.sRGB_present     = false;
                md.PLTE_present     = false;
                md.tRNS_present     = false;
                md.pHYs_present     = false;
            }
        }

        // Runs after the chunk clearing above, so the dimension data merged here replaces the
        // dropped physical-size information rather than being discarded with it.
        metadata = addDpiMetadata(image1, metadata);

        image = new IIOImage(image1, image.getThumbnails(), metadata);

        super.write(streamMetadata, image, param);
    }

    /**
     * Returns bits 8 to 15 of o. For example, 0x1234 gives 0x12 and 0x00FF gives 0.
     */
    public static int highByte(int o) {
        return ((o & 0xFF00) > 0) ? ((o >> 8) & 0xFF) : 0;
    }

    /**
     * Builds a standard javax_imageio_1.0 Dimension tree from the dpiX and dpiY image properties
     * and merges it into the metadata. It creates empty PNGMetadata when none was given. Any
     * failure, such as a missing property whose UndefinedProperty marker cannot be cast to float,
     * is only logged, so the image is still written.
     */
    private IIOMetadata addDpiMetadata(BufferedImage image1, IIOMetadata metadata) {
        try {
            final double CM_PER_INCH = 2.54;
            float MmPerPixelX = (float)image1.getProperty("dpiX");
            float MmPerPixelY = (float)image1.getProperty("dpiY");

            // For example, a property value of 254 gives 254 / 10 = 25.4, then 25.4 / 2.54 = 10.0.
            double dotsPerCentimeterX = (1.0 * MmPerPixelX / 10.0) / CM_PER_INCH;
            double dotsPerCentimeterY = (1.0 * MmPerPixelY / 10.0) / CM_PER_INCH;

            IIOMetadataNode horiz = new IIOMetadataNode("HorizontalPixelSize");
            horiz.setAttribute("value", Double.toString(dotsPerCentimeterX));

            IIOMetadataNode vert = new IIOMetadataNode("VerticalPixelSize");
            vert.setAttribute("value", Double.toString(dotsPerCentimeterY));

            IIOMetadataNode dim = new IIOMetadataNode("Dimension");
            dim.appendChild(horiz);
            dim.appendChild(vert);

            IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
            root.appendChild(dim);

            if (metadata != null) {
                metadata.mergeTree("javax_imageio_1.0", root);
            } else {
                metadata = new PNGMetadata();
                metadata.mergeTree("javax_imageio_1.0", root);
            }
        } catch (Exception ex) {
            ErrorLogger.logError("PNG dpi metadata was not saved");
        }
        return metadata;
    }

    /**
     * Rewrites some pixel layouts into RGB through ByteBits before encoding: 16 bits per pixel, 32
     * bits with three color components in the default format, or pixel format 8207. Any other
     * image is returned as is, apart from the color-space step below.
     */
    private BufferedImage convertForWrite(BufferedImage image, int bitsPerPixel) {
        // A missing pixelFormat property counts as 139273, the same default BufferedImagePngWriter
        // uses.
        int pixelFormat = (int) ((image.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty))
                ? 139273
                : image.getProperty("pixelFormat"));

        ColorModel colorModel = image.getColorModel();
        if (bitsPerPixel == 16
            || (bitsPerPixel == 32 && colorModel.getNumColorComponents() == 3 && pixelFormat == 139273)
            || pixelFormat == 8207){
            return ByteBits.convertToRgb(image);
        }

        ColorSpace srcSpace = colorModel.getColorSpace();
        // Only images in a ColorSpaces color space are converted to sRGB; every other image
        // is written unchanged.
        if (srcSpace instanceof ColorSpaces)
            image = new ColorConvertOp(srcSpace, ColorSpace.getInstance(ColorSpace.CS_sRGB), null).filter(image, null);

        return image;
    }
}
