/*
 * Packs pixel-interleaved samples into subsampled blocks, where each pixel carries
 * extraSampleCount extra channels after the three colour channels. Each block holds the
 * first-channel byte of every pixel, then the truncated averages of the second and third channels,
 * then one plane per extra channel with that channel's byte for every pixel, in the same pixel
 * order. ChromaBlockUnpacker reads the same layout back.
 */
package com.belvovio.parser.internal.c.a.s.internal.subsampling;

import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.tiff.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.imaging.TiffException;

class ChromaBlockPacker extends SubsamplingBase implements BlockTransform {
    public ChromaBlockPacker(ImageDirectory imageDirectory, int width, int height) {
        super(imageDirectory, width, height);
    }

    final public int getBlockSize() {
        // With 2×2 subsampling and one extra sample this is 4 × 2 + 2 = 10 bytes: luma at 0–3, Cb
        // at 4, Cr at 5 and the extra plane at 6–9.
        return (this.horizontalSubsampling * this.verticalSubsampling * (1 + this.extraSampleCount)) + 2;
    }

    @Override
    public final byte[] transform(byte[] data) {
        int bpp = 3 + this.extraSampleCount;
        int targetDataSize = this.width * this.height * bpp;
        // Pixels per block; it is also the length of each extra-sample plane.
        int numberOfValues = this.horizontalSubsampling * this.verticalSubsampling;
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        if (data.length < targetDataSize) {
            throw new TiffException(StringExtensions.format("Invalid data buffer lenght {0}. Must be at least {1}",
                    new Object[]{data.length, targetDataSize}));
        }
        byte[] innerBuffer = new byte[this.getBlockSize() * this.blockColumns * this.blockRows];
        int dataIndex = 0;
        for (int i = 0; i < this.blockRows; i++) {
            for (int j = 0; j < this.blockColumns; j++) {
                short cb = 0;
                short cr = 0;
                short numberOfSubValues = 0;
                // The first pass only sums chroma, and the divisor counts just the pixels that
                // fall inside the image.
                for (int m = 0; m < this.verticalSubsampling; m++) {
                    for (int n = 0; n < this.horizontalSubsampling; n++) {
                        int x = (this.horizontalSubsampling * j) + n;
                        int y = (this.verticalSubsampling * i) + m;
                        if ((y < this.height) && (x < this.width)) {
                            numberOfSubValues++;
                            int intIndex = bpp * (x + (this.width * y));
                            cb += (short) (data[intIndex + 1] & 0xFF);
                            cr += (short) (data[intIndex + 2] & 0xFF);
                        }
                    }
                }
                byte avrCb = (byte) (cb / numberOfSubValues);
                byte avrCr = (byte) (cr / numberOfSubValues);
                // The second pass writes luma at dataIndex, which moves forward by one per pixel
                // from the block start.
                for (int m = 0; m < this.verticalSubsampling; m++) {
                    for (int n = 0; n < this.horizontalSubsampling; n++) {
                        int x = (this.horizontalSubsampling * j) + n;
                        int y = (this.verticalSubsampling * i) + m;
                        int intIndex = bpp * (x + (this.width * y));
                        innerBuffer[dataIndex] = data[intIndex];
                        // For block start b and pixel p, dataIndex is b + p, so this writes to b +
                        // numberOfValues + 2 + k × numberOfValues + p, the p-th byte of plane k
                        // after Cb and Cr.
                        for (int k = 0; k < this.extraSampleCount; k++)
                            innerBuffer[dataIndex + (1 + k) * numberOfValues + 2] = data[intIndex + 3 + k];
                        dataIndex++;
                    }
                }
                // After the luma loop, dataIndex sits just past the luma bytes, which is where the
                // two averages belong.
                innerBuffer[dataIndex++] = avrCb;
                innerBuffer[dataIndex++] = avrCr;
                // Skips the extra planes already filled above, leaving dataIndex at the next block
                // start, b + getBlockSize().
                dataIndex += extraSampleCount * numberOfValues;
            }
        }
        return innerBuffer;
    }
}
