/*
 * Chooses the pixel writer for a bitmap from its header. The compression code is checked first.
 * The bit depth alone then selects one of six encoder types, each returned as a
 * PackedBitmapDecoder built from the header and stream, and only the indexed 8, 4 and 1 bit
 * writers also get the palette. The class keeps no state and cannot be instantiated.
 */
package com.belvovio.parser.internal.imaging.bmp.decoding;

import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.i.internal.pixelencoding.Bgr24Encoder;
import com.belvovio.parser.internal.c.a.i.internal.pixelencoding.Bgra32Encoder;
import com.belvovio.parser.internal.c.a.i.internal.pixelencoding.Indexed1BitEncoder;
import com.belvovio.parser.internal.c.a.i.internal.pixelencoding.Indexed4BitEncoder;
import com.belvovio.parser.internal.c.a.i.internal.pixelencoding.Indexed8BitEncoder;
import com.belvovio.parser.internal.c.a.i.internal.pixelencoding.Rgb16Encoder;
import com.belvovio.parser.internal.core.api.imaging.internal.util.StringUtils;

/**
 * The factory of packed bitmap writers for RGB, RLE, Bitfields and DXT1 bitmaps.
 *
 */
public final class BmpCompressedDecoderFactory {
    public static PackedBitmapDecoder createCompressedDecoder(StreamContainer stream, BitmapHeader header,
                                                              IColorPalette palette) {
        long compression = header.getCompression();
        // Codes 0 and 3 are matched by value, while RLE and DXT are left to the header's own
        // checks; any other code stops here before an object is built.
        if (!(compression == 0 || header.isRleCompressed() ||
                compression == 3 || header.isDxtCompressed())) {
            throw new NotSupportedException(
                    "Compression other than RGB, RLE4, Bitfields, RLE8 and DXT1 currently is not supported at the moment.");
        }

        // Compression plays no further part in the choice, so a 24-bit RLE or DXT header gets the
        // same writer type as an uncompressed one.
        switch (header.getBitsPerPixel()) {
            case 32:
                return new Bgra32Encoder(header, stream);
            case 24:
                return new Bgr24Encoder(header, stream);
            case 16:
                return new Rgb16Encoder(header, stream);
            case 8:
                return new Indexed8BitEncoder(header, stream, palette);
            case 4:
                return new Indexed4BitEncoder(header, stream, palette);
            case 1:
                return new Indexed1BitEncoder(header, stream, palette);
            default:
                // Depths such as 2 fall through to here, and the message reports the header's
                // depth.
                throw new NotSupportedException(StringUtils.format("The requested {0} bits count is not supported.",
                        new Object[]{Integer.valueOf(header.getBitsPerPixel())}));
        }
    }

    private BmpCompressedDecoderFactory() {
    }
}
