/*
 * Maps the native format code of a target pixel format to the RasterReader that will decode the
 * bitmap data into the image. Each branch passes the same three constructor arguments on
 * unchanged. Two groups of codes also inspect the destination image, one by the class of its color
 * space and one by its raster's data buffer type. An unknown code is rejected with an exception
 * rather than given a fallback reader, so every format a caller may pass needs a case here.
 */
package com.belvovio.parser.internal.c.a.p.internal.decoders;

import com.belvovio.parser.internal.c.a.p.internal.colorspace.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormat;
import com.belvovio.parser.internal.c.a.p.internal.readers.Argb1555RasterReader;
import com.belvovio.parser.internal.c.a.p.internal.pixel.writer.ArgbRasterConverter;
import com.belvovio.parser.internal.c.a.p.internal.pixel.writer.ArgbRasterReader;
import com.belvovio.parser.internal.c.a.p.internal.pixel.writer.BitmapRasterReader;
import com.belvovio.parser.internal.c.a.p.internal.readers.GrayscaleRasterReader;
import com.belvovio.parser.internal.c.a.p.internal.pixel.writer.IccColorSpaceConverter;
import com.belvovio.parser.internal.c.a.p.internal.readers.Indexed4RasterReader;
import com.belvovio.parser.internal.c.a.p.internal.pixel.writer.IndexedRasterReader;
import com.belvovio.parser.internal.c.a.p.internal.readers.Pargb64RasterReader;
import com.belvovio.parser.internal.c.a.p.internal.readers.RasterReader;
import com.belvovio.parser.internal.c.a.p.internal.readers.Rgb48RasterReader;
import com.belvovio.parser.internal.c.a.p.internal.readers.Rgb555RasterReader;
import com.belvovio.parser.internal.c.a.p.internal.readers.Rgb565RasterReader;
import com.belvovio.parser.internal.c.a.p.internal.pixel.writer.RgbRasterReader;
import com.belvovio.parser.internal.c.a.p.internal.pixel.writer.Rgba64RasterReader;
import com.belvovio.parser.internal.c.a.p.internal.pixel.writer.YcckUnlocker;
import java.awt.image.DataBuffer;

public class DecoderFactory {

    // Picks the reader that matches the numeric pixel format code.
    public RasterReader createDecoder(Bitmap3 image, PixelFormat targetFormat, BitmapData2 imageData)

    {
        // Dispatch uses the native format of the requested target, not the format of the image or
        // of the source data.
        switch (targetFormat.getNativeFormat()) {
            case 8207:
                // For format 8207 the choice depends on whether the destination color model's
                // color space is a ColorConverter instance, and any other color space gets
                // IccColorSpaceConverter.
                if (image.getImage().getColorModel().getColorSpace() instanceof ColorConverter) {
                    return new YcckUnlocker(image, targetFormat, imageData);
                } else {
                    return new IccColorSpaceConverter(image, targetFormat, imageData);
                }
            case 135173:
                return new Rgb555RasterReader(image, targetFormat, imageData);
            case 135174:
                return new Rgb565RasterReader(image, targetFormat, imageData);
            case 137224:
                return new RgbRasterReader(image, targetFormat, imageData);
            case 139273:
            case 925707:
            case 2498570:
                // These three codes share one branch: a byte-typed data buffer in the destination
                // raster gets ArgbRasterConverter, while an int or any other buffer type gets
                // ArgbRasterReader.
                if (image.getImage().getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE) {
                    return new ArgbRasterConverter(image, targetFormat, imageData);
                } else {
                    return new ArgbRasterReader(image, targetFormat, imageData);
                }
            case 196865:
                return new BitmapRasterReader(image, targetFormat, imageData);
            case 197634:
                return new Indexed4RasterReader(image, targetFormat, imageData);
            case 198659:
                return new IndexedRasterReader(image, targetFormat, imageData);
            case 397319:
                return new Argb1555RasterReader(image, targetFormat, imageData);
            case 1052676:
                return new GrayscaleRasterReader(image, targetFormat, imageData);
            case 1060876:
                return new Rgb48RasterReader(image, targetFormat, imageData);
            case 1851406:
                return new Pargb64RasterReader(image, targetFormat, imageData);
            case 3424269:
                return new Rgba64RasterReader(image, targetFormat, imageData);
            // Any code not listed above ends here, so supporting a new format means adding a case,
            // or callers get ArgumentException3.
            default:
                throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3("Parameter is not valid");
        }
    }
}
