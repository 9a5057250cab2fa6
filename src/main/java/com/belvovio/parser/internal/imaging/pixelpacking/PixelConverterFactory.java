/*
 * Picks the PixelWriter for a numeric pixel format code, building a new writer on each call and
 * keeping no state. Most codes map straight to one writer class. Code 8207 also checks the source
 * color space, and three codes check the raster's data buffer type. Any code not listed throws
 * ArgumentException3.
 */
package com.belvovio.parser.internal.imaging.pixelpacking;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormatInfo;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.pixelwriter.PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixelwriter.PackedPixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixel.writer.GrayBitPixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixelwriter.Gray8PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixelwriter.Gray16PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixelwriter.CmykPixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixel.writer.YcckPixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixel.writer.Rgb24PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixelwriter.Bgr48PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixelwriter.Rgba64PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixelwriter.PremultipliedRgba64PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixel.writer.Argb32PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixelwriter.Argb1555PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixel.writer.Rgb16PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixel.writer.Rgb16TablePixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixel.writer.Abgr32PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;

import java.awt.image.DataBuffer;

/**
 * Represents pixel converter factory.
 */
public class PixelConverterFactory {
    /**
     * Creates the converter.
     *
     * @param idib The IDIB.
     * @param pixelFormat Format of the pixel.
     * @return PixelWriter.
     */
    public PixelWriter createConverter(Bitmap3 idib, PixelFormatInfo pixelFormat) {
        // Only the format code is compared here; the bitmap and the PixelFormatInfo are passed as
        // they are to the chosen writer's constructor.
        switch (pixelFormat.getFormat()) {
            case 8207:
                // The writer depends on the color space of the source image.
                if (idib.getSupportedDimensions().getColorModel().getColorSpace() instanceof ColorConverter) {
                    // A color space that is a ColorConverter selects YcckPixelWriter; any other
                    // color space falls through to CmykPixelWriter.
                    return new YcckPixelWriter(idib, pixelFormat);
                }
                return new CmykPixelWriter(idib, pixelFormat);
            case 135173:
                return new Rgb16TablePixelWriter(idib, pixelFormat);
            case 135174:
                return new Rgb16PixelWriter(idib, pixelFormat);
            case 137224:
                return new Rgb24PixelWriter(idib, pixelFormat);
            // These three codes share one choice, which depends on the element type of the source
            // raster's data buffer.
            case 139273:
            case 925707:
            case 2498570:
                if (idib.getSupportedDimensions().getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE) {
                    // Byte-typed buffers (DataBuffer.TYPE_BYTE) get Abgr32PixelWriter, and every
                    // other element type gets Argb32PixelWriter.
                    return new Abgr32PixelWriter(idib, pixelFormat);
                }
                return new Argb32PixelWriter(idib, pixelFormat);
            case 196865:
                return new GrayBitPixelWriter(idib, pixelFormat);
            case 197634:
                return new PackedPixelWriter(idib, pixelFormat);
            case 198659:
                return new Gray8PixelWriter(idib, pixelFormat);
            case 397319:
                return new Argb1555PixelWriter(idib, pixelFormat);
            // 1052676 is also the one code that AbstractPixelConverter.validateFormat checks
            // against the band count when the source format differs.
            case 1052676:
                return new Gray16PixelWriter(idib, pixelFormat);
            case 1060876:
                return new Bgr48PixelWriter(idib, pixelFormat);
            case 1851406:
                return new PremultipliedRgba64PixelWriter(idib, pixelFormat);
            case 3424269:
                return new Rgba64PixelWriter(idib, pixelFormat);
            // None of the eight codes that validateFormat rejects outright, such as 0 or 15,
            // appears above, so those codes also end here.
            default:
                throw new ArgumentException3("Parameter is not valid");
        }
    }
}
