/*
 * Reads a decoded JPEG's resolution from its EXIF block, falling back to its JFIF header, and
 * attaches it as properties of a BufferedImage. applyDpi calls the two resolution getters and
 * fills a missing axis from the other. It adds a pixelFormat property for the colour types that
 * the two predicates accept and merges in the image's existing properties. It rebuilds the image
 * around the same raster only when there is something to attach.
 */
package com.belvovio.parser.internal.imagewriter;

import com.belvovio.parser.internal.lib.imaging.engine.internal.exif2.ExifData;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JfifHeader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegImage2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class JpegDpiHelper {
    public static BufferedImage applyDpi(BufferedImage image, JpegImage2 jpeg) {
        float hDpi = getHorizontalDpi(jpeg);
        float vDpi = getVerticalDpi(jpeg);
        // Example: EXIF gives 0 horizontally and 300 vertically, so both axes become 300; when
        // both are 0, both stay 0.
        if (hDpi == 0 && vDpi != 0) {
            hDpi = vDpi;
        }

        if (vDpi == 0 && hDpi != 0) {
            vDpi = hDpi;
        }

        Hashtable<String, Object> properties = new Hashtable<String, Object>();
        // The product is non-zero only when both axes are, which after the fill-in above means at
        // least one source value was non-zero.
        if (hDpi * vDpi != 0) {
            properties.put("dpiX", hDpi);
            properties.put("dpiY", vDpi);
        }

        if (isCmykColorSpace(jpeg.getInfo().getColorType()) || isYcckColorSpace(jpeg.getInfo().getColorType())) {
            properties.put("pixelFormat", 0x200f);
        }

        // Existing properties are copied last, so an image property named dpiX, dpiY or
        // pixelFormat overrides the value computed above.
        if (image.getPropertyNames() != null) {
            for (String name : image.getPropertyNames()) {
                properties.put(name, image.getProperty(name));
            }
        }

        // With nothing to attach, the original image is returned as it is rather than rebuilt.
        if (properties.isEmpty()) {
            return image;
        }

        // The new image reuses the input's colour model and raster, so pixel data is shared, not
        // copied.
        return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), properties);
    }

    /**
     * EXIF is tried first; a unit other than 2 or 3 falls through to JFIF, and 0 is returned when
     * neither source gives a value.
     */
    public static float getHorizontalDpi(JpegImage2 jpeg) {
        ExifData exif = jpeg.getExif();
        if (exif != null && exif.getXResolution() != null && jpeg.getExif().getYResolution() != null) {
            float xRes = jpeg.getExif().getXResolution().floatValue();
            if (exif.getResolutionUnit() == 2) {
                return xRes;
            } else if (exif.getResolutionUnit() == 3) {
                // Unit 3 values are multiplied by 2.54, so 100 becomes 254.
                return xRes * 2.54f;
            }
        }

        // JFIF density is used only when EXIF gave nothing; density unit 2 is scaled by 2.54, so
        // 118 becomes about 299.7.
        JfifHeader jfif = jpeg.getJfif();
        if (jfif != null) {
            float xRes = jfif.getXDensity();
            if (jfif.getDensityUnits() == 1) {
                return xRes;
            } else if (jfif.getDensityUnits() == 2) {
                return xRes * 2.54f;
            }
        }

        return 0;
    }

    /**
     * Same logic as getHorizontalDpi with the Y values and the same null checks, so for a given
     * image both axes come from the same block.
     */
    public static float getVerticalDpi(JpegImage2 jpeg) {
        ExifData exif = jpeg.getExif();
        if (exif != null && exif.getXResolution() != null && jpeg.getExif().getYResolution() != null) {
            float yRes = jpeg.getExif().getYResolution().floatValue();
            if (exif.getResolutionUnit() == 2) {
                return yRes;
            } else if (exif.getResolutionUnit() == 3) {
                return yRes * 2.54f;
            }
        }

        JfifHeader jfif = jpeg.getJfif();
        if (jfif != null) {
            float yRes = jfif.getYDensity();
            if (jfif.getDensityUnits() == 1) {
                return yRes;
            } else if (jfif.getDensityUnits() == 2) {
                return yRes * 2.54f;
            }
        }

        return 0;
    }

    /**
     * True only for colour type 2 and only when JavaImageHelper reports pure CMYK support; when
     * false, JpegImageReader2 falls back to its BGR type for that colour.
     */
    public static boolean isCmykColorSpace(int colorSpace) {
        return JavaImageHelper.isEnvSupportPureCmyk() && colorSpace == 2;
    }

    public static boolean isYcckColorSpace(int colorSpace) {
        return JavaImageHelper.isEnvSupportPureCmyk() && colorSpace == 3;
    }
}
