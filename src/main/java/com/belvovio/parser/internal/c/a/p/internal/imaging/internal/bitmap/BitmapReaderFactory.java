/*
 * Picks the BitmapPixelReader subclass that matches the bit depth in EncoderOptions, after
 * rejecting compression settings it does not accept. Depths 1, 4 and 8 get palette encoders that
 * receive the palette. Depths 16, 24 and 32 get encoders that are built without it. Any other
 * depth, like a rejected compression, ends in NotSupportedException.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.encoders.Palette1BitEncoder;
import com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.encoders.Palette4BitEncoder;
import com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.encoders.Palette8BitEncoder;
import com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.encoders.Rgb24Encoder;
import com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.encoders.Rgb555Encoder;
import com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.encoders.Rgba32Encoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

public final class BitmapReaderFactory {

    public static BitmapPixelReader createReader(DwgOutputStream stream, EncoderOptions encoderOptions, Palette palette) {
        long compression = encoderOptions.getCompression();

        // Compression passes when it is 0 or 3, or when the options are buffered or packed. Any
        // other value with neither flag set is rejected before a reader is built, so compression 1
        // passes only if the options are buffered or packed.
        if ((((compression != 0) && !encoderOptions.isBuffered()) && (compression != 3))
                && !encoderOptions.isPacked()) {
            throw new NotSupportedException(
                    "Compression other than RGB, RLE4, Bitfields, RLE8 and DXT1 currently is not supported at the moment.");
        }

        // The stream is passed to every encoder, so they all write to the caller's
        // DwgOutputStream.
        switch (encoderOptions.getBitsPerPixel()) {
            case 1:
                return new Palette1BitEncoder(encoderOptions, stream, palette);

            case 4:
                return new Palette4BitEncoder(encoderOptions, stream, palette);

            case 8:
                return new Palette8BitEncoder(encoderOptions, stream, palette);

            case 16:
                return new Rgb555Encoder(encoderOptions, stream);

            case 24:
                return new Rgb24Encoder(encoderOptions, stream);

            case 32:
                return new Rgba32Encoder(encoderOptions, stream);

            // The message includes the requested depth, so a request for 2 bits per pixel names 2.
            default:
                throw new NotSupportedException(TextRun.format("The requested {0} bits count is not supported.",
                        new Object[]{encoderOptions.getBitsPerPixel()}));
        }
    }

    /**
     * Private constructor, since the class offers only the static createReader.
     */
    private BitmapReaderFactory() {
    }
}
