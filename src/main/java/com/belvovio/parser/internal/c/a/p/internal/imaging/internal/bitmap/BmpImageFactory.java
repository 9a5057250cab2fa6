/*
 * Chooses the BmpImage2 subclass for a bitmap header after checking its compression. Codes 0, 1, 2
 * and 3 are accepted, as is any header that reports extended compression; any other code throws
 * before the bit depth is examined.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap;

import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.bitmapimages.Bmp16BppImage;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.bitmapimages.Bmp1BppImage;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.bitmapimages.Bmp24BppImage;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.bitmapimages.Bmp32BppImage;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.bitmapimages.Bmp4BppImage;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.bitmapimages.Bmp8BppImage;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

public final class BmpImageFactory {
    /**
     * Dispatches on bits per pixel: 1, 4 and 8 bit images also receive the color palette, while
     * 16, 24 and 32 bit images are built without it. Any other count, 2 included, throws
     * NotSupportedException with the count in the message.
     */
    public static BmpImage2 create(DwgOutputStream streamSource, EncoderOptions header,
                                   Palette colorPalette, ImageSource palette) {
        long compression = header.getCompression();
        if (compression != 0L && compression != 3L && compression != 1L
            && compression != 2L && !header.isExtendedCompression()) {
            throw new NotSupportedException("Compression other than RGB or Bitfields or RLE8 or DXT1 currently is not supported.");
        } else {
            switch (header.getBitsPerPixel()) {
                case 1:
                    return new Bmp1BppImage(header, streamSource, colorPalette, palette);
                case 4:
                    return new Bmp4BppImage(header, streamSource, colorPalette, palette);
                case 8:
                    return new Bmp8BppImage(header, streamSource, colorPalette, palette);
                case 16:
                    return new Bmp16BppImage(header, streamSource, palette);
                case 24:
                    return new Bmp24BppImage(header, streamSource, palette);
                case 32:
                    return new Bmp32BppImage(header, streamSource, palette);
                default:
                    throw new NotSupportedException(StringUtils.format("The requested {0} bits count is not supported.",
                            new Object[]{Integer.valueOf(header.getBitsPerPixel())}));
            }
        }
    }

    /**
     * Private constructor, so the class is used only through its static create method.
     */
    private BmpImageFactory() {
    }
}
