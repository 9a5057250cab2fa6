/*
 * Sorts a TIFF image directory into a pixel-format code: 1 bi-tonal, 2 grey, 3 palette, 4 RGB, 0
 * otherwise. Only a directory whose file standard is 0 is examined, and any other standard returns
 * 0. The checks run in order and the first match wins. So a 1-bit image with compression 2 is
 * bi-tonal, while an 8-bit image with compression 2 fails every check, because the grey check
 * excludes that compression, and returns 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.format;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.tiff.ImageDirectory;

public class PixelFormatClassifier {
    /**
     * Classify supported TIFF image formats
     *
     * @param options The image options.
     * @return Return PixelFormat
     */
    public static int classify(ImageDirectory options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        if (options.getFileStandard() == 0) {
            int photometric = options.getPhotometric();
            int compression = options.getCompression();
            // Sample sizes are masked with 0xffff so they compare as unsigned 16-bit values.
            int[] bitspersample = options.getBitsPerSample();

            // compression: 1 = none, 2 = CCITT modified Huffman, 32773 = PackBits

            // bi-tonal images
            // note: CCITT modified Huffman compression is treated as bi-tonal
            if ((photometric == 0 || photometric == 1) && (compression == 1 ||
                    compression == 32773 || compression == 2) &&
                    bitspersample.length == 1 && (bitspersample[0] & 0xffff) == 1) {
                return 1;
            }

            // grey images
            if ((photometric == 0 || photometric == 1) && (compression == 1 ||
                    compression == 32773) && bitspersample.length == 1 &&
                    ((bitspersample[0] & 0xffff) == 4 || (bitspersample[0] & 0xffff) == 8)) {
                return 2;
            }

            // palette based images
            if ((photometric == 3) && (compression == 1 || compression == 32773) &&
                    bitspersample.length == 1 && ((bitspersample[0] & 0xffff) == 4 || (bitspersample[0] & 0xffff) == 8)) {
                return 3;
            }

            // RGB images
            int minSamples = 3;
            // Each index is read only after the length check. Bits {8,8,8,8} with four samples per
            // pixel and no extra samples still return 4, while any non-null extra-samples value
            // rejects the image.
            if ((photometric == 2) && (compression == 1 || compression == 32773) &&
                    bitspersample.length >= minSamples && (bitspersample[0] & 0xffff) == 8 && (bitspersample[1] & 0xffff) == 8 &&
                    (bitspersample[2] & 0xffff) == 8 && (options.getSamplesPerPixel() & 0xffff) >= 3 && options.getExtraSamples() == null) {
                return 4;
            }
        }

        return 0;
    }
}
