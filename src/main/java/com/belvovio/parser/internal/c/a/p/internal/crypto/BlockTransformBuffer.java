/*
 * Collects input bytes into one block-sized buffer and hands each full block to an
 * ICryptoTransform as it fills, keeping any partial tail for later. Callers feed data through
 * update, call finish once to run the final transform over whatever is still buffered, and call
 * reset to clear the buffer and start over.
 */
package com.belvovio.parser.internal.c.a.p.internal.crypto;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArrayCopy;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArrayHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.ICryptoTransform;

public class BlockTransformBuffer
{
    private ICryptoTransform transform;
    private byte[] buffer;
    private int blockSize;
    private int bufferedCount;

    public BlockTransformBuffer(ICryptoTransform transform)
    {
        this(transform, transform.getInputBlockSize());
    }

    public BlockTransformBuffer(ICryptoTransform transform, int blockSize)
    {
        this.transform = transform;
        this.blockSize = blockSize;
        buffer = new byte[blockSize];
    }

    public void reset()
    {
        ArrayHelper.fill(buffer, 0, blockSize);
        bufferedCount = 0;
    }

    public void update(byte[] input)
    {
        update(input, 0, input.length);
    }

    /**
     * Example with blockSize 8, three bytes already buffered and count 20: five bytes fill the
     * buffer, which is transformed. Then (20 - 5) / 8 gives one whole block, transformed straight
     * from input at offset + 5. The last seven bytes are copied to the start of the buffer. When
     * count fits in the free space, the bytes are only appended and nothing is transformed.
     */
    public void update(byte[] input, int offset, int count)
    {
        int copyCount = Math.min(blockSize - bufferedCount, count);
        ArrayCopy.copy(SystemArray.wrap(input), offset, SystemArray.wrap(buffer), bufferedCount, copyCount);
        bufferedCount += copyCount;
        if (bufferedCount == blockSize)
        {
            transform.transformBlock(buffer, 0, blockSize, buffer, 0);
            int blocks = (count - copyCount) / blockSize;
            for (int i = 0; i < blocks; i++)
            {
                transform.transformBlock(input, copyCount + offset, blockSize, buffer, 0);
                copyCount += blockSize;
            }

            bufferedCount = count - copyCount;
            if (bufferedCount > 0)
            {
                ArrayCopy.copy(SystemArray.wrap(input), copyCount + offset, SystemArray.wrap(buffer), 0, bufferedCount);
            }
        }
    }

    public byte[] finish()
    {
        return transform.transformFinalBlock(buffer, 0, bufferedCount);
    }
}
