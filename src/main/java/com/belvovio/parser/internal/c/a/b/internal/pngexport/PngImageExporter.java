/*
 * Writes an image as PNG through the JDK's internal PNGImageWriter after making the pixels and
 * metadata agree. setOutput must be called before write, which hands everything to the same
 * writer. write reads the bit depth from image properties, unwraps a MetadataAdapter, converts the
 * image with convertColorSpace, patches PNGMetadata colour types for four-component images, and
 * merges DPI into the metadata before writing.
 */
package com.belvovio.parser.internal.c.a.b.internal.pngexport;

import com.belvovio.parser.internal.rendering.core.engine.internal.colorspace.ColorSpaceProvider;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.rendering.core.engine.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.parser.internal.rendering.core.engine.internal.metadata.MetadataAdapter;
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

public class PngImageExporter {

    private PNGImageWriter writer;

    static final int COLOR_TYPE_GRAYSCALE = 0;
    static final int COLOR_TYPE_RGB = 2;
    static final int COLOR_TYPE_PALETTE = 3;
    static final int COLOR_TYPE_GRAY_ALPHA = 4;
    static final int COLOR_TYPE_RGBA = 6;

    /**
     * Kept alongside the writer's own output; the argument to setOutput must be an
     * ImageOutputStream or the cast throws.
     */
    ImageOutputStream output = null;

    public PngImageExporter(ImageWriterSpi spi) {
        writer = new PNGImageWriter(spi);
    }

    public void setOutput(Object output) {
        writer.setOutput(output);
        this.output = (ImageOutputStream) output;
    }

    public void write(IIOMetadata streamMetadata, IIOImage iioImage, ImageWriteParam param) throws IIOException {

        BufferedImage image = (BufferedImage) iioImage.getRenderedImage();
        // A missing property comes back as BufferedImage.UndefinedProperty, so the bit depth falls
        // back to the colour model's pixel size.
        Object bitsPerPixel0 = image.getProperty("bitspPixel");
        int bitsPerPixel = bitsPerPixel0.equals(BufferedImage.UndefinedProperty) ?
                image.getColorModel().getPixelSize() : (Integer)bitsPerPixel0;
        Object pixelFormat0 = image.getProperty("pixelFormat");
        int pixelFormat = pixelFormat0.equals(BufferedImage.UndefinedProperty) ?
                0 : (Integer)pixelFormat0;
        IIOMetadata imageMetadata = iioImage.getMetadata();

        // The adapter is unwrapped so the PNGMetadata check below sees the inner object.
        if(imageMetadata instanceof MetadataAdapter)
            imageMetadata = ((MetadataAdapter) imageMetadata).getInnerMetadata();

        image = convertColorSpace(image, bitsPerPixel);

        if (imageMetadata != null && imageMetadata instanceof PNGMetadata) {
            PNGMetadata metadata = (PNGMetadata)imageMetadata;
            // A non-indexed four-component image is declared RGBA, with bKGD as RGB, and the sRGB,
            // PLTE, tRNS and pHYs chunks are dropped so the header matches its pixels.
            if (!(image.getColorModel() instanceof IndexColorModel)  &&
                    image.getColorModel().getNumComponents() == 4) {

                if (metadata.IHDR_present)
                    metadata.IHDR_colorType = COLOR_TYPE_RGBA;
                if (metadata.bKGD_present)
                    metadata.bKGD_colorType = COLOR_TYPE_RGB;
                if (metadata.sBIT_present)
                    metadata.sBIT_colorType = COLOR_TYPE_RGBA;
                metadata.sRGB_present = false;
                metadata.PLTE_present = false;
                metadata.tRNS_present = false;

                if (metadata.pHYs_present)
                    metadata.pHYs_present = false;
            }
        }
        IIOMetadata metadata = withDpiMetadata(image, imageMetadata);
        IIOImage resIIOImage = new IIOImage(image, iioImage.getThumbnails(), metadata);
        writer.write(streamMetadata, resIIOImage, param);
    }

    /**
     * Returns bits 8 to 15: 0xABCD gives 0xAB, and 0x00FF gives 0.
     */
    public static int highByte(int word) {
        return (word & 0xFF00) > 0 ? (word >> 8) & 0xFF : 0;
    }

    // returns metadata with DPI
    private IIOMetadata withDpiMetadata(BufferedImage image, IIOMetadata metadata) {

        try {
            // The casts need Float property values; a missing property (UndefinedProperty) or any
            // other type throws, and the catch below leaves the metadata as it was passed in.
            float dpiX = (float) image.getProperty("dpiX");
            float dpiY = (float) image.getProperty("dpiY");
            double cmInInches = 2.54;
            // Dividing by 10 and then by 2.54 divides dpi by 25.4, so 96 dpi is written as about
            // 3.78.
            double dotsPerMillimeterX = 1.0 * dpiX / 10 / cmInInches;
            double dotsPerMillimeterY = 1.0 * dpiY / 10 / cmInInches;

            IIOMetadataNode horiz = new IIOMetadataNode("HorizontalPixelSize");
            horiz.setAttribute("value", Double.toString(dotsPerMillimeterX));
            IIOMetadataNode vert = new IIOMetadataNode("VerticalPixelSize");
            vert.setAttribute("value", Double.toString(dotsPerMillimeterY));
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
        } catch (Exception e) {
            Debug.writeLine("PNG dpi metadata was not saved");
        }
        return metadata;
    }

    // converts the color space into the compatible one with metadata
    private BufferedImage convertColorSpace(BufferedImage image, int bitsPerPixel) {

        // Unlike in write, a missing pixelFormat defaults to 139273 here.
        Object pixelFormat0 = image.getProperty("pixelFormat");
        int pixelFormat = pixelFormat0.equals(BufferedImage.UndefinedProperty)
                ? 139273 : (Integer) image.getProperty("pixelFormat");
        ColorModel cm = image.getColorModel();

        // Since && binds tighter than ||, this covers three cases: 16 bits; 32 bits with three
        // colour components and format 139273; or format 8207. Each of them is converted to int
        // ARGB.
        if (bitsPerPixel == 16 || bitsPerPixel == 32 && cm.getNumColorComponents() == 3 &&
                            pixelFormat == 139273 || pixelFormat == 8207){
        return JavaImageHelper.convertToIntArgb(image);

        }else {

            ColorSpace colorSpace = cm.getColorSpace();
            // Only ColorSpaceProvider colour spaces are converted to linear RGB, into a new image
            // because filter gets a null destination; other images are returned as they are.
            if(colorSpace instanceof ColorSpaceProvider) {
                ColorConvertOp op = new ColorConvertOp(colorSpace, ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB), null);
                image = op.filter(image, null);
            }
            return image;
        }
    }
}
