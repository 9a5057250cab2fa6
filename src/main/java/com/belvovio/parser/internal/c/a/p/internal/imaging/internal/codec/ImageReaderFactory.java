/*
 * Picks a concrete BaseImageReader for a stream, image and options. It dispatches first on the
 * compression type and then, for types 0 and 3, on the color type. All three arguments are
 * null-checked before any dispatch, so options is known to be non-null when its compression is
 * read. Compression types 1 and 2 ignore the color type. Any combination without a case ends in
 * NotSupportedException, whose message names the value through the enum's toString.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codec;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.vendor.bundled.graphics.internal.imaging.internal.savers.Jpeg2000RgbSaver;
import com.belvovio.parser.internal.vendor.bundled.graphics.internal.imaging.internal.savers.RgbaSaver;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colortransform.GrayscaleFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colortransform.YCbCrFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raw.RawColorSaver;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raw.RawGrayscaleSaver;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raw.RawYCbCrSaver;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.formats.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.formats.ColorType;
import com.belvovio.parser.internal.c.a.p.internal.options.ImageContext;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

/**
 * Final with a private constructor, so it is used only through its static createReader.
 */
public final class ImageReaderFactory {

    public static BaseImageReader createReader(DataStream stream, RasterImage4 image, ImageContext options)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }
        if (image == null)
        {
            throw new ArgumentNullException("image");
        }
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }

        // Example: compression 3 with color type 1 goes to createAlternateReader, which has no
        // case 1 and throws. The same color type under compression 0 yields a RawColorSaver.
        switch (options.getCompression().getType()) {
            case 0:
                return createColorReader(stream, image, options);
            case 1:
                return new RgbaSaver(stream, image, options);
            case 2:
                return new Jpeg2000RgbSaver(stream, image, options);
            case 3:
                return createAlternateReader(stream, image, options);
            default:
            {
                // The unsupported compression value is turned into its registered name through
                // BrowsingContext before it is formatted into the message.
                throw new NotSupportedException(StringUtils.format("Compression type '{0}' is not supported",
                        new Object[]{BrowsingContext.toString(BrowsingContext.class, options.getCompression().getType())}));
            }
        }
    }

    /**
     * Maps color types 0, 1 and 2 to the raw grayscale, color and YCbCr savers, in that order.
     */
    private static BaseImageReader createColorReader(DataStream stream, RasterImage4 image, ImageContext options) {
        switch (options.getColorType()) {
            case 0:
                return new RawGrayscaleSaver(stream, image, options);
            case 1:
                return new RawColorSaver(stream, image, options);
            case 2:
                return new RawYCbCrSaver(stream, image, options);
            default:
                throw new NotSupportedException(StringUtils.format("Color type '{0}' is not supported",
                        new Object[]{ColorType.toString(ColorType.class, options.getColorType())}));
        }
    }

    /**
     * Handles only color types 0 and 2, so color type 1 is rejected under this compression even
     * though the raw path accepts it.
     */
    private static BaseImageReader createAlternateReader(DataStream stream, RasterImage4 image, ImageContext options) {
        switch (options.getColorType()) {
            case 0:
                return new GrayscaleFilter(stream, image, options);
            case 2:
                return new YCbCrFilter(stream, image, options);
            default:
                throw new NotSupportedException(StringUtils.format("Color type '{0}' is not supported",
                        new Object[]{ColorType.toString(ColorType.class, options.getColorType())}));
        }
    }

    /**
     * Private constructor, so the factory cannot be instantiated.
     */
    private ImageReaderFactory() {
    }
}
