/*
 * Rebuilds three-byte pixel-interleaved samples from subsampled blocks that have no extra
 * channels. Each block holds one first-channel byte per pixel followed by a shared second and
 * third channel pair. Every pixel of a block receives the block's pair, so chroma is replicated
 * rather than interpolated. It reads the layout that ChromaAverager writes.
 */
package com.belvovio.parser.internal.c.a.s.internal.subsampling;

import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.tiff.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.imaging.TiffException;

class ChromaExpander extends SubsamplingBase implements LengthAwareTransform {
    public ChromaExpander(ImageDirectory imageDirectory, int width, int height) {
        super(imageDirectory, width, height);
    }

    @Override
    public final byte[] transform(byte[] data) {
        int bpp = 3;
        int numberOfValues = this.horizontalSubsampling * this.verticalSubsampling;
        // Cb and Cr offsets from a block start; with 2×2 subsampling they are 4 and 5.
        int cbIndex = numberOfValues;
        int crIndex = numberOfValues + 1;
        int dataIndex = 0;
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        long sourceDataSize = (long) this.blockColumns * this.blockRows * this.getBlockSize();
        if (data.length < sourceDataSize) {
            throw new TiffException(StringExtensions.format("Invalid data buffer lenght {0}. Must be at least {1}",
                    new Object[]{data.length, sourceDataSize}));
        }
        // Checked in long so that a width × height × 3 beyond int range throws here instead of
        // wrapping in the allocation below.
        long targetDataSize = (long) bpp * this.width * this.height;
        if (targetDataSize < 0 || targetDataSize > Integer.MAX_VALUE) {
            throw new TiffException(StringExtensions.format("Invalid image size {0}x{1}.",
                    new Object[]{this.width, this.height}));
        }
        byte[] innerBuffer = new byte[bpp * this.width * this.height];
        for (int i = 0; i < this.blockRows; i++) {
            for (int j = 0; j < this.blockColumns; j++) {
                // Read while dataIndex still marks the block start; the luma loop below advances
                // it.
                byte cb = data[dataIndex + cbIndex];
                byte cr = data[dataIndex + crIndex];
                for (int m = 0; m < this.verticalSubsampling; m++) {
                    for (int n = 0; n < this.horizontalSubsampling; n++) {
                        int x = (this.horizontalSubsampling * j) + n;
                        int y = (this.verticalSubsampling * i) + m;
                        int intIndex = bpp * (x + (this.width * y));
                        // Luma bytes are consumed in block order, row by row within the block, and
                        // placed at their image positions.
                        innerBuffer[intIndex] = data[dataIndex++];
                        innerBuffer[intIndex + 1] = cb;
                        innerBuffer[intIndex + 2] = cr;
                    }
                }
                // After the luma bytes, dataIndex points at Cb; adding 2 moves it to the next
                // block, so for a 4×2 image at 2×2 the blocks start at 0 and 6.
                dataIndex += 2;
            }
        }
        return innerBuffer;
    }

    @Override
    final public int getBlockSize() {
        return this.horizontalSubsampling * this.verticalSubsampling + 2;
    }

    @Override
    final public long getOutputLength() {
        // Bytes of packed input the transform expects: block count times block size, which is 2 ×
        // 1 × 6 = 12 in the example above.
        return this.blockColumns * this.blockRows * this.getBlockSize();
    }
}
