/*
 * Reads a JPEG's resolution from its Exif data or JFIF header and attaches it to a decoded
 * BufferedImage as properties. getHorizontalDpi and getVerticalDpi prefer Exif values, fall back
 * to JFIF densities, and return 0 when neither gives a handled unit. withDpi combines the two
 * values, adds a pixelFormat entry for compression types 2 and 3, and rewraps the raster with
 * these properties. Both compression-type checks also require StreamAdapter.isSupported().
 */
package com.belvovio.parser.internal.mapi.internal.jpeg;

import com.belvovio.parser.internal.mapi.internal.imageio.StreamAdapter;
import com.belvovio.parser.internal.c.a.e.internal.pdfobjects.TableSerializer;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JfifHeader;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegImage2;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class ImageDpiUtils {
    public static BufferedImage withDpi(BufferedImage image, JpegImage2 jpegImage) {
        float horizontalDpi = getHorizontalDpi(jpegImage);
        float verticalDpi = getVerticalDpi(jpegImage);
        // A missing axis copies the other: horizontal 0 and vertical 72 give 72 for both.
        if (horizontalDpi == 0f && verticalDpi != 0) {
            horizontalDpi = verticalDpi;
        }
        if (verticalDpi == 0f && horizontalDpi != 0) {
            verticalDpi = horizontalDpi;
        }

        Hashtable props = new Hashtable();
        // The product is non-zero only when both values are, so dpi keys are added for both axes
        // or neither.
        if (horizontalDpi * verticalDpi != 0) {
            props.put("dpiX", horizontalDpi);
            props.put("dpiY", verticalDpi);
        }

        if (isCompressionTypeTwo(jpegImage) || isCompressionTypeThree(jpegImage)) {
            props.put("pixelFormat", 8207);
        }

        // The image's own properties are put afterwards, so they replace same-named entries added
        // above.
        String[] propertyNames = image.getPropertyNames();
        if (propertyNames != null)
            for (String name : propertyNames) {
                props.put(name, image.getProperty(name));
            }

        // With no properties the same image is returned; otherwise a new image shares its color
        // model and raster.
        if (props.isEmpty()) return image;
        return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), props);
    }

    public static float getHorizontalDpi(JpegImage2 jpegImage) {
        TableSerializer exifData = jpegImage.getExifData();
        // Exif is used only when both resolutions are present; units other than 2 or 3 fall
        // through to the JFIF header.
        if (exifData != null && exifData.getHorizontalResolution() != null && jpegImage.getExifData().getVerticalResolution() != null) {
            float resolution = jpegImage.getExifData().getHorizontalResolution().getValue();
            if (exifData.getUnits() == 2) {
                return resolution;
            }
            if (exifData.getUnits() == 3) {
                // Values in unit 3 are scaled by 2.54; for example, 100 becomes 254.
                return (resolution * 2.54f);
            }
        }
        JfifHeader header = jpegImage.getJfifHeader();
        if (header != null) {
            float resolution = header.getXDensity();
            // JFIF density unit 1 is returned as is and unit 2 is scaled by 2.54, so 118 gives
            // 299.72; other units give 0.
            if (header.getDensityUnits() == 1) {
                return resolution;
            }
            if (header.getDensityUnits() == 2) {
                return resolution * 2.54f;
            }
        }
        return 0.0f;
    }

    public static float getVerticalDpi(JpegImage2 jpegImage) {
        TableSerializer exifData = jpegImage.getExifData();
        // Same condition and unit handling as getHorizontalDpi, but read from the vertical values.
        if (exifData != null && exifData.getHorizontalResolution() != null && jpegImage.getExifData().getVerticalResolution() != null) {
            float resolution = jpegImage.getExifData().getVerticalResolution().getValue();
            if (exifData.getUnits() == 2) {
                return resolution;
            }
            if (exifData.getUnits() == 3) {
                return (resolution * 2.54f);
            }
        }
        JfifHeader header = jpegImage.getJfifHeader();
        if (header != null) {
            float resolution = header.getYDensity();
            if (header.getDensityUnits() == 1) {
                return resolution;
            }
            if (header.getDensityUnits() == 2) {
                return resolution * 2.54f;
            }
        }
        return 0.0f;
    }

    public static boolean isCompressionTypeTwo(JpegImage2 jpegImage) {
        return StreamAdapter.isSupported() && jpegImage.getImageInfo().getCompressionType() == 2;
    }

    public static boolean isCompressionTypeThree(JpegImage2 jpegImage) {
        return StreamAdapter.isSupported() && jpegImage.getImageInfo().getCompressionType() == 3;
    }
}
