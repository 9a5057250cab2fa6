/*
 * Derives dots per inch from a decoded JPEG's EXIF or JFIF header and attaches it, together with a
 * pixel format marker, as properties of the decoded BufferedImage. applyDpiProperties calls
 * getDpiX and getDpiY, which read EXIF first and fall back to JFIF, and the two channel checks,
 * which are true only while ColorTables reports color management enabled.
 */
package com.belvovio.parser.internal.shaded.vendor.imaging.internal.jpegio;

import com.belvovio.parser.internal.c.a.s.internal.codecs.ColorTables;
import com.belvovio.parser.internal.jpeg4.JpegImage2;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class JpegDpiHelper
{

    public static  BufferedImage applyDpiProperties(BufferedImage image, JpegImage2 jpegImage)
    {
        float dpiX = getDpiX(jpegImage);
        float dpiY = getDpiY(jpegImage);

        // A missing axis copies the other, so a header with only one density still gives a pair;
        // example: 0 and 300 become 300 and 300.
        if (dpiX == 0 && dpiY != 0)
            dpiX = dpiY;

        if (dpiY == 0 && dpiX != 0)
            dpiY = dpiX;

        Hashtable props = new java.util.Hashtable();

        // After the copy-over, both values are either zero or nonzero, so dpi is stored as a pair
        // or not at all.
        if ((dpiX * dpiY) != 0.0f)
        {
            props.put("dpiX", dpiX);
            props.put("dpiY", dpiY);
        }

        if (isCompressionTwo(jpegImage.releaseSource().getChannels()) || isCompressionThree(jpegImage.releaseSource().getChannels()))
            props.put("pixelFormat", 8207);

        // Existing image properties are copied last, so they override the computed dpiX, dpiY and
        // pixelFormat whenever the image already has them.
        if (image.getPropertyNames() != null)
        {
           for (String name : image.getPropertyNames())
           {
               props.put(name, image.getProperty(name));
           }
        }
        // With nothing to attach, the original image is returned; otherwise a new BufferedImage
        // wraps the same color model and raster and carries the property table.
        if (props.isEmpty())
            return image;

        BufferedImage result = new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), props);

        return result;
    }

    public static float getDpiX(JpegImage2 jpegImage)
    {
        // EXIF is used only when both resolutions are present. Unit 2 is taken as per inch and
        // unit 3 is scaled by 2.54, so 118 per centimeter gives 299.72. Any other EXIF unit falls
        // through to JFIF, where units 1 and 2 work the same way, and a missing or unknown header
        // gives 0.
        if (jpegImage.getExif() != null && jpegImage.getExif().getXResolution() != null && jpegImage.getExif().getYResolution() != null)
        {
            float dpiX = jpegImage.getExif().getXResolution().toFloat();
            if (jpegImage.getExif().getResolutionUnit() == 2)  // inches
                return dpiX;
            else if (jpegImage.getExif().getResolutionUnit() == 3) // centimeters
                return (dpiX * 2.54f);
        }

        if (jpegImage.getJfif() != null)
        {
            float dpiX = jpegImage.getJfif().getXDensity();
            if (jpegImage.getJfif().getUnits() == 1) // inches
                return dpiX;
            else if (jpegImage.getJfif().getUnits() == 2) // centimeters
                return (dpiX * 2.54f);
        }
        return 0f;
    }

    public static float getDpiY(JpegImage2 jpegImage)
    {
        // Mirrors getDpiX for the vertical axis, with the same EXIF-before-JFIF order and unit
        // scaling.
        if (jpegImage.getExif() != null && jpegImage.getExif().getXResolution() != null && jpegImage.getExif().getYResolution() != null)
        {
            float dpiY = jpegImage.getExif().getYResolution().toFloat();
            if (jpegImage.getExif().getResolutionUnit() == 2)  // inches
                return dpiY;
            else if (jpegImage.getExif().getResolutionUnit() == 3) // centimeters
                return (dpiY * 2.54f);
        }

        if (jpegImage.getJfif() != null)
        {
            float dpiY = jpegImage.getJfif().getYDensity();
            if (jpegImage.getJfif().getUnits() == 1) // inches
                return dpiY;
            else if (jpegImage.getJfif().getUnits() == 2) // centimeters
                return 2.54f * dpiY;
        }
        return 0f;
    }

    public static boolean isCompressionTwo(int channelsCount)
    {
        // With color management off this is false for every count, and the reader then uses plain
        // 3-byte BGR for channel value 2.
        return ColorTables.isColorManagementEnabled() && channelsCount == 2;
    }

    public static boolean isCompressionThree(int channelsCount)
    {
        return ColorTables.isColorManagementEnabled() && channelsCount == 3;
    }
}
