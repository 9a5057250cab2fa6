/*
 * Loads the raw pixel bytes for a rectangle of a strip-organised TIFF image by reading and
 * decoding byte ranges of the stream that start at the strip offsets. readRawData picks one of two
 * paths: readSubsampledStrips for YCbCr data (photometric 6) whose sample format is neither 6 nor
 * 7, and readStrips for everything else. Both paths walk the requested rows and map each row to
 * its strip through the StripIndex. Each decoded chunk goes to the shared accumulator, which
 * updates the running count of accumulated pixels, and the bytes are then copied into the result
 * array. Two fields carry state between calls: lastTop holds the top of the previous request, and
 * failedStripEnd holds the end of a strip that failed to decode under data recovery.
 */
package com.belvovio.parser.internal.tiff.strips;

import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.RawDataSettings;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.ext.imaging.core.coreexceptions.OperationInterruptedException;
import com.belvovio.parser.internal.ext.imaging.core.coreexceptions.imageformats.TiffImageException;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.parser.internal.ext.imaging.core.internal.arraybuffers.ByteArrayBuffer;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.buffer.internal.window.ByteBuffer2;
import com.belvovio.parser.internal.ext.imaging.core.internal.codec.closeAll;
import com.belvovio.parser.internal.ext.imaging.core.internal.colorconversion.ColorConverter;
import com.belvovio.parser.internal.ext.imaging.core.internal.colorconversion.ColorConverterFactory;
import com.belvovio.parser.internal.ext.imaging.core.internal.rawdata.RawDataLoaderBase;
import com.belvovio.parser.internal.ext.imaging.core.internal.tiffdirectory.ImageDirectory;
import com.belvovio.parser.internal.ext.imaging.core.internal.tiffreading.AccumulatingPixelWriter;
import com.belvovio.parser.internal.ext.imaging.core.internal.tiffreading.StripIndex;
import com.belvovio.parser.internal.ext.imaging.core.internal.tiffreading.StripReader;
import com.belvovio.parser.internal.ext.imaging.core.internal.util.Int32Formatter;
import com.belvovio.parser.internal.ext.imaging.core.internal.util.MathHelper;
import com.belvovio.parser.internal.ext.imaging.core.internal.util.StringUtils;
import com.belvovio.parser.internal.ext.imaging.core.multithreading.InterruptMonitor;

/**
 * TIFF strip raw data loader
 */
public class TiffStripRawDataLoader extends RawDataLoaderBase {
    private final ImageDirectory directory;
    /**
     * Only a request whose left edge equals this left edge has its rows passed to
     * accumulator.accumulateRow.
     */
    private final Rectangle clipBounds = new Rectangle();
    private final long[] stripOffsets;
    /**
     * Maps image rows to strip numbers and gives the first row of each strip.
     */
    private final StripIndex stripIndex;
    private final AccumulatingPixelWriter accumulator;
    private final int bytesPerRow;
    private final int bitsPerSample;
    private final int lastBytePerRow;
    /**
     * Rows below this value belong to a strip that failed under data recovery, so both read loops
     * skip past them; it stays 0 until a failure happens.
     */
    private int failedStripEnd;
    /**
     * Top row of the previous readRawData call; a new call with the same top first asks the
     * accumulator for data it has already gathered.
     */
    private int lastTop;

    public TiffStripRawDataLoader(ImageDirectory directory, TiffStreamReader dataSource, RawDataSettings settings, IPartialRawDataLoader fallbackLoader, Rectangle clipBounds) {
        super(dataSource, settings, fallbackLoader, directory);
        this.directory = directory;
        clipBounds.CloneTo(this.clipBounds);
        // tag 273 holds the strip offsets
        this.stripOffsets = directory.getTags().getLongArray(273);
        // Built from the directory's strip info, the number of strip offsets and the colour mode.
        this.stripIndex = new StripIndex(directory.getStripInfo(), stripOffsets.length, directory.getColorMode());
        this.accumulator = directory.createDecoder(textLayout, getHeader(), clipBounds.Clone());
        this.bitsPerSample = getHeader().bitsPerSample;
        // Bytes of one full image row rounded up to whole bytes, e.g. 12 bits times 3 pixels is
        // 36 bits, giving (36 + 7) / 8 = 5.
        this.bytesPerRow = (bitsPerSample * (int) getHeader().width + 7) / 8;
        // Index of the last byte of a full row, e.g. 36 bits gives (36 - 1) / 8 = 4; a read range
        // ending here covers full rows.
        this.lastBytePerRow = (bitsPerSample * (int) getHeader().width - 1) / 8;
    }

    /**
     * Reads raw data of the specified area.
     *
     * @param bounds The bounds of the image.
     * @return The raw data.
     */
    @Override
    protected byte[] readRawData(Rectangle bounds) {
        int top = bounds.getTop();
        // Photometric 6 is YCbCr in TIFF; those images are read block by block unless the sample
        // format is 6 or 7.
        byte[] result = (getHeader().photometric == 6 && directory.getSampleFormat() != 7 && directory.getSampleFormat() != 6)
                ? readSubsampledStrips(bounds.Clone())
                : readStrips(bounds.Clone());

        // Recorded after the read, so the next call compares its top against this request.
        lastTop = top;
        return result;
    }

    /**
     * Reads a given selection of the strips.
     *
     * @param bounds The bounds of the image.
     * @return The raw data.
     */
    private byte[] readStrips(Rectangle bounds) {
        int width = bounds.getWidth();
        int height = bounds.getHeight();
        int left = bounds.getLeft();
        int right = bounds.getRight();
        int top = bounds.getTop();
        int bottom = bounds.getBottom();
        // Counts pixels, not bytes; accumulated and count use the same unit.
        int rawBytesSize = width * height;
        int accumulated = 0;
        byte[] result = this.allocate(bounds.Clone());
        int pos = 0;
        int[] refAccumulated;

        // For a request that repeats the previous top, the accumulator sets accumulated through
        // the one-element array, and the stream is read only if that falls short of rawBytesSize.
        if (lastTop == top) {
            refAccumulated = new int[]{accumulated};
            accumulator.accumulate(rawBytesSize, refAccumulated);
            accumulated = refAccumulated[0];
        }

        InterruptMonitor threadLocalInstance = InterruptMonitor.getThreadLocalInstance();

        if (accumulated < rawBytesSize) {
            // Byte within a row where reading starts, rounded down to the byte holding the first
            // bit, e.g. 12 bits with left 3 and nothing accumulated gives 36 / 8 = 4.
            int sourceBufferStartPosition = bitsPerSample * (left + accumulated) / 8;
            // Last byte holding the right edge, e.g. 12 bits with right 5 gives 59 / 8 = 7, so
            // sourceBufferSize is 7 - 4 + 1 = 4.
            int sourceBufferEndPosition = (bitsPerSample * right - 1) / 8;
            int sourceBufferSize = sourceBufferEndPosition - sourceBufferStartPosition + 1;
            int i = 0;

            // A top of 0 always lies in strip 0, so the lookup is only needed further down.
            if (top > 0) {
                i = stripIndex.findStripIndex(top);
            }

            int j = top;
            while (accumulated < rawBytesSize && j < bottom) {
                // Moves to the next strip when the row reaches its start.
                if (j == stripIndex.getStripStart(i + 1)) {
                    i++;
                }

                // Inside a failed strip the loop jumps to the later of the row implied by the
                // accumulated pixels and failedStripEnd, e.g. width 100, top 0, 250 accumulated
                // and failedStripEnd 16 give row 16.
                if (j < failedStripEnd) {
                    j = MathHelper.max(accumulated / width + top, failedStripEnd);
                    continue;
                }

                if (left == clipBounds.getLeft()) {
                    accumulator.accumulateRow(left, j);
                }

                // Keeps only the low 32 bits, reading the offset as unsigned, so a stored -1
                // becomes 4294967295.
                long mask = 4294967295L & stripOffsets[i];
                // Strip offset plus whole rows into the strip plus the start byte, e.g. offset
                // 1000, strip start 16, row 18, 300 bytes per row and start 0 give 1600.
                long srcPos = mask + (long) (j - stripIndex.getStripStart(i)) * bytesPerRow + sourceBufferStartPosition;
                int repeatCount = 1;

                // When whole rows are requested, one read covers the rest of the strip, capped by
                // bottom, e.g. strip rows 16 to 31, row 20 and bottom 25 give min(12, 5) = 5 rows.
                if (sourceBufferStartPosition == 0 && sourceBufferEndPosition == lastBytePerRow) {
                    repeatCount = MathHelper.min(stripIndex.getStripStart(i + 1) - j, bottom - j);
                }

                // Pixels that should be accumulated once this run is done; the decode loop stops
                // when this is reached.
                long count = (long) (j + repeatCount - top) * width;

                // size of the stripe to be read from the source stream
                long size = (long) repeatCount * sourceBufferSize * accumulator.getRowCount();
                // The size is scaled by accumulator.getRowCount().
                StripReader stripReader = new StripReader(dataSource, srcPos, size);

                while (true) {
                    // Checked before every decode call, so a long strip can be stopped between
                    // chunks.
                    if (threadLocalInstance != null && threadLocalInstance.isInterrupted()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    closeAll df = stripReader.getDecoder().decodeNext();

                    // Status 0 delivers a chunk, status 1 ends the run normally, and any other
                    // status is a decoding error.
                    if (df.status == 0) {
                        refAccumulated = new int[]{accumulated};
                        accumulator.accumulate(df.data, df.count, rawBytesSize, refAccumulated);
                        accumulated = refAccumulated[0];
                        // Chunks are appended in decoding order, so pos tracks the fill level of
                        // result across all strips.
                        System.arraycopy(df.data, 0, result, pos, df.count);
                        pos += df.count;

                        if (accumulated >= count) {
                            break;
                        }
                    } else if (df.status == 1) {
                        break;
                    } else if (settings == null || settings.getDataRecoveryMode() == 0) {
                        // without data recovery a decoding error is fatal
                        throw new TiffImageException(StringUtils.concat(new String[]{"Failed to decode the image strip ", Int32Formatter.format(i), ". Details: ", df.error}));
                    } else {
                        // Under data recovery the rest of the failing strip is marked as failed,
                        // so later passes skip it instead of throwing.
                        failedStripEnd = stripIndex.getStripStart(i + 1);
                        break;
                    }
                }

                // Advances past every row this run covered, whether or not decoding reached the
                // expected count.
                j += repeatCount;
            }
        }

        return result;
    }

    /**
     * Reads an area that has chroma subsampling, and the given bounds.
     *
     * @param bounds The bounds of the area.
     * @return The raw data of the given area.
     */
    private byte[] readSubsampledStrips(Rectangle bounds) {
        int width = bounds.getWidth();
        int left = bounds.getLeft();
        int height = bounds.getHeight();
        int right = bounds.getRight();
        int top = bounds.getTop();
        int bottom = bounds.getBottom();

        int rawBytesSize = width * height;
        int accumulated = 0;

        // Subsampling factors are read as unsigned 16-bit values.
        int subsamplingHor = getHeader().yCbCrSubsampling[0] & '\uffff';
        int subsamplingVer = getHeader().yCbCrSubsampling[1] & '\uffff';
        // Block columns in a full row, e.g. width 100 with horizontal factor 2 gives 50.
        int numBlockCols = (int) getHeader().width / subsamplingHor;
        int blockColStart = left / subsamplingHor;
        // The max keeps the end column at least at the left column when the width is zero, e.g.
        // left 5, right 10 and factor 2 give columns 2 to 4.
        int blockColEnd = MathHelper.max(left, right - 1) / subsamplingHor;

        byte[] result = this.allocate(bounds.Clone());
        long pos = 0L;
        int[] refAccumulated;

        // Same reuse of already accumulated data as in readStrips when the top repeats.
        if (lastTop == top) {
            refAccumulated = new int[]{accumulated};
            accumulator.accumulate(rawBytesSize, refAccumulated);
            accumulated = refAccumulated[0];
        }

        InterruptMonitor threadLocalInstance = InterruptMonitor.getThreadLocalInstance();

        if (accumulated < rawBytesSize) {
            int sourceBufferStartPosition = bitsPerSample * (left + accumulated) / 8;
            int sourceBufferEndPosition = (bitsPerSample * right - 1) / 8;
            int sourceBufferSize = sourceBufferEndPosition - sourceBufferStartPosition + 1;
            int stripIndex = 0;

            if (top > 0) {
                stripIndex = this.stripIndex.findStripIndex(top);
            }

            int row = top;
            while (accumulated < rawBytesSize && row < bottom) {
                if (row == this.stripIndex.getStripStart(stripIndex + 1)) {
                    stripIndex++;
                }

                if (row < failedStripEnd) {
                    row = MathHelper.max(accumulated / width + top, failedStripEnd);
                    continue;
                }

                if (left == clipBounds.getLeft()) {
                    accumulator.accumulateRow(left, row);
                }

                // Block row holding the current row.
                int y = row / subsamplingVer;
                long mask = 4294967295L & stripOffsets[stripIndex];

                // need to read at least one subsampling block
                int repeatCount = MathHelper.min(MathHelper.max(top, bottom - 1) + 1 - row, (y + 1) * subsamplingVer - row);
                boolean isCompletedStrip = false;

                if (sourceBufferStartPosition == 0 && sourceBufferEndPosition == lastBytePerRow) {
                    // For whole rows the read runs to the end of the strip, capped by the request
                    // bottom, and the converted buffer may be copied out as it is.
                    repeatCount = MathHelper.min(this.stripIndex.getStripStart(stripIndex + 1) - row, bottom - row);
                    isCompletedStrip = true;
                }

                // max block row to read
                int maxBlockRow = (row + repeatCount - 1) / subsamplingVer;
                // The area is widened to whole blocks, e.g. columns 2 to 4 with factor 2 give 6
                // pixels wide.
                int blockAreaWidth = (blockColEnd - blockColStart + 1) * subsamplingHor;
                int blockAreaHeight = (maxBlockRow - y + 1) * subsamplingVer;

                // Each run gets its own converter sized for its block area.
                ColorConverter colorConverter = ColorConverterFactory.create(
                        directory.getTags(),
                        blockAreaWidth,
                        blockAreaHeight,
                        getColorModel());
                int pixelSize = colorConverter.getBytesPerPixel();

                // Offset of the first block of the run, e.g. offset 1000, block row 2, 50 block
                // columns, start column 2, 6 bytes per pixel and strip start 0 give 1000 + 102 * 6
                // = 1612.
                long srcPos = mask + (y * numBlockCols + blockColStart) * pixelSize - this.stripIndex.getStripStart(stripIndex) * bytesPerRow;

                // size of the stripe to be read from the source stream
                long tileSize = (long) blockAreaWidth * blockAreaHeight * pixelSize;

                long count = (long) (row + repeatCount - top) * width;
                // Byte count of a whole-strip run at sourceBufferSize bytes per row.
                long completedStripSize = (long) repeatCount * sourceBufferSize;
                StripReader stripReader = new StripReader(dataSource, srcPos, tileSize);

                while (true) {
                    if (threadLocalInstance != null && threadLocalInstance.isInterrupted()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    closeAll df = stripReader.getDecoder().decodeNext();

                    if (df.status == 0) {
                        BufferCollection buffer = colorConverter.convert(df.data);
                        long totalRowsSize = isCompletedStrip ? completedStripSize : sourceBufferSize;
                        int numRows = isCompletedStrip ? 1 : repeatCount;
                        // The converted buffer is used directly only for a whole-strip run whose
                        // capacity matches exactly; otherwise rows go through a scratch buffer of
                        // totalRowsSize bytes.
                        boolean canCopyAllData = isCompletedStrip && buffer.getCapacity() == totalRowsSize;
                        BufferCollection buffer1 = canCopyAllData ? buffer : new ByteArrayBuffer(new byte[(int) totalRowsSize]);

                        if (canCopyAllData) {
                            long copied = buffer.getLength();
                            refAccumulated = new int[]{accumulated};
                            // The count passed is the buffer's capacity, while the copy into
                            // result uses its length.
                            accumulator.accumulate(buffer1, buffer1.getCapacity(), rawBytesSize, refAccumulated);
                            accumulated = refAccumulated[0];
                            ByteBuffer2.copy(buffer, 0L, result, pos, copied);
                            pos += copied;
                        } else {
                            // In a whole-strip run with a size mismatch, one pass copies
                            // completedStripSize bytes; otherwise each of the repeatCount rows is
                            // copied separately.
                            for (int l = 0; l < numRows; ++l) {
                                // Byte offset of the requested left pixel in the converted block
                                // area, e.g. row 5 in block row 2 with factor 2 is area row 1, so
                                // width 6, left 5 and start column 2 give 1 * 6 + 1 = 7 pixels, or
                                // 21 bytes at 3 bytes per pixel.
                                int sourcePos = (int) ((((long) (row + l) - y * subsamplingVer) * blockAreaWidth + left - blockColStart * subsamplingHor)
                                        * (getHeader().bytesPerPixel & 0xffffL));
                                ByteBuffer2.copy(buffer, sourcePos, buffer1, 0L, totalRowsSize);
                                refAccumulated = new int[]{accumulated};
                                accumulator.accumulate(buffer1, buffer1.getCapacity(), rawBytesSize, refAccumulated);
                                accumulated = refAccumulated[0];
                                ByteBuffer2.copy(buffer1, 0L, result, pos, totalRowsSize);
                                pos += totalRowsSize;
                            }
                        }

                        if (accumulated >= count) {
                            break;
                        }
                    } else if (df.status == 1) {
                        break;
                    } else if (settings == null || settings.getDataRecoveryMode() == 0) {
                        // without data recovery a decoding error is fatal
                        throw new TiffImageException(StringUtils.concat(new String[]{"Failed to decode the image strip ", Int32Formatter.format(stripIndex), ". Details: ", df.error}));
                    } else {
                        // Same recovery marking as in readStrips, so the outer loop skips the rest
                        // of this strip.
                        failedStripEnd = this.stripIndex.getStripStart(stripIndex + 1);
                        break;
                    }
                }

                row += repeatCount;
            }
        }

        return result;
    }
}
