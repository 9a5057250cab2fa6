/*
 * Encodes a BufferedImage as JPEG into an output stream through ImageIO. Each registered JPEG
 * writer is tried in turn, and options, when given, set an explicit quality and a JFIF density.
 * Writers whose default metadata is read-only or lacks the standard format are skipped. The first
 * remaining writer writes the image and ends the method. Any exception in that path leads to a
 * plain ImageIO.write fallback, and an IOException is thrown if that fallback reports no writer.
 */
package com.belvovio.parser.internal.emfplus;

import com.belvovio.parser.internal.chart.layout.ImageOrPrintOptions;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Element;

public class JpegWriter
{
    public static void Write(BufferedImage bitmap, ImageOrPrintOptions options, OutputStream outputStream) throws Exception
    {
        String formatName = "jpeg";
        try
        {
            for (Iterator<ImageWriter> iterator = javax.imageio.ImageIO.getImageWritersByFormatName("jpeg"); iterator.hasNext();)
            {
                ImageWriter writer = iterator.next();
                ImageWriteParam parameters = writer.getDefaultWriteParam();

                if (options != null)
                {
                    parameters.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                    // Quality is taken as a percentage: 85 becomes 0.85, within the 0 to 1 range
                    // ImageWriteParam expects.
                    parameters.setCompressionQuality(((float) options.getQuality()) / 100.0f);
                }

                IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(bitmap), parameters);
                if (metadata.isReadOnly() || !metadata.isStandardMetadataFormatSupported())
                {
                    continue;
                }

                if (options != null)
                {
                    setJfifDensity(metadata, options.getHorizontalResolution(), options.getVerticalResolution());
                }

                ImageOutputStream stream = ImageIO.createImageOutputStream(outputStream);
                try
                {
                    writer.setOutput(stream);
                    writer.write(metadata, new IIOImage(bitmap, null, metadata), parameters);
                }
                finally
                {
                    // Closed in finally so the image stream is released even when write throws.
                    stream.close();
                }

                // Only the first suitable writer is used
                return;
            }
        }
        catch (Exception exception)
        {
            if (!ImageIO.write(bitmap, "jpeg", outputStream))
            {
                throw new java.io.IOException("No JPEG writer could encode the image", exception);
            }
        }
    }

    private static void setJfifDensity(IIOMetadata metadata, int horizontalResolution, int verticalResolution) throws Exception
    {
        String metaFormatName = "javax_imageio_jpeg_image_1.0";
        // getAsTree returns a separate DOM tree, so the edits below only take effect once
        // mergeTree is called.
        org.w3c.dom.Element root = (Element)metadata.getAsTree(metaFormatName);
        org.w3c.dom.Element jfifResolution = (Element)root.getElementsByTagName("app0JFIF").item(0);
        // In the javax_imageio_jpeg_image_1.0 format, a resUnits value of 1 means the densities
        // are dots per inch.
        jfifResolution.setAttribute("resUnits", "01");
        jfifResolution.setAttribute("Xdensity", Integer.toString(horizontalResolution));
        jfifResolution.setAttribute("Ydensity", Integer.toString(verticalResolution));
        metadata.mergeTree(metaFormatName, root);
    }
}
