package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteSink;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageSettings;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteArrayUtils;

/**
 * Packs byte rows into literal and repeat segments, the PackBits form, and records for each row
 * the number of encoded bytes as a 16-bit entry.
 */
public class RleCompressor
{
    private final byte[] dataCache, rleCache;
    private final int rleCacheSize, linesPerBlock;
    private final ByteSink rleBufferProcessor, dataBufferProcessor;
    private final int rowWidth;
    private static boolean useFixedBuffers = false;
    private int dataCacheIndex, lastRunIndex = -1;
    private byte lastByte;
    private int repeatCount;
    private boolean hasPendingByte, inRun;
    private int runState = 0, runLength, rowCount, runStart, segmentSum, rleCacheIndex, remainingRows;
    public RleCompressor(long dataCacheSize, int rowWidth, int linesPerBlock, int remainingRows, ByteSink dataBufferProcessor, ByteSink rleBufferProcessor)
    {
        if (rowWidth <= 0)
        {
            throw new ArgumentOutOfRangeException2("rowWidth", "Incorrect row width specified. Expected positive number.");
        }
        if ((this.dataBufferProcessor = dataBufferProcessor) == null)
        {
            throw new ArgumentNullException2("dataBufferProcessor");
        }

        if ((this.rleBufferProcessor = rleBufferProcessor) == null)
        {
            throw new ArgumentNullException2("rleBufferProcessor");
        }

        this.linesPerBlock = linesPerBlock;
        this.rowWidth = rowWidth;
        this.remainingRows = remainingRows;

        if (getUseFixedBuffers())
        {
            // Fixed buffers skip the minimum-size checks below, so the caller must size them large
            // enough.
            this.dataCache = new byte[(int)dataCacheSize];
            this.rleCache = new byte[remainingRows * 2];
            this.rleCacheSize = this.rleCache.length;
        }
        else
        {
            this.dataCache = ImageSettings.allocateBuffer(dataCacheSize);
            // Ensures that there is enough room to save the segment of data
            int minDataSize = MathUtil.min(128, rowWidth + 1);
            if (this.dataCache.length < minDataSize)
            {
                throw new InvalidOperationException2(
                        "RleCompressorException: Cannot continue execution. The buffer allocated for data cache is too small to continue.");
            }

            this.rleCache = ImageSettings.allocateBuffer(remainingRows * 2);
            // Rounded down to an even size so that whole 16-bit entries fit.
            this.rleCacheSize = this.rleCache.length / 2 * 2;
            if (this.rleCacheSize == 0)
            {
                throw new InvalidOperationException2(
                        "RleCompressorException: Cannot continue execution. The buffer allocated for rle table cache is too small to continue.");
            }
        }
    }

    public static boolean getUseFixedBuffers()
    {
        return useFixedBuffers;
    }

    public static void setUseFixedBuffers(boolean value)
    {
        useFixedBuffers = value;
    }

    public ByteSink getDataBufferProcessor()
    {
        return this.dataBufferProcessor;
    }

    public ByteSink getRleBufferProcessor()
    {
        return this.rleBufferProcessor;
    }

    /**
     * Computes the size of the RLE table data.
     * 
     * @param rowWidth
     *            The width of the row.
     * @param linesCount
     *            The lines count.
     * @return Size of the RLE table data.
     */
    public static int computeRleSize(int rowWidth, int linesCount)
    {
        // Two bytes per unit of width per line.
        return 2 * rowWidth * linesCount;
    }

    public void compress(byte[] data, int offset, int dataEnd)
    {
        if (data == null)
        {
            throw new ArgumentNullException2("data");
        }

        if (dataEnd - offset <= 0)
        {
            throw new ArgumentOutOfRangeException2("data",
                    "Expected nonzero length. The combination of dataEnd and offset gives negative length value.");
        }

        if (offset >= data.length || offset < 0)
        {
            throw new ArgumentOutOfRangeException2("offset", "Expected offset inside the data.");
        }

        if (dataEnd > data.length)
        {
            throw new ArgumentOutOfRangeException2("dataEnd",
                    "Data end is the last non-inclusive ending byte. Expected maximal value equal to data.Length.");
        }

        // Remaining data will be saved in the run
        int remaining = dataEnd - offset;

        // In compression procedure we have 3 phases
        // 1. Read
        //      Just read several steps forward
        // 2. Process
        //      Handle data to determine, whether there is a run or not
        // 3. Write
        //      Save extracted runs to compressed data cache


        // Init the current index as the index of the offset
        int index = offset;

        // Loop until we read all the data
        while (dataEnd - index > 0)
        {
            if (!inRun)
            {
                // New Run
                inRun = true;
                // Save run start index
                runStart = index;
                // index is at least 0
            }

            // Load last byte
            if (!hasPendingByte)
            {
                lastByte = data[index++];
                hasPendingByte = true;
                runLength++;
            }

            // How many bytes we would like to read
            // variable could be negative because 'index' and 'rowWidth' could exceed 'dataEnd'
            int toRead = MathUtil.min(dataEnd - index, rowWidth - runLength);

            // Loop while we have data to read within the range of toRead
            int i = 0;
            while ((i++) < toRead)
            {
                byte currentByte = data[index++];

                if ((((int)lastByte) & 0xff) == ((int)currentByte & 0xff))
                {
                    repeatCount++;
                    // A run of three equal bytes, two repeats after the first, is where a repeat
                    // segment is started; any pending literal bytes before those three are flushed
                    // as a literal first.
                    if (repeatCount >= 2)
                    {
                        if (runState == 1)
                        {
                            int segmentLength = this.encodeLiteral(data, runStart, index - 3);
                            segmentSum += segmentLength;
                            remaining -= index - runStart - 2;
                            runStart = index - 2;
                        }
                        runState = 2;
                    }
                }
                else
                {
                    repeatCount = 0;
                    if (runState == 2)
                    {
                        // The run ended at the previous byte, so the repeated value is at index -
                        // 2 and the length covers runStart up to index - 2.
                        int segmentLength = this.encodeRepeat(data[index - 2], index - runStart - 1);
                        segmentSum += segmentLength;
                        remaining -= index - runStart - 1;
                        runStart = index - 1;
                        runState = 0;
                    }
                    else
                    {
                        runState = 1;
                    }
                }

                lastByte = currentByte;
            }

            runLength += toRead;

            // Write the last run byte if the scan ends or if there is no more compression for the scanline
            if (runLength == rowWidth
                    || (
                    // If all the input data has been read
                    index == dataEnd &&

                    // And there is data left that must be encoded
                    remaining > 0))
            {
                int segmentLength;

                if (runState == 0 || runState == 1)
                {
                    segmentLength = this.encodeLiteral(data, runStart, index - 1);
                }
                else
                {
                    segmentLength = this.encodeRepeat(data[index - 1], index - runStart);
                }

                runState = 0;
                remaining -= index - runStart;
                segmentSum += segmentLength;
                inRun = false;

                if (runLength == rowWidth)
                {
                    repeatCount = 0;
                    lastRunIndex = -1;
                    hasPendingByte = false;
                    runLength = 0;

                    // The row's encoded byte count is stored as a 16-bit value; sums above 32767
                    // wrap when cast to short.
                    ByteArrayUtils.writeInt16((short)this.segmentSum, this.rleCache, this.rleCacheIndex);
                    this.rleCacheIndex += 2;
                    this.remainingRows--;

                    this.segmentSum = 0;

                    // The table is flushed when it is full or the last expected row is done.
                    if (this.rleCacheIndex == this.rleCacheSize || remainingRows == 0)
                    {
                        this.rleBufferProcessor.writeBytes(this.rleCache, this.rleCacheIndex);
                        this.rleCacheIndex = 0;
                    }

                    this.rowCount++;
                    // The data cache is written once for each linesPerBlock rows and after the last
                    // expected row; encode helpers may also flush earlier when the cache fills.
                    if (this.rowCount == this.linesPerBlock || remainingRows == 0)
                    {
                        this.rowCount = 0;
                        this.dataBufferProcessor.writeBytes(this.dataCache, this.dataCacheIndex);
                        this.dataCacheIndex = 0;
                    }
                }
            }
        }
    }

    private int encodeRepeat(byte value, int lengthRemain)
    {
        // A repeat of the same value directly after a repeat segment extends that segment. The
        // header stores -(length-1), so its complement is length-2 and stays within 126.
        if (lastRunIndex >= 0 && dataCache[lastRunIndex + 1] == value)
        {
            byte lastHeader = (byte)(~(dataCache[lastRunIndex]) & 0xff);

            // If length can be increased
            if ((lastHeader & 0xff) < 126)
            {
                // It tries to use the data from this location
                int newLength = MathUtil.min((lastHeader & 0xff) + lengthRemain, 126);
                lengthRemain -= (newLength - (lastHeader & 0xff));
                dataCache[lastRunIndex] = (byte)~newLength;
            }
        }

        // Each segment holds up to 128 repeats and takes two bytes, a header and a value. Example:
        // 300 repeats take 3 segments, which is 6 bytes.
        int toRead = (lengthRemain + 127) / 128 * 2;
        int segmentSum = 0;

        int toWrite = MathUtil.min(dataCache.length - dataCacheIndex, toRead);

        while (lengthRemain > 0)
        {
            int segments = toWrite / 2;

            for (int i = 0; i < segments; i++)
            {
                int newLength = MathUtil.min(128, lengthRemain);
                lastRunIndex = dataCacheIndex;
                // The header is -(n-1): 128 repeats encode as -127 and 2 repeats encode as -1.
                dataCache[dataCacheIndex++] = (byte)(-(newLength - 1));
                dataCache[dataCacheIndex++] = value;
                lengthRemain -= newLength;
            }

            int toWritten = segments * 2;
            segmentSum += toWritten;

            if (lengthRemain > 0)
            {
                toRead -= toWritten;
                this.dataBufferProcessor.writeBytes(dataCache, dataCacheIndex);
                dataCacheIndex = 0;
                lastRunIndex = -1;
                toWrite = MathUtil.min(dataCache.length, toRead);
            }
        }

        return segmentSum;
    }

    private int encodeLiteral(byte[] data, int runStart, int runEnd)
    {
        int segmentSum = 0;

        // Amount of data to save
        int restLength = runEnd - runStart + 1;

        // A non-negative header under 127 marks a literal segment that still has room, so bytes
        // are appended to it instead of starting a new header.
        if (this.lastRunIndex >= 0 && (this.dataCache[lastRunIndex] & 0xff) < 127)
        {
            byte header = this.dataCache[lastRunIndex];
            int remainLength = dataCache.length - dataCacheIndex;

            // The amount of data to append to the last literal run
            byte newHeader = (byte)MathUtil.min((header & 0xff) + restLength, 127);
            int toWrite = (newHeader & 0xff) - (header & 0xff);

            if (remainLength < toWrite)
            {
                // When the cache lacks room, everything before the open literal segment is written
                // out and the segment is moved to the front so it can still grow.
                this.dataBufferProcessor.writeBytes(this.dataCache, this.lastRunIndex);
                for (int i = 0; i <= (header & 0xff) + 1; i++)
                {
                    this.dataCache[i] = this.dataCache[lastRunIndex + i];
                }

                this.dataCacheIndex = (header & 0xff) + 2;
                this.lastRunIndex = 0;
            }

            int i = 0;
            while ((i) < toWrite)
            {
                this.dataCache[this.dataCacheIndex++] = data[runStart++];
                i++;
            }

            segmentSum += toWrite;

            this.dataCache[this.lastRunIndex] = newHeader;

            restLength = runEnd - runStart + 1;
        }

        while (restLength > 0)
        {
            int newLength = MathUtil.min(128, restLength);

            // Flush the cache if the segment does not fit
            if (newLength + 1 > dataCache.length - dataCacheIndex)
            {
                this.dataBufferProcessor.writeBytes(dataCache, dataCacheIndex);
                dataCacheIndex = 0;
                lastRunIndex = -1;
            }
            else
            {
                lastRunIndex = dataCacheIndex;

                // A literal header is n-1 for n from 1 to 128.
                this.dataCache[dataCacheIndex++] = (byte)(newLength - 1);
                int idx = 0;
                while (idx < newLength)
                {
                    this.dataCache[dataCacheIndex++] = data[runStart++];
                    idx++;
                }

                restLength -= newLength;
                segmentSum += newLength + 1;
            }
        }

        return segmentSum;
    }
}
