/*
 * Packs pixel-interleaved three-byte samples into subsampled blocks. For each block of
 * horizontalSubsampling × verticalSubsampling pixels it copies every pixel's first-channel byte
 * and then appends one averaged second-channel byte and one averaged third-channel byte. Blocks
 * are written row of blocks by row of blocks, left to right, and their shape and counts come from
 * SubsamplingBase.
 */
package com.belvovio.parser.internal.c.a.s.internal.subsampling;

import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.tiff.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.imaging.TiffException;

class ChromaAverager extends SubsamplingBase implements BlockTransform {
    public ChromaAverager(ImageDirectory imageDirectory, int width, int height) {
        super(imageDirectory, width, height);
    }

    /**
     * One byte per pixel in the block plus the two shared averages; with 2×2 subsampling this is 4
     * + 2 = 6.
     */
    final public int getBlockSize() {
        return this.horizontalSubsampling * this.verticalSubsampling + 2;
    }

    @Override
    public final byte[] transform(byte[] data) {
        int bpp = 3;
        int targetDataSize = this.width * this.height * bpp;
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        if (data.length < targetDataSize) {
            throw new TiffException(StringExtensions.format("Invalid data buffer lenght {0}. Must be at least {1}",
                    new Object[]{data.length, targetDataSize}));
        }
        // For a 4×2 image with 2×2 subsampling there are 2×1 blocks, so the output holds 12 bytes,
        // laid out as Y(0,0) Y(1,0) Y(0,1) Y(1,1) Cb Cr for each block.
        byte[] innerBuffer = new byte[this.getBlockSize() * blockColumns * blockRows];
        int averageIndex = 0;
        for (int i = 0; i < blockRows; i++) {
            for (int j = 0; j < blockColumns; j++) {
                int cb = 0;
                int cr = 0;
                int numberOfSubValues = 0;
                // Pixels in a block are visited row by row, and averageIndex keeps running across
                // blocks, so the luma bytes land in that order just ahead of the block's two
                // chroma bytes.
                for (int m = 0; m < this.verticalSubsampling; m++) {
                    int y = (this.verticalSubsampling * i) + m;
                    if (y >= this.height)
                        break;
                    for (int n = 0; n < this.horizontalSubsampling; n++) {
                        int x = (this.horizontalSubsampling * j) + n;
                        if (x >= this.width)
                            break;
                        int intIndex = bpp * (x + (this.width * y));
                        innerBuffer[averageIndex++] = data[intIndex];
                        // Masking with 0xFF sums the bytes as unsigned 0–255; without it, values
                        // above 127 would count as negative and lower the sum.
                        cb += (data[intIndex + 1] & 0xFF);
                        cr += (data[intIndex + 2] & 0xFF);
                        numberOfSubValues++;
                    }
                }
                // Integer division truncates: Cb values 100, 102, 104 and 107 sum to 413 and give
                // 103.
                byte avrCb = (byte) (cb / numberOfSubValues);
                byte avrCr = (byte) (cr / numberOfSubValues);
                innerBuffer[averageIndex++] = avrCb;
                innerBuffer[averageIndex++] = avrCr;
            }
        }
        return innerBuffer;
    }
}
