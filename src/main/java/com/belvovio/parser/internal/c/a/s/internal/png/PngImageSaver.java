/*
 * Wraps the JDK PNG image writer so that images carrying custom properties are adjusted before
 * being written. write reads the bit depth from the image and converts the pixels through
 * convertForWriting. It then rewrites PNG metadata when the result has four components and adds
 * resolution from the image's dpi properties through addDpiMetadata. Finally it hands the rebuilt
 * image to the wrapped writer. As with any ImageWriter, setOutput must be called before write.
 */
package com.belvovio.parser.internal.c.a.s.internal.png;

import com.belvovio.parser.internal.c.a.s.internal.colorspaces.KeyOnlyColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.codecs.ColorTables;
import com.belvovio.parser.internal.c.a.s.internal.codecs.IndexedImageInfo;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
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

public class PngImageSaver {
    /**
     * Created once per saver; all output and writing go through this one writer.
     */
    private com.sun.imageio.plugins.png.PNGImageWriter writer;
	ImageOutputStream output = null;

    public PngImageSaver(ImageWriterSpi imageWriterSpi) {
        writer = new com.sun.imageio.plugins.png.PNGImageWriter(imageWriterSpi);
    }

    public void setOutput(Object output) {
        writer.setOutput(output);
		// The output is kept as an ImageOutputStream as well as being given to the writer, so a
		// value of another type fails with a ClassCastException here.
		this.output = (ImageOutputStream) output;
    }

    public void write(IIOMetadata metadata, IIOImage image, ImageWriteParam param) throws IIOException {
        // if canvas defines pixelFormat,
        // retrieve it from property
        BufferedImage bufferedImage = (BufferedImage) image.getRenderedImage();

        // When the image has no bitspPixel property, getProperty returns UndefinedProperty and the
        // color model's pixel size is used instead. Otherwise the property must be an Integer.
        Object obj = bufferedImage.getProperty("bitspPixel");
        int bitsPerPixel = obj.equals(BufferedImage.UndefinedProperty)
                ? bufferedImage.getColorModel().getPixelSize() : (Integer)obj;

        obj = bufferedImage.getProperty("pixelFormat");
        int pixelFormat = obj.equals(BufferedImage.UndefinedProperty)
                ? 0 : (Integer)obj;

        {
            IIOMetadata newMetaData = image.getMetadata();
            // Metadata wrapped in IndexedImageInfo is unwrapped, so the inner object, not the
            // wrapper, is examined and passed on.
            if (newMetaData instanceof IndexedImageInfo) {
                newMetaData = ((IndexedImageInfo) newMetaData).getMetadata();
            }
            BufferedImage newImage = convertForWriting(bufferedImage, bitsPerPixel);
            PNGMetadata pngMetadata;

            if (newMetaData != null && newMetaData instanceof PNGMetadata) {
                pngMetadata = (PNGMetadata) newMetaData;

                // Applies only when the converted image is not indexed and has four components,
                // alpha counted. The header, background and significant-bits chunks are switched
                // to the matching color types, and the palette, sRGB, transparency and
                // physical-size chunks are marked absent.
                if (!(newImage.getColorModel() instanceof IndexColorModel)
                        && newImage.getColorModel().getNumComponents() == 4) {
                    // four-component images are written as RGBA (color type 6)
                    if (pngMetadata.IHDR_present) {
                        pngMetadata.IHDR_colorType = 6;
                    }
                    if (pngMetadata.bKGD_present) {
                        pngMetadata.bKGD_colorType = 2;
                    }
                    if (pngMetadata.sBIT_present) {
                        pngMetadata.sBIT_colorType = 6;
                    }
                    pngMetadata.sRGB_present = false;
                    pngMetadata.PLTE_present = false;
                    pngMetadata.tRNS_present = false;
                    pngMetadata.pHYs_present = false;
                }
            }

            // The metadata may still be null here; addDpiMetadata then creates PNG metadata if the
            // image carries dpi values.
            IIOMetadata resMetadata = addDpiMetadata(newImage, newMetaData);
            // The thumbnails of the original IIOImage are kept while the pixels and the metadata
            // are replaced.
            image = new IIOImage(newImage, image.getThumbnails(), resMetadata);
        }

        // The stream metadata and the write parameters are passed through unchanged.
        writer.write(metadata, image, param);



    }

    private IIOMetadata addDpiMetadata(BufferedImage bufferedImage, IIOMetadata metaData) {
        try {
            // Both properties must be Float values. If either is missing, the cast of
            // UndefinedProperty fails, the exception is caught below and the metadata is returned
            // as it was given.
            float dpiX = (Float) bufferedImage.getProperty("dpiX");
            float dpiY = (Float) bufferedImage.getProperty("dpiY");

            {
                double INCH_2_CM = 2.54;
                // Convert DPI to dots per millimeter
                double dotsPerMilli;
                // Dividing by 10 and then by 2.54 divides by 25.4, the number of millimetres in an
                // inch, so 254 dpi gives 10.0.
                dotsPerMilli = 1.0 * dpiX / 10 / INCH_2_CM;
                IIOMetadataNode horiz = new IIOMetadataNode("HorizontalPixelSize");
                horiz.setAttribute("value", Double.toString(dotsPerMilli));

                dotsPerMilli = 1.0 * dpiY / 10 / INCH_2_CM;
                IIOMetadataNode vert = new IIOMetadataNode("VerticalPixelSize");
                vert.setAttribute("value", Double.toString(dotsPerMilli));

                IIOMetadataNode dim = new IIOMetadataNode("Dimension");
                dim.appendChild(horiz);
                dim.appendChild(vert);

                IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
                root.appendChild(dim);

                // Existing metadata is merged in place; when there is none, a new PNGMetadata is
                // created to carry the values.
                if (metaData != null) {
                    metaData.mergeTree("javax_imageio_1.0", root);
                } else {
                    metaData = new PNGMetadata();
                    metaData.mergeTree("javax_imageio_1.0", root);;
                }
            }
        } catch (Exception ex) {
            Debug.writeRaw("PNG dpi metadata was not saved");
        }
        return metaData;
    }

    private BufferedImage convertForWriting(BufferedImage bufferedImage, int bitsPerPixel) {
        // This method convert images to types to be written by colortype image writer,
        // considering bitsPerPixel, source image type and pixel format

        Object obj = bufferedImage.getProperty("pixelFormat");
        // The value 139273 is used when the property is absent, so an image without pixelFormat is
        // treated as having that format in the test below.
        int pixelFormat = obj.equals(BufferedImage.UndefinedProperty)
                ? 139273 : (Integer)bufferedImage.getProperty("pixelFormat");

        ColorModel colorModel = bufferedImage.getColorModel();

        // Three cases go through ColorTables.convert: 16 bits per pixel, 32 bits with three color
        // components and format 139273, or format 8207. For example, a 32-bit ARGB image with no
        // pixelFormat property has three color components, since alpha is not counted, and is
        // converted there.
        if (bitsPerPixel == 16 || (bitsPerPixel == 32 && colorModel.getNumColorComponents() == 3
                && pixelFormat == 139273) || pixelFormat == 8207) {
            return ColorTables.convert(bufferedImage);
        }

        // Key-only color spaces are converted to linear RGB before writing.

        ColorSpace colorSpace = colorModel.getColorSpace();
        // ColorConvertOp.filter with a null destination allocates a new image, so the caller's
        // image is not modified.
        if(colorSpace instanceof KeyOnlyColorSpace) {
            ColorConvertOp colorConvertOp = new ColorConvertOp(colorSpace, ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB), null);
            bufferedImage = colorConvertOp.filter(bufferedImage, null);
        }

        return bufferedImage;
    }



}
