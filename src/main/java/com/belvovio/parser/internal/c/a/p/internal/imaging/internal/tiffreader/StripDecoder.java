/*
 * Reads a rectangular region of a strip-organised TIFF image whose samples are stored in separate
 * planes, one strip-offset list per plane. readRegion picks one of two decoders; each walks the
 * region's rows, finds the strip for the current row through the StripLayout, and opens one
 * DwgObject reader per plane at a computed byte offset. The decoded plane bytes are interleaved
 * per pixel, passed to the predictor (which reports how many pixels are finished), and appended to
 * the output buffer. The lastTop and resumeRow fields carry state between calls, so a repeated
 * request for the same top row resumes the predictor, and a strip that failed in recovery mode is
 * skipped.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffreader;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strips.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strips.DwgObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strips.StripLayout;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.CadPredicate;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.DecodeResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.BooleanItem;
import com.belvovio.parser.internal.imaging.internal.tiff.TiffStripImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.color.ChromaUpsampler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeResolver;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ImageException2;
import com.belvovio.parser.internal.c.a.p.internal.imageio.ImageLoadException;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.threading.ResourceHandle;
import com.belvovio.parser.internal.c.a.p.internal.threading.PoolHelper;

/**
 * Output goes through the sink passed to the superclass; this class only turns strips into
 * pixel-interleaved byte runs.
 */
public class StripDecoder extends BooleanItem {
    private final TiffStripImage source;
    private final StripLayout stripTable;
    private final int imageWidth;
    private final int samplesPerPixel;
    /**
     * Horizontal edges of the bounds given at construction; a region starting at clipLeft restarts
     * the predictor row, and a region reaching clipRight may advance to the next strip.
     */
    private final int clipRight;
    private final int clipLeft;
    /**
     * Index of the last byte of a full plane row, so a read with firstByte 0 and lastByte equal to
     * this covers whole rows and can take several rows at once.
     */
    private final int lastColumn;
    /**
     * Bytes one plane row occupies in a strip, used to step from a strip's start row to the
     * current row.
     */
    private final int rowBytes;
    /**
     * One offset array per plane, indexed by strip number; every plane holds the same number of
     * strips.
     */
    private final long[][] stripOffsets;
    private final DescriptorItem predictor;
    /**
     * Top row of the previous readRegion call; equal to the next top means the predictor can
     * resume from its own count.
     */
    private int lastTop;
    /**
     * First row decoding may use again after a strip failed in recovery mode; rows before it are
     * skipped.
     */
    private int resumeRow;

    /**
     * Validates samples per pixel and strip offsets, derives the per-plane row sizes and splits
     * the flat offset list into planes.
     */
    public StripDecoder(TiffStripImage source, BinaryReader reader, RawDataSettings2 settings, ByteRowSink sink,
                        Rectangle2 bounds) {
        super(reader, settings, sink, source);
        this.source = source;
        this.clipLeft = bounds.getLeft();
        this.clipRight = bounds.getRight();

        // The field is read as unsigned 16-bit, and zero is rejected because every later size is
        // divided by it.
        this.samplesPerPixel = getHeader().samplesPerPixel & 0xFFFF;
        if (samplesPerPixel == 0) {
            throw new ImageLoadException("Invalid number of samples per pixel.");
        }
        this.predictor = source.createPredictor(this.settings, getHeader(), bounds.Clone());
        this.imageWidth = getHeader().width;
        // Rounds bits up to whole bytes, then splits evenly across planes; e.g. header width 24,
        // source width 10, 3 samples gives (240+7)/8 = 30, then 10 bytes per plane row.
        this.rowBytes = (imageWidth * source.getWidth() + 7) / 8 / samplesPerPixel;
        // With the same numbers, (240-1)/8 = 29 and 29/3 = 9, the last byte index of a 10-byte
        // plane row.
        this.lastColumn = (imageWidth * source.getWidth() - 1) / 8 / samplesPerPixel;

        // Tag 273 holds the strip offsets of all planes one after another
        final long[] offsetValues = source.getTags().getLongArray(273);
        // At least one offset per plane is required, otherwise a plane would have no strips.
        if (offsetValues == null || offsetValues.length < samplesPerPixel) {
            throw new ImageLoadException("Invalid strip offsets.");
        }
        this.stripTable = new StripLayout(source.getHeight(), offsetValues.length / samplesPerPixel,
                source.getRowsPerStrip());
        this.stripOffsets = new long[samplesPerPixel][];
        // Strips per plane; offsets left over when the count is not a multiple of samplesPerPixel
        // are ignored.
        int count = offsetValues.length / samplesPerPixel;
        long[] allOffsets = source.getTags().getLongArray(273);
        for (int i = 0; i < samplesPerPixel; i++) {
            long[] planeOffsets = new long[count];
            // Plane i takes the i-th consecutive block; with 6 offsets and 3 planes, plane 1 gets
            // offsets 2 and 3.
            System.arraycopy(allOffsets, i * count, planeOffsets, 0, count);
            stripOffsets[i] = planeOffsets;
        }
    }

    /**
     * Chooses the subsampled decoder only when the header compression is 6 and the source
     * compression is neither 7 nor 6; otherwise all planes are read at full resolution.
     */
    @Override
    protected byte[] readRegion(Rectangle2 bounds) {
        final int top = bounds.getTop();

        final byte[] buffer;
        if (getHeader().compression == 6 && source.getCompression() != 7 && source.getCompression() != 6) {
            buffer = decodeSubsampledStrips(bounds.Clone());
        } else {
            buffer = decodeStrips(bounds.Clone());
        }

        // Stored after decoding so the next call can tell whether it continues the same top row.
        this.lastTop = top;
        return buffer;
    }

    /**
     * Decodes the region with every plane at full resolution and returns the bytes in
     * pixel-interleaved order.
     */
    private byte[] decodeStrips(Rectangle2 bounds) {
        final int width = bounds.getWidth();
        final int left = bounds.getLeft();
        final int height = bounds.getHeight();
        final int right = bounds.getRight();
        final int top = bounds.getTop();
        final int bottom = bounds.getBottom();

        final int total = width * height;
        int done = 0;

        // The predictor writes the count of pixels already produced for this top into v, so
        // decoding starts after them.
        if (lastTop == top) {
            final int[] v = new int[]{0};
            predictor.resume(total, v);
            done = v[0];
        }

        // Sixteen-bit samples must be interleaved as two-byte pairs, so this is true only when
        // every plane has 16 bits.
        boolean all16 = true;
        for (int bits : getHeader().bitsPerSample) {
            if ((bits & 0xFFFF) != 16) {
                all16 = false;
                break;
            }
        }

        final byte[] buffer = createBuffer(bounds.Clone());
        int position = 0;
        if (done < total) {
            // Multiplication binds tighter than the shift, so this is (imageWidth*(left+done))>>3
            // divided by samplesPerPixel; with header width 24, 3 samples, left 2 and done 0 it
            // gives 48>>3 = 6, then byte 2.
            final int firstByte = (imageWidth * (left + done) >> 3) / samplesPerPixel;
            final int lastByte = (imageWidth * right - 1 >> 3) / samplesPerPixel;
            // Bytes per plane for one row; with right 5 in the same example lastByte is (120-1)>>3
            // = 14, then 4, so byteCount is 3.
            final int byteCount = lastByte - firstByte + 1;
            int strip = 0;
            // Row 0 is always in strip 0, so the lookup is needed only for a later start.
            if (top > 0) {
                strip = stripTable.getStripIndex(top);
            }
            final ResourceHandle cancellation = PoolHelper.current();
            int row = top;
            while (done < total && row < bottom) {
                // A row equal to the next strip's first row moves on to that strip, but only when
                // the region reaches the right clip edge.
                if (row == stripTable.getStartRow(strip + 1) && clipRight == right) {
                    ++strip;
                }
                // Inside a failed strip: jump to the later of resumeRow and the row implied by the
                // pixels done, without reading.
                if (row < resumeRow) {
                    row = MathUtils.max(done / width + top, resumeRow);
                } else {
                    if (left == clipLeft) {
                        predictor.beginRow(left, row);
                    }
                    int rowCount = 1;
                    // Full-width rows can be read in one pass up to the strip's end or the
                    // region's bottom, whichever comes first; partial rows are read one at a time.
                    if (firstByte == 0 && lastByte == lastColumn) {
                        rowCount = MathUtils.min(stripTable.getStartRow(strip + 1) - row, bottom - row);
                    }
                    // Pixels that must be done once these rows are finished; decoding of this
                    // batch stops when the predictor reaches it.
                    long endPixel = (long) (row + rowCount - top) * width;
                    final long readLength = (long) rowCount * byteCount;
                    final DecodeResult[] results = (DecodeResult[]) ArrayHelper2.unwrap(
                            ArrayHelper2.createInstance(TypeResolver.resolve(DecodeResult.class), samplesPerPixel));
                    final DwgObject[] readers = new DwgObject[samplesPerPixel];
                    // Guards the per-plane offset lookup against a row outside the strip table.
                    if (strip < 0 || strip >= stripOffsets[0].length) {
                        throw new ImageLoadException("Invalid strip index.");
                    }
                    for (int plane = 0; plane < samplesPerPixel; ++plane) {
                        // Strip offsets are taken as unsigned 32-bit, then advanced by whole plane
                        // rows into the strip plus the first byte of the region.
                        readers[plane] = new DwgObject(stream, (stripOffsets[plane][strip] & 0xFFFFFFFFL)
                                + (long) (row - stripTable.getStartRow(strip)) * rowBytes + firstByte, readLength);
                    }
                    // A reader may return data in pieces, so reading repeats until the predictor
                    // has covered this batch or a plane fails.
                    while (true) {
                        if (cancellation.isInterrupted()) {
                            throw new ImageException2("The operation has been interrupted.");
                        }
                        for (int plane = 0; plane < samplesPerPixel; ++plane) {
                            readers[plane].getReader().read(results[plane]);
                        }
                        // A batch counts as good only when every plane decoded with status 0.
                        if (ArrayHelper2.trueForAll(results, new CadPredicate<DecodeResult>() {
                            @Override
                            public boolean matches(DecodeResult item) {
                                return item.status == 0;
                            }
                        })) {
                            final byte[] data = (byte[]) ArrayFactory.getInstance(2)
                                    .allocate(Byte.TYPE, readLength * samplesPerPixel);
                            int index = 0;
                            // For 16-bit data each sample is two bytes, so both bytes of one plane
                            // are copied before the next plane's pair.
                            if (all16) {
                                for (long offset = 0L; offset < readLength; offset += 2L) {
                                    for (int k = 0; k < samplesPerPixel; ++k) {
                                        data[index++] = results[k].data[(int) offset];
                                        data[index++] = results[k].data[(int) (offset + 1L)];
                                    }
                                }
                            } else {
                                for (long offset = 0L; offset < readLength; ++offset) {
                                    for (int k = 0; k < samplesPerPixel; ++k) {
                                        data[index++] = results[k].data[(int) offset];
                                    }
                                }
                            }

                            // Passes the running pixel count in and reads the updated count back
                            // through the one-element array.
                            final int[] v = new int[]{done};
                            predictor.write(data, data.length, total, v);
                            done = v[0];

                            // The buffer fills in call order, so position follows the bytes
                            // already written.
                            System.arraycopy(data, 0, buffer, position, data.length);
                            position += data.length;
                            if (done >= endPixel) {
                                break;
                            } else {
                                continue;
                            }
                        } else {
                            // Without options or with recovery mode 0 a failed strip aborts,
                            // naming the strip and the error of the first failing plane.
                            if (options == null
                                    || options.getDataRecoveryMode() == 0) {
                                throw new ImageLoadException(
                                        StringUtils.concat(new String[]{"Failed to decode the image strip ",
                                                GroupCodeFactory.format(strip), ". Details: ",
                                                results[ArrayHelper2.findIndex(results, new CadPredicate<DecodeResult>() {
                                                    @Override
                                                    public boolean matches(DecodeResult item) {
                                                        return item.status != 0;
                                                    }
                                                })].error}));
                            }

                            // In recovery mode the rest of this strip is skipped by moving
                            // resumeRow to the next strip's first row.
                            resumeRow = stripTable.getStartRow(strip + 1);
                            break;
                        }
                    }
                    // Moves past the rows just read, or past the failed single row.
                    row += rowCount;
                }
            }
        }

        return buffer;
    }

    /**
     * Like decodeStrips, but planes 1 and 2 are stored one byte per hSub by vSub block and must be
     * upsampled and cropped before interleaving.
     */
    private byte[] decodeSubsampledStrips(Rectangle2 bounds) {
        final int width = bounds.getWidth();
        final int left = bounds.getLeft();
        final int height = bounds.getHeight();
        final int right = bounds.getRight();
        final int top = bounds.getTop();
        final int bottom = bounds.getBottom();
        final int total = width * height;

        // Read as unsigned 16-bit; zero is rejected because the block arithmetic divides by both.
        final int hSub = getHeader().subsampling[0] & 0xFFFF;
        final int vSub = getHeader().subsampling[1] & 0xFFFF;
        if (hSub == 0 || vSub == 0) {
            throw new ImageLoadException("Invalid subsampling factors.");
        }
        // Blocks per image row, rounded up: width 9 with hSub 2 gives 5.
        final int blocksPerRow = (source.getWidth() + hSub - 1) / hSub;
        final int firstBlock = left / hSub;
        // Block columns covering the region; with hSub 2, left 3 and right 8 they run from 1 to 3,
        // and max keeps a zero-width region at its left block.
        final int lastBlock = MathUtils.max(left, right - 1)
                / hSub;

        int done = 0;

        final byte[] transfer = createBuffer(bounds.Clone());
        int position = 0;

        if (this.lastTop == top) {
            final int[] v = new int[]{0};
            predictor.resume(total, v);
            done = v[0];
        }

        final ResourceHandle cancellation = PoolHelper.current();
        if (done < total) {
            final int firstByte = (imageWidth * (left + done) / 8 / samplesPerPixel);
            final int lastByte = (imageWidth * right - 1) / 8 / samplesPerPixel;
            final int byteCount = lastByte - firstByte + 1;

            int strip = 0;
            if (top > 0) {
                strip = stripTable.getStripIndex(top);
            }

            int row = top;
            while (done < total && row < bottom) {
                if (row == stripTable.getStartRow(strip + 1)
                        && clipRight == right) {
                    ++strip;
                }
                if (row < resumeRow) {
                    row = MathUtils.max(done / width + top, resumeRow);
                } else {
                    if (left == clipLeft) {
                        predictor.beginRow(left, row);
                    }
                    // Block row of the current row, used to find where this row's chroma starts in
                    // the strip.
                    final int firstBlockRow = row / vSub;
                    int rowCount = 1;
                    boolean wholeStrip = false;
                    if (firstByte == 0 && lastByte == lastColumn) {
                        rowCount = MathUtils
                                .min(stripTable.getStartRow(strip + 1) - row, bottom - row);
                        wholeStrip = true;
                    }
                    final int lastBlockRow = (row + rowCount - 1) / vSub;
                    // The decoded block area in pixels: in the example above 3 blocks times 2
                    // gives 6 columns, starting at column 2.
                    final int blockWidth = (lastBlock - firstBlock + 1) * hSub;
                    final int blockHeight = (lastBlockRow - firstBlockRow + 1) * vSub;
                    final long endPixel = (long) (row + rowCount - top) * width;
                    final long readLength = (long) rowCount * byteCount;

                    final DecodeResult[] results = (DecodeResult[]) ArrayHelper2.unwrap(
                            ArrayHelper2.createInstance(TypeResolver.resolve(DecodeResult.class), samplesPerPixel));
                    final DwgObject[] readers = new DwgObject[samplesPerPixel];
                    if (strip < 0 || strip >= stripOffsets[0].length) {
                        throw new ImageLoadException("Invalid strip index.");
                    }
                    for (int plane = 0; plane < samplesPerPixel; ++plane) {
                        // Planes other than 1 and 2 use the same full-resolution offset as
                        // decodeStrips.
                        if (plane != 1 && plane != 2) {
                            readers[plane] = new DwgObject(stream,
                                    (stripOffsets[plane][strip] & 0xFFFFFFFFL) + (long) (row - stripTable.getStartRow(strip)) * rowBytes + firstByte, readLength);
                        } else {
                            // Planes 1 and 2 are stored subsampled in blocks
                            readers[plane] = new DwgObject(stream,
                                    (stripOffsets[plane][strip] & 0xFFFFFFFFL) + ((long) firstBlockRow * blocksPerRow + firstBlock)
                                            - (long) blocksPerRow * stripTable.getStartRow(strip) / vSub, (long) blockWidth * blockHeight);
                        }
                    }
                    // Same read loop as decodeStrips: repeat until the batch's end pixel is
                    // reached or a plane fails.
                    while (true) {
                        if (cancellation.isInterrupted()) {
                            throw new ImageException2("The operation has been interrupted.");
                        }
                        for (int plane = 0; plane < samplesPerPixel; ++plane) {
                            readers[plane].getReader().read(results[plane]);
                        }
                        if (ArrayHelper2.trueForAll(results, new CadPredicate<DecodeResult>() {
                            @Override
                            public boolean matches(DecodeResult item) {
                                return item.status == 0;
                            }
                        })) {
                            // Gathers one full-resolution byte array per plane before
                            // interleaving.
                            final byte[][] planes = new byte[samplesPerPixel][];
                            for (int plane = 0; plane < samplesPerPixel; ++plane) {
                                if (plane != 1 && plane != 2) {
                                    planes[plane] = results[plane].data;
                                } else {
                                    // The upsampler output is addressed below as rows of
                                    // blockWidth bytes.
                                    final byte[] upsampled = new ChromaUpsampler(this.source.getTags(), blockWidth, blockHeight)
                                            .upsample(results[plane].data);
                                    // Whole-strip reads copy one contiguous span of readLength
                                    // bytes; single-row reads copy byteCount bytes per row.
                                    final long lineLength = wholeStrip ? readLength : byteCount;
                                    final int lineCount = wholeStrip ? 1 : rowCount;
                                    // If the upsampled data is exactly the whole-strip span it is
                                    // used as is, without a copy.
                                    final boolean useDirect = wholeStrip && upsampled.length == lineLength;
                                    final byte[] planeData = useDirect ? upsampled : new byte[(int) (lineLength * lineCount)];
                                    if (!useDirect) {
                                        for (int j = 0; j < lineCount; ++j) {
                                            // Skips the rows above the current row inside the
                                            // first block row and the columns left of the region;
                                            // e.g. row 10, vSub 2, left 3, hSub 2 starts at offset
                                            // 1 in the first line.
                                            System.arraycopy(upsampled, (int) ((row + j - (long) firstBlockRow * vSub) * blockWidth
                                                            + left - (long) firstBlock * hSub),
                                                    planeData, (int) (j * lineLength), (int) lineLength);
                                        }
                                    }
                                    planes[plane] = planeData;
                                }
                            }
                            // One byte per sample per plane; this path has no two-byte interleave.
                            final byte[] data = (byte[]) ArrayFactory.getInstance(2)
                                    .allocate(Byte.TYPE, readLength * samplesPerPixel);

                            // Interleave the planes sample by sample
                            for (long offset = 0L; offset < readLength; ++offset) {
                                // Output index is offset times samplesPerPixel plus the plane, so
                                // plane bytes end up side by side per pixel.
                                for (long sample = 0L; sample < samplesPerPixel; ++sample) {
                                    data[(int) (offset * samplesPerPixel + sample)] = planes[(int) sample][(int) offset];
                                }
                            }

                            // The predictor updates the count of finished pixels through the
                            // array, as in decodeStrips.
                            final int[] v = new int[]{done};
                            predictor.write(data, data.length, total, v);
                            done = v[0];

                            System.arraycopy(data, 0, transfer, position, data.length);
                            position += data.length;
                            // Another read round is needed when the predictor has not yet reached
                            // the batch's end pixel.
                            if (done >= endPixel) {
                                break;
                            } else {
                                continue;
                            }
                        } else {
                            // Failure handling matches decodeStrips: throw unless recovery mode is
                            // on.
                            if (options == null
                                    || options.getDataRecoveryMode() == 0) {
                                throw new ImageLoadException(
                                        StringUtils.concat(new String[]{"Failed to decode the image strip ",
                                                GroupCodeFactory.format(strip), ". Details: ",
                                                results[ArrayHelper2.findIndex(results, new CadPredicate<DecodeResult>() {
                                                    @Override
                                                    public boolean matches(DecodeResult item) {
                                                        return item.status != 0;
                                                    }
                                                })].error}));
                            }
                            // Rows up to the next strip's start are skipped on later passes.
                            this.resumeRow = this.stripTable.getStartRow(strip + 1);
                            break;
                        }
                    }
                    // Advances to the first row after this batch.
                    row += rowCount;
                }
            }
        }
        // Holds the bytes in the order they were decoded, position bytes in all.
        return transfer;
    }
}
