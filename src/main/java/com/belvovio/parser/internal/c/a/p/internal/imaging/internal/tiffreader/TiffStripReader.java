/*
 * Reads the rows of a rectangle from a strip-organised TIFF image, feeding them to a RowDecoder
 * and collecting the raw bytes in a buffer from readRaw. readStrip picks readTiles for the JPEG
 * case and readScanlines otherwise, then records the region's top row. Both paths walk rows from
 * the region's top, find the owning strip through StripTable, read it in chunks with ChunkReader,
 * and stop once enough pixels are decoded. State shared across calls is lastRow, which lets a
 * repeated request for the same top row try skipRows first, and failedRowLimit, which makes later
 * reads jump past a strip that failed under data recovery mode.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffreader;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.accessors.ByteArrayAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteCachedBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.JpegBlockDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.JpegDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.DecodeResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.TiffReaderBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strips.ChunkReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strips.RowDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strips.StripTable;
import com.belvovio.parser.internal.imaging.internal.tiff.TiffStripImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.decodeerrors.DecodeException;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.imageerrors.ImageException2;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.threading.PoolHelper;
import com.belvovio.parser.internal.c.a.p.internal.threading.ResourceHandle;

public class TiffStripReader extends TiffReaderBase {
    /**
     * The rectangle given at construction; each request's left and right edges are compared with
     * it to decide whether to seek the decoder and whether to advance the strip index.
     */
    private final Rectangle2 clipRegion;
    private final TiffStripImage directory;
    private final long[] stripOffsets;
    private final StripTable stripTable;
    private final RowDecoder rowDecoder;
    private final int bytesPerRow;
    private final int lastByteIndex;
    /**
     * Rows below this limit belong to a strip that failed to decode in recovery mode and are
     * jumped over; it starts at 0, so nothing is skipped until a failure.
     */
    private int failedRowLimit;
    /**
     * Top row of the previous readStrip call; a request with the same top first tries skipRows.
     */
    private int lastRow;

    public TiffStripReader(TiffStripImage iTiffStripImage, BinaryReader binaryReader, final RawDataSettings2 rawDataSettings2, final ByteRowSink byteRowSink, final Rectangle2 rect) {
        super(binaryReader, rawDataSettings2, byteRowSink, iTiffStripImage);
        this.clipRegion = new Rectangle2();
        this.directory = iTiffStripImage;
        rect.CloneTo(this.clipRegion);
        // Tag 273 holds the strip offsets.
        this.stripOffsets = iTiffStripImage.getTags().getLongs(273);
        // Supplies getRowStart and findStripIndex, which the read loops use to map rows to strips.
        this.stripTable = new StripTable(iTiffStripImage.getByteOrder(), this.stripOffsets.length, iTiffStripImage.getPredictor());
        // One decoder serves every readStrip call; the read paths reposition it with seekRow and
        // skipRows.
        this.rowDecoder = iTiffStripImage.createConverter(this.settings, this.getSettings(), rect.Clone());
        final int imageWidth = this.getSettings().imageWidth;
        // Row stride rounded up to whole bytes: 10 pixels at 12 bits gives (120+7)/8 = 15.
        this.bytesPerRow = (imageWidth * iTiffStripImage.getBitsPerPixel() + 7) / 8;
        // Index of the byte holding a row's last bit: (120-1)/8 = 14. A span from byte 0 to this
        // index covers full rows.
        this.lastByteIndex = (imageWidth * iTiffStripImage.getBitsPerPixel() - 1) / 8;
    }

    @Override
    protected byte[] readStrip(final Rectangle2 rect) {
        final int top = rect.getTop();
        byte[] array;
        if (this.getSettings().compression == 6 && this.directory.getPhotometric() != 7 && this.directory.getPhotometric() != 6) {
            array = this.readTiles(rect.Clone());
        } else {
            array = this.readScanlines(rect.Clone());
        }
        // Recorded after reading so the next call with the same top can skip already-decoded
        // pixels.
        this.lastRow = top;
        return array;
    }

    private byte[] readScanlines(final Rectangle2 rect) {
        final int width = rect.getWidth();
        final int height = rect.getHeight();
        final int left = rect.getLeft();
        final int right = rect.getRight();
        final int top = rect.getTop();
        final int bottom = rect.getBottom();
        final int pixelCount = width * height;
        int decodedCount = 0;
        final byte[] raw = this.readRaw(rect.Clone());
        int rawOffset = 0;
        // On a repeated top row, skipRows reports how many pixels it advanced; that count becomes
        // the starting decodedCount, and reading continues only if it is below pixelCount.
        if (this.lastRow == top) {
            final int[] position = {0};
            this.rowDecoder.skipRows(pixelCount, position);
            decodedCount = position[0];
        }
        // The handle is polled before every chunk read so a cancelled operation stops with
        // ImageException2.
        final ResourceHandle handle = PoolHelper.createHandle();
        if (decodedCount < pixelCount) {
            // Byte range of the requested columns within a row: at 12 bits per pixel, left 4 and
            // right 10 give firstByte 48/8 = 6, lastByte 119/8 = 14 and byteSpan 9.
            final int firstByte = this.directory.getBitsPerPixel() * (left + decodedCount) / 8;
            final int lastByte = (this.directory.getBitsPerPixel() * right - 1) / 8;
            final int byteSpan = lastByte - firstByte + 1;
            int stripIndex = 0;
            // Row 0 always lies in strip 0, so the lookup is needed only for later tops.
            if (top > 0) {
                stripIndex = this.stripTable.findStripIndex(top);
            }
            int row = top;
            while (decodedCount < pixelCount && row < bottom) {
                // Advances to the next strip when the row reaches its start, but only when the
                // request's right edge matches the clip region's.
                if (row == this.stripTable.getRowStart(stripIndex + 1) && this.clipRegion.getRight() == right) {
                    ++stripIndex;
                }
                if (row < this.failedRowLimit) {
                    // Jumps to the later of the row implied by decodedCount and failedRowLimit:
                    // width 100, top 20, decodedCount 300 and limit 32 give max(23, 32) = 32.
                    row = MathUtils.max(decodedCount / width + top, this.failedRowLimit);
                } else {
                    if (left == this.clipRegion.getLeft()) {
                        this.rowDecoder.seekRow(left, row);
                    }
                    // File position is strip start + rows into the strip * bytesPerRow +
                    // firstByte: strip at 1000 starting at row 16, row 18, 15-byte rows and
                    // firstByte 6 give 1000+30+6 = 1036.
                    final long offset = (this.stripOffsets[stripIndex] & 0xFFFFFFFFL) + (long) (row - this.stripTable.getRowStart(stripIndex)) * this.bytesPerRow + firstByte;
                    int rowCount = 1;
                    // When the span covers whole rows, the rest of the strip, capped at bottom, is
                    // read in one pass; otherwise a single row is read.
                    if (firstByte == 0 && lastByte == this.lastByteIndex) {
                        rowCount = MathUtils.min(this.stripTable.getRowStart(stripIndex + 1) - row, bottom - row);
                    }
                    // Pixel total to reach before leaving the chunk loop: all rows from top
                    // through this pass, times the region width.
                    final long targetCount = (long) (row + rowCount - top) * width;
                    final ChunkReader chunkReader = new ChunkReader(this.reader, offset, (long) rowCount * byteSpan * this.rowDecoder.getPixelSize());
                    while (true) {
                        if (handle.isCancelled()) {
                            throw new ImageException2("The operation has been interrupted.");
                        }
                        final DecodeResult result = chunkReader.getReader().read();
                        // Status 0 carries data, which is both decoded and appended to raw at
                        // rawOffset.
                        if (result.status == 0) {
                            final int[] position = {decodedCount};
                            this.rowDecoder.decode(result.data, result.length, pixelCount, position);
                            decodedCount = position[0];
                            System.arraycopy(result.data, 0, raw, rawOffset, result.length);
                            rawOffset += result.length;
                            if (decodedCount >= targetCount) {
                                break;
                            }
                            continue;
                        } else {
                            // Any status other than 0 or 1 throws unless data recovery mode is on;
                            // in recovery mode, rows up to the next strip's start are marked
                            // failed. Status 1 just ends this strip's read.
                            if (result.status != 1) {
                                if (this.options == null || this.options.getDataRecoveryMode() == 0) {
                                    throw new DecodeException(TextRun.join(new String[]{"Failed to decode the image strip ", GroupCodeFactory.indexText(stripIndex), ". Details: ", result.message}));
                                }
                                this.failedRowLimit = this.stripTable.getRowStart(stripIndex + 1);
                                break;
                            } else {
                                break;
                            }
                        }
                    }
                    // The row advances by rowCount whether or not the chunk loop decoded all of
                    // those rows.
                    row += rowCount;
                }
            }
        }
        return raw;
    }

    private byte[] readTiles(final Rectangle2 rect) {
        final int width = rect.getWidth();
        final int left = rect.getLeft();
        final int height = rect.getHeight();
        final int right = rect.getRight();
        final int top = rect.getTop();
        final int bottom = rect.getBottom();
        final int pixelCount = width * height;
        int decodedCount = 0;
        // Block size comes from the two subsampling values, read as unsigned 16-bit.
        final int blockWidth = this.getSettings().subsampling[0] & 0xFFFF;
        final int blockHeight = this.getSettings().subsampling[1] & 0xFFFF;
        final int blocksPerRow = (int)this.getSettings().rowBytes / blockWidth;
        final int firstBlockColumn = left / blockWidth;
        // Block columns touched by the span; with blockWidth 8, left 10 and right 30 they are 1
        // through 29/8 = 3. max(left, right-1) keeps an empty span on left's column.
        final int lastBlockColumn = MathUtils.max(left, right - 1) / blockWidth;
        final byte[] raw = this.readRaw(rect.Clone());
        long rawOffset = 0L;
        if (this.lastRow == top) {
            final int[] position = {0};
            this.rowDecoder.skipRows(pixelCount, position);
            decodedCount = position[0];
        }
        final ResourceHandle handle = PoolHelper.createHandle();
        if (decodedCount < pixelCount) {
            final int firstByte = this.directory.getBitsPerPixel() * (left + decodedCount) / 8;
            final int lastByte = (this.directory.getBitsPerPixel() * right - 1) / 8;
            final int byteSpan = lastByte - firstByte + 1;
            int stripIndex = 0;
            if (top > 0) {
                stripIndex = this.stripTable.findStripIndex(top);
            }
            int row = top;
            while (decodedCount < pixelCount && row < bottom) {
                if (row == this.stripTable.getRowStart(stripIndex + 1) && this.clipRegion.getRight() == right) {
                    ++stripIndex;
                }
                if (row < this.failedRowLimit) {
                    row = MathUtils.max(decodedCount / width + top, this.failedRowLimit);
                } else {
                    if (left == this.clipRegion.getLeft()) {
                        this.rowDecoder.seekRow(left, row);
                    }
                    int blockRow = row / blockHeight;
                    final long stripOffset = this.stripOffsets[stripIndex] & 0xFFFFFFFFL;
                    // The pass ends at the current block row's end or the region's last row:
                    // blockHeight 8 at row 13 allows at most 16-13 = 3 rows.
                    int rowCount = MathUtils.min(MathUtils.max(top, bottom - 1) + 1 - row, (blockRow + 1) * blockHeight - row);
                    // Set when the whole strip row range is read at once.
                    int wholeStrip = 0;
                    if (firstByte == 0 && lastByte == this.lastByteIndex) {
                        rowCount = MathUtils.min(this.stripTable.getRowStart(stripIndex + 1) - row, bottom - row);
                        wholeStrip = 1;
                    }
                    final int lastBlockRow = (row + rowCount - 1) / blockHeight;
                    // The decoded region covers every touched block column and block row, so its
                    // sides are whole multiples of the block size: columns 1 to 3 with blockWidth
                    // 8 give 24.
                    final int regionWidth = (lastBlockColumn - firstBlockColumn + 1) * blockWidth;
                    final int regionHeight = (lastBlockRow - blockRow + 1) * blockHeight;
                    // A new block decoder is made for each pass, sized to that pass's block
                    // region.
                    final JpegBlockDecoder blockDecoder = JpegDecoder.create(this.directory.getTags(), regionWidth, regionHeight, this.getReader());
                    final int bytesPerPixel = blockDecoder.getBytesPerPixel();
                    // Offset is the strip start plus the block position times bytes per pixel,
                    // minus the strip's first row times bytesPerRow.
                    final long offset = stripOffset + (blockRow * (long) blocksPerRow + firstBlockColumn) * bytesPerPixel - this.stripTable.getRowStart(stripIndex) * (long) this.bytesPerRow;
                    final long length = regionWidth * (long) regionHeight * bytesPerPixel;
                    final long targetCount = (long) (row + rowCount - top) * width;
                    final long stripBytes = (long) rowCount * byteSpan;
                    final ChunkReader chunkReader = new ChunkReader(this.reader, offset, length);
                    while (true) {
                        if (handle.isCancelled()) {
                            throw new ImageException2("The operation has been interrupted.");
                        }
                        final DecodeResult result = chunkReader.getReader().read();
                        if (result.status == 0) {
                            final ByteAccessor decoded = blockDecoder.decodeBlock(result.data);
                            // Whole-strip mode copies one span of rowCount*byteSpan bytes;
                            // otherwise each of rowCount rows copies byteSpan bytes.
                            final long copyLength = (wholeStrip != 0) ? stripBytes : byteSpan;
                            final int copyRows = (wholeStrip != 0) ? 1 : rowCount;
                            // The decoded block is passed on directly only in whole-strip mode and
                            // only when its length equals the expected span; otherwise a scratch
                            // buffer of copyLength bytes receives each copy.
                            final boolean useDecoded = wholeStrip != 0 && decoded.getLength() == copyLength;
                            final ByteAccessor target = useDecoded ? decoded : new ByteArrayAccessor(new byte[(int)copyLength]);
                            if (useDecoded) {
                                final long decodedLength = decoded.getLongLength();
                                final int[] position = {decodedCount};
                                this.rowDecoder.decode(target, target.getLength(), pixelCount, position);
                                decodedCount = position[0];
                                ByteCachedBuffer.copy(decoded, 0L, raw, rawOffset, decodedLength);
                                rawOffset += decodedLength;
                            } else {
                                for (int j = 0; j < copyRows; ++j) {
                                    // Locates row row+j inside the decoded region and column left
                                    // inside the first block column, scaled by samples per pixel:
                                    // row 13, blockRow 1, blockHeight 8, regionWidth 24, left 10,
                                    // firstBlockColumn 1, blockWidth 8 and 3 samples give
                                    // ((5*24)+2)*3 = 366.
                                    final int sourceOffset = (int)(((row + j - (long) blockRow * blockHeight) * regionWidth + left - (long) firstBlockColumn * blockWidth) * (this.getSettings().samplesPerPixel & 0xFFFFL));
                                    ByteCachedBuffer.copy(decoded, sourceOffset, target, 0L, copyLength);
                                    final int[] position = {decodedCount};
                                    this.rowDecoder.decode(target, target.getLength(), pixelCount, position);
                                    decodedCount = position[0];
                                    // Each decoded row span is appended to raw so the buffer fills
                                    // in row order.
                                    ByteCachedBuffer.copy(target, 0L, raw, rawOffset, copyLength);
                                    rawOffset += copyLength;
                                }
                            }
                            if (decodedCount >= targetCount) {
                                break;
                            }
                            continue;
                        } else {
                            // Failure handling matches readScanlines: throw unless recovery mode
                            // is on, else mark the strip's rows as failed.
                            if (result.status != 1) {
                                if (this.options == null || this.options.getDataRecoveryMode() == 0) {
                                    throw new DecodeException(TextRun.join(new String[]{"Failed to decode the image strip ", GroupCodeFactory.indexText(stripIndex), ". Details: ", result.message}));
                                }
                                this.failedRowLimit = this.stripTable.getRowStart(stripIndex + 1);
                                break;
                            } else {
                                break;
                            }
                        }
                    }
                    row += rowCount;
                }
            }
        }
        return raw;
    }
}
