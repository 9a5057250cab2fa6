/*
 * Packs fixed-width rows into a PackBits-style stream in which each run is a control byte plus
 * data: a literal of n bytes stores n - 1 before the bytes, and a replicate run of n equal bytes
 * stores -(n - 1) before the single byte. Callers push bytes through write in chunks of any size.
 * The row position and the previous byte carry over between calls, but a run still open at the end
 * of a call is written out. Encoded bytes go to the data sink every rowsPerChunk rows, on the last
 * row, or when the cache fills mid-run, and each row's encoded length goes into rleCache as a
 * 2-byte entry.
 */
package com.belvovio.parser.internal.compression;

import com.belvovio.parser.internal.c.a.b.internal.fff.DecodeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.lib.core.base.internal.imaging.ByteUtils;
import com.belvovio.parser.internal.callbacks.ByteSink;
import com.belvovio.parser.internal.allocation.AllocatorFactory;
import com.belvovio.parser.internal.lib.core.base.internal.system.DecimalUtil;

class RleEncoder {
    private final int rowsPerChunk;
    private final ByteSink rleBufferProcessor;
    private final ByteSink dataBufferProcessor;
    private final int rowWidth;    
    private final byte[] dataCache;
    private final byte[] rleCache;
    private final int rleCacheSize;
    /**
     * Static, so it is shared by all instances; it is read only in the constructor, so a change
     * affects only encoders created afterwards.
     */
    private static boolean fastMode;
    private int dataWritePos;
    /**
     * Cache position of the most recent run's control byte, or -1 when no run may be extended, for
     * example after a flush or at a row start.
     */
    private int lastRunIndex = -1;
    private byte previousByte;
    /**
     * Number of consecutive bytes equal to previousByte since the last difference; a value of 2
     * means three equal bytes in a row.
     */
    private int repeatCount;
    private boolean hasPrevious;
    private boolean hasRowStart;
    private int runState = 0;
    private int rowPos;
    private int rowCount;
    private int runStart;
    private int pendingCount;
    private int rleCachePos;
    private int rowsRemaining;

    public RleEncoder(long dataCacheSize, int rowWidth, int rowsPerChunk, int rowCount, ByteSink dataBufferProcessor, ByteSink rleBufferProcessor) {
        if (dataCacheSize <= 0) {
            throw new ArgumentOutOfRangeException2("dataCacheSize", "Incorrect data cache size specified. Expected positive number.");
        }
        if (rowWidth <= 0) {
            throw new ArgumentOutOfRangeException2("rowWidth", "Incorrect row width specified. Expected positive number.");
        }
        if (dataBufferProcessor == null) {
            throw new ArgumentNullException2("dataBufferProcessor");
        }
        if (rleBufferProcessor == null) {
            throw new ArgumentNullException2("rleBufferProcessor");
        }

        this.rowsPerChunk = rowsPerChunk;
        this.dataBufferProcessor = dataBufferProcessor;
        this.rleBufferProcessor = rleBufferProcessor;
        this.rowWidth = rowWidth;
        this.rowsRemaining = rowCount;
        // Fast mode uses plain arrays of the requested sizes; the allocator path may return other
        // lengths, so the lengths it returns are checked.
        if (RleEncoder.isFastMode()) {
            dataCache = new byte[(int)dataCacheSize];
            rleCache = new byte[rowCount * 2];
            rleCacheSize = rleCache.length;
        } else {
            dataCache = AllocatorFactory.getInstance(0).allocate((int)dataCacheSize);
            // For example, rowWidth 10 needs 11 bytes: one control byte plus a whole 10-byte
            // literal row.
            int minCacheSize = DecimalUtil.min(128, rowWidth + 1);
            if (dataCache.length < minCacheSize) {
                throw new DecodeException("Cannot continue execution. The buffer allocated for data cache is too small to continue.");
            }
            
            rleCache = AllocatorFactory.getInstance(0).allocate(rowCount * 2);
            // Rounded down to an even size so 2-byte entries fill it exactly (7 allocated bytes
            // give 6); write tests rleCachePos against this value for equality.
            rleCacheSize = (rleCache.length / 2) * 2;
            if (rleCacheSize == 0) {
                throw new DecodeException("Cannot continue execution. The buffer allocated for rle table cache is too small to continue.");
            }
        }
    }

    public static boolean isFastMode() {
        return RleEncoder.fastMode;
    }

    public static void setFastMode(boolean value) {
        RleEncoder.fastMode = value;
    }
    
    public final ByteSink getDataBufferProcessor() {
        return dataBufferProcessor;
    }

    public final ByteSink getRleBufferProcessor() {
        return rleBufferProcessor;
    }
    
    public static int computeBufferSize(int bufferSize, int bufferRowsPerChunk) {
        return bufferSize * 2 * bufferRowsPerChunk;
    }

    /**
     * The range offset..dataEnd (exclusive) must be non-empty and lie inside data; otherwise the
     * call throws before any state changes.
     */
    public final void write(byte[] data, int offset, int dataEnd) {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }
        
        if (dataEnd - offset <= 0) {
            throw new ArgumentOutOfRangeException2("data", "Expected nonzero length. The combination of dataEnd and offset gives negative length value.");
        };

        if (offset >= data.length || offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "Expected offset inside the data.");
        };

        if (dataEnd > data.length) {
            throw new ArgumentOutOfRangeException2("dataEnd", "Data end is the last non-inclusive ending byte. Expected maximal value equal to data.Length.");
        };

        byte tmp;
        // unreported yet data length left
        int dataLengthLeft = dataEnd - offset;
        while (dataEnd - offset > 0) {
            if (!hasRowStart) {
                runStart = offset;
                hasRowStart = true;
            }

            // The first byte of a row only seeds previousByte; comparisons start with the second
            // byte.
            if (!hasPrevious) {
                previousByte = data[offset++];
                hasPrevious = true;
                rowPos++;
            }

            int rowDataLengthCount = dataEnd - offset;
            int rowRemainingDataLengthToProcess = rowWidth - rowPos;
            // Stops at the end of the current row, so a row boundary inside data is handled before
            // the next row's bytes.
            int leftRowDataLengthToProcess = DecimalUtil.min(rowDataLengthCount, rowRemainingDataLengthToProcess);
            for (int i = 0; i < leftRowDataLengthToProcess; i++) {
                tmp = data[offset++];
                if (previousByte == tmp) {
                    repeatCount++;
                    // Three equal bytes start a replicate run: a pending literal is closed through
                    // offset - 3 and the run restarts at offset - 2. For A B C C C read from index
                    // 0, the literal holds A B C and the run starts at index 3.
                    if (repeatCount >= 2) {
                        if (runState == RleOperation.LITERAL) {
                            int writtenBytes = writeLiteralRun(data, runStart, offset - 3);
                            pendingCount += writtenBytes;
                            dataLengthLeft -= offset - runStart - 2;
                            runStart = offset - 2;
                        }

                        runState = RleOperation.REPLICATE;
                    }
                } else {
                    repeatCount = 0;
                    // A differing byte ends the replicate run from runStart through offset - 2.
                    // The new byte gets state UNKNOWN, so it becomes a literal only if the byte
                    // after it also differs.
                    if (runState == RleOperation.REPLICATE) {
                        int writtenBytes = writeRleRun(data[offset - 2], offset - runStart - 1);
                        pendingCount += writtenBytes;
                        dataLengthLeft -= offset - runStart - 1;
                        runStart = offset - 1;
                        runState = RleOperation.UNKNOWN;
                    } else {
                        runState = RleOperation.LITERAL;
                    }
                }

                previousByte = tmp;
            }

            rowPos += leftRowDataLengthToProcess;
            // Writes bytes runStart through offset - 1 as one run, either at the end of the row or
            // at the end of this call's data when part of it is still unreported.
            if (rowPos == rowWidth || (offset == dataEnd && dataLengthLeft > 0)) {
                int writtenBytes;
                if (runState == RleOperation.UNKNOWN || runState == RleOperation.LITERAL) {
                    writtenBytes = writeLiteralRun(data, runStart, offset - 1);
                } else {
                    writtenBytes = writeRleRun(data[offset - 1], offset - runStart);
                }

                runState = RleOperation.UNKNOWN;
                dataLengthLeft -= offset - runStart;
                pendingCount += writtenBytes;
                hasRowStart = false;
                // Only a finished row resets per-row state; clearing lastRunIndex keeps the next
                // row's first run from merging into this row's last run.
                if (rowPos == rowWidth) {
                    repeatCount = 0;
                    lastRunIndex = -1;
                    hasPrevious = false;
                    rowPos = 0;
                    ByteUtils.putShort((short)pendingCount, rleCache, rleCachePos);
                    rleCachePos += 2;
                    rowsRemaining--;
                    pendingCount = 0;
                    if (rleCachePos == rleCacheSize || rowsRemaining == 0) {
                        rleBufferProcessor.write(rleCache, rleCachePos);
                        rleCachePos = 0;
                    }

                    rowCount++;
                    if (rowCount == rowsPerChunk || rowsRemaining == 0) {
                        rowCount = 0;
                        dataBufferProcessor.write(dataCache, dataWritePos);
                        dataWritePos = 0;
                    }
                }
            }
        }
    }
    
    /**
     * Returns the number of bytes this call adds to the cache; bytes absorbed into the previous
     * run add none. For example, a run of 10 stores -9, whose complement 8 grows by 5 to 13
     * (stored -14, a run of 15), so 5 more bytes return 0.
     */
    private int writeRleRun(byte value, int length) {
        // Extends the previous replicate run of the same byte first. The stored control byte is
        // negative; its complement is count - 2, so capping it at 126 keeps the run at most 128
        // bytes.
        if (lastRunIndex >= 0 && dataCache[lastRunIndex + 1] == value) {
            byte address = (byte)~dataCache[lastRunIndex];
            if ((address & 0xFF) < 126) {
                int delta = DecimalUtil.min((address & 0xFF) + length, 126) - (address & 0xFF);
                length -= delta;
                dataCache[lastRunIndex] = (byte)~((address & 0xFF) + delta);
            }
        }

        // Each block of up to 128 bytes takes 2 cache bytes, rounded up: 300 bytes need 3 blocks,
        // which is 6 bytes.
        int totalSpaceRequired = (length + 127) / 128 * 2;
        int remainingCacheSize = dataCache.length - dataWritePos;
        int freeSpaceInCache = DecimalUtil.min(remainingCacheSize, totalSpaceRequired);
        int result = 0;
        while (length > 0) {
            int runCount = freeSpaceInCache / 2;
            for (int i = 0; i < runCount; i++) {
                int blockLength = DecimalUtil.min(128, length);
                lastRunIndex = dataWritePos;
                dataCache[dataWritePos++] = (byte)-(blockLength - 1);
                dataCache[dataWritePos++] = value;
                length -= blockLength;
            }

            int localWrite = runCount * 2;
            result += localWrite;
            // If bytes remain, the cache is sent to the sink and emptied, and the rest is written
            // from the cache start.
            if (length > 0) {
                totalSpaceRequired -= localWrite;
                dataBufferProcessor.write(dataCache, dataWritePos);
                dataWritePos = 0;
                lastRunIndex = -1;
                freeSpaceInCache = DecimalUtil.min(dataCache.length, totalSpaceRequired);
            }
        }

        return result;
    }

    /**
     * Returns the number of bytes added to the cache. The previous run is extended only if its
     * control byte, read unsigned, is below 127; a replicate run of two or more bytes never
     * qualifies because its control byte is negative.
     */
    private int writeLiteralRun(byte[] data, int runStart, int runEnd) {
        int result = 0;
        int length = runEnd - runStart + 1;
        if (lastRunIndex >= 0 && (dataCache[lastRunIndex] & 0xFF) < 127) {
            byte controlByte = dataCache[lastRunIndex];
            int freeCacheSize = dataCache.length - dataWritePos;
            // Caps the merged literal at 128 bytes: control 5 (6 bytes) plus 4 new bytes gives
            // control 9 and 4 bytes to copy, while control 125 plus 10 gives 127 and only 2.
            byte addressingByte = (byte)DecimalUtil.min((controlByte & 0xFF) + length, 127);
            int cacheSizeToFill = (addressingByte & 0xFF) - (controlByte & 0xFF);
            // If there is no room, everything before the open literal goes to the sink, and that
            // literal (control byte plus control + 1 data bytes) moves to the cache start so it
            // can keep growing.
            if (freeCacheSize < cacheSizeToFill) {
                dataBufferProcessor.write(dataCache, lastRunIndex);
                for (int i = 0; i <= (controlByte & 0xFF) + 1; i++) {
                    dataCache[i] = dataCache[lastRunIndex + i];
                }

                dataWritePos = (controlByte & 0xFF) + 2;
                lastRunIndex = 0;
            }

            for (int i = 0; i < cacheSizeToFill; i++) {
                dataCache[dataWritePos++] = data[runStart++];
            }

            result += cacheSizeToFill;
            dataCache[lastRunIndex] = addressingByte;
            // runStart has advanced by the number of copied bytes, so this is what remains to
            // write.
            length = runEnd - runStart + 1;
        }

        while (length > 0) {
            // For example, 200 bytes give a block of 128 (control 127) and then one of 72 (control
            // 71).
            int runCount = DecimalUtil.min(128, length);
            // If the block and its control byte do not fit, the cache is flushed and the same
            // block is retried on the next pass.
            if (runCount + 1 > dataCache.length - dataWritePos) {
                dataBufferProcessor.write(dataCache, dataWritePos);
                dataWritePos = 0;
                lastRunIndex = -1;
            } else {
                lastRunIndex = dataWritePos;
                dataCache[dataWritePos++] = (byte)(runCount - 1);
                for (int i = 0; i < runCount; i++) {
                    dataCache[dataWritePos++] = data[runStart++];
                }

                length -= runCount;
                result += runCount + 1;
            }
        }

        return result;
    }
}
