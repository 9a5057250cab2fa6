/*
 * Abstract base for TIFF image-data decoders. It rejects a directory whose strip or tile offset
 * and byte-count arrays are missing or differ in length, and offers a memory-limit check for
 * callers to run before large allocations.
 */
package com.belvovio.parser.internal.tiff4;

import com.belvovio.parser.internal.c.a.s.internal.binaryio.DataReader;
import com.belvovio.parser.internal.c.a.s.internal.dataloading.ColorSink;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imageexceptions.TiffException;
import com.belvovio.parser.internal.c.a.s.internal.memory.MemoryLimitException;
import com.belvovio.parser.internal.streams2.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.tiffdirectory.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class TiffCodec2 extends TiffCodecBase {

    protected TiffCodec2(ImageDirectory page, int width, int height) {

        super(page, width, height);

        if (stripOffsets == null || stripByteCounts == null) {
            throw new TiffException("Cannot read image data. The strip/tile offset counts or strip/tile byte counts were undefined.");
        }

        if (stripOffsets.length != stripByteCounts.length) {
            throw new TiffException("Cannot read image data. The strip/tile offset counts and strip/tile byte counts array lengths are not equal.");
        }
    }

    public abstract void readImageData(DataReader dataReader, Rectangle2 rect, ColorSink target);

    public void ensureMemory(long bytes) {
        // Rounds the ratio of requested bytes to the limit upward, so anything up to the limit
        // passes: with a limit of 100, 100 bytes gives 1 and passes, while 150 gives 2 and throws
        // with that ratio.
        long ratio = MathHelper.ceilDivide(bytes, getOptions().getMemoryLimit());

        if (ratio > 1) {
            throw new MemoryLimitException(StringHelper.format("The required amount of memory {0} exceeds memory allocation limit {1} for TIFF reader",
                    new Object[]{bytes, getOptions().getMemoryLimit()}), ratio);
        }
    }
}
