/*
 * Builds the raster loader for a bitmap from its header. Compression codes 0 to 3 and DXT pass the
 * first check. The bits per pixel then select one of six decoders, each given the header, stream
 * and load options, and only the 8, 4 and 1 bit indexed decoders also get the palette. The class
 * keeps no state and cannot be instantiated.
 */
package com.belvovio.parser.internal.imaging.bmp.decoding;

import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoding.Bgr24Decoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoding.Bgra32Decoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoding.Indexed1BitDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoding.Indexed4BitDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoding.Indexed8BitDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoding.Rgb16Decoder;
import com.belvovio.parser.internal.core.api.imaging.internal.util.StringUtils;

/**
 * The decoder factory for bitmap images.
 */
public final class BmpDecoderFactory {
    public static BmpRasterImageLoader createDecoder(
            StreamContainer stream, BitmapHeader header, IColorPalette imgColorPalette, LoadOptions loadOptions) {

        long compression = header.getCompression();
        // Codes 1 and 2 are accepted by value here, not through the header's RLE predicate. Any
        // other code is rejected before a decoder is made, unless the header reports DXT.
        if (!(compression == 0 || compression == 3 || compression == 1 || compression == 2 || header.isDxtCompressed())) {
            throw new NotSupportedException("Compression other than RGB or Bitfields or RLE8 or DXT1 currently is not supported.");
        }

        // The choice depends only on depth: a 16-bit header yields an Rgb16Decoder whichever
        // accepted compression it declares.
        switch (header.getBitsPerPixel()) {
            case 32:
                return new Bgra32Decoder(header, stream, loadOptions);
            case 24:
                return new Bgr24Decoder(header, stream, loadOptions);
            case 16:
                return new Rgb16Decoder(header, stream, loadOptions);
            case 8:
                return new Indexed8BitDecoder(header, stream, imgColorPalette, loadOptions);
            case 4:
                return new Indexed4BitDecoder(header, stream, imgColorPalette, loadOptions);
            case 1:
                return new Indexed1BitDecoder(header, stream, imgColorPalette, loadOptions);
            default:
                // Unlisted depths such as 2 or 64 end here, with the depth named in the message.
                throw new NotSupportedException(StringUtils.format("The requested {0} bits count is not supported.",
                        new Object[]{Integer.valueOf(header.getBitsPerPixel())}));
        }
    }

    private BmpDecoderFactory() {
    }
}
