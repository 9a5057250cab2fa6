/*
 * Decodes a rectangular region of a stripped TIFF image. It reads one strip at a time into a
 * reused buffer, passes the bytes to a row decoder and copies them into the output buffer. The
 * strip buffer, decoder, strip end, first readable row and reset flag persist across decodeRegion
 * calls. A new decoder is built only when none exists, the current strip is used up, or a reset is
 * pending. With a non-zero data recovery mode a failed strip moves the first readable row forward
 * instead of throwing. The pool allocation made for the strip buffer is returned in
 * releaseManagedResources.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p61;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rowdecoding.RowDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strips.StripTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterdecoding.BaseRasterDecoder;
import com.belvovio.parser.internal.imaging.internal.tiff.AbstractTiffImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ycbcr.PredictorDecoderFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ycbcr.SampleConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteCachedBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.NumberHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ReadResult;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.imageerrors.DecodeException;
import com.belvovio.parser.internal.c.a.p.internal.coreerrors.ImageException2;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.threading.ResourceHandle;
import com.belvovio.parser.internal.c.a.p.internal.threading.PoolHelper;

/**
 * Decoder used for strip content organization.
 */
public class StrippedRasterDecoder extends BaseRasterDecoder {
    private final AbstractTiffImage tiffImage;
    /**
     * Copy of the constructor's region; every decoder is created for this copy, not for the
     * rectangle passed to decodeRegion.
     */
    private final Rectangle2 regionCopy = new Rectangle2();
    private final StripTable stripTable;
    private final int rowsPerStrip;
    private final int bytesPerRow;
    private SampleConverter codec;
    /**
     * Allocated on the first decodeRegion call and reused for every later strip read.
     */
    private byte[] stripBytes;
    /**
     * Rows before this one are not read; it moves forward only when recovery mode skips a corrupt
     * strip.
     */
    private int firstRow;
    private boolean needsReset;
    /**
     * Byte length of the current strip (rows times bytesPerRow), compared with the decoder's
     * current row to detect when a new strip is needed.
     */
    private int stripEnd;
    private RowDecoder decoder;

    /**
     * Initializes a new instance of the class.
     *
     * @param tiffImage The TIFF image.
     * @param bytes The raw stream data to read from.
     */
    public StrippedRasterDecoder(AbstractTiffImage tiffImage, BinaryReader bytes, RawDataSettings2 settings,
                                 ByteRowSink sink, Rectangle2 region) {
        super(bytes,settings, sink, tiffImage);
        this.tiffImage = tiffImage;
        region.CloneTo(this.regionCopy);
        this.rowsPerStrip = tiffImage.getRowsPerStrip();
        int bitPerSample = this.getHeader().bitsPerSample;
        // Row size rounds bits up to whole bytes, for example width 10 at 12 bits gives (120+7)/8
        // = 15.
        this.bytesPerRow = (this.tiffImage.getWidth() * bitPerSample + 7) / 8;
        this.stripTable = new StripTable(bytes, tiffImage.getDataOffset(),  tiffImage.getHeight(), this.rowsPerStrip);
    }

    @Override
    protected byte[] decodeRegion(Rectangle2 m) {
        // cursor counts region pixels already handled, and the loop runs until it reaches
        // remainingPixels.
        int cursor = 0;
        // YCbCr photometric (6) that is neither JPEG (7) nor old-style JPEG (6) compressed
        boolean isYCbCrUncompressed = this.getHeader().photometric == 6 &&
            this.tiffImage.getCompression() != 7 &&
            this.tiffImage.getCompression() != 6;

        byte[] pixels = this.createOutputBuffer(m);
        int offset = 0;
        int remainingPixels = m.getWidth() * m.getHeight();

        // A decoder left from an earlier call first advances the cursor by skipping rows.
        if (this.decoder != null) {
            int[] interim = new int[] { cursor };
            this.decoder.skipRows(remainingPixels, interim);
            cursor = interim[0];
        }

        // The buffer holds one full strip: the converter's encoded size for uncompressed YCbCr,
        // otherwise bytesPerRow*rowsPerStrip. The pool may adjust that size and records this
        // object as owner for the later release.
        if (this.stripBytes == null) {
            long stripSize;

            if (isYCbCrUncompressed) {
                this.codec = PredictorDecoderFactory.create(
                    this.tiffImage.getDataOffset(), this.tiffImage.getWidth(), this.rowsPerStrip, this.getPool());
                stripSize = this.codec.getEncodedSize();
            } else {
                stripSize = (long)this.bytesPerRow * this.rowsPerStrip;
            }

            long adjustedSize = this.getPool().allocate(byte.class, stripSize, this);
            this.stripBytes = (byte[]) ArrayFactory.get(0).newArray(byte.class, adjustedSize);
        }

        // Byte offset of the region's first pixel inside the first strip that is read
        int sourceOffset = m.getTop() % this.rowsPerStrip * this.bytesPerRow
                + m.getLeft() * this.dataSource.getPixelDataFormat().getBitsPerPixel() / 8;
        ResourceHandle handle = PoolHelper.current();
        int currentStripIndex;
        int lastEncodedRow;
        while (cursor < remainingPixels) {
            // Cancellation is checked on every loop pass, so a long region can stop between
            // strips.
            if (handle.isCancellationRequested()) {
                throw new ImageException2("The operation has been interrupted.");
            }

            if (this.decoder != null) {
                int[] interim = new int[] { cursor };
                this.decoder.skipRows(remainingPixels, interim);
                cursor = interim[0];
            }

            // Image row of the current pixel: with width 10, cursor 25 and top 37 it is 39.
            lastEncodedRow = (cursor / m.getWidth() + m.getTop());
            // No strip is read for rows before firstRow; the flag forces a new decoder once
            // reading resumes.
            if (lastEncodedRow < this.firstRow) {
                this.needsReset = true;
                continue;
            }

            if (cursor < remainingPixels) {
                int bytesToDecode;
                // A new decoder is positioned on the strip holding lastEncodedRow, after seeking
                // the strip table and calling setup.
                if (this.decoder == null ||
                    this.decoder.getCurrentRow() == this.stripEnd ||
                    this.needsReset) {
                    currentStripIndex = this.stripTable.stripAt(lastEncodedRow);
                    this.tiffImage.setup(this.stripTable);
                    int height = this.tiffImage.getHeight();
                    int rows = MathUtils.boundedCount(height - currentStripIndex, this.rowsPerStrip);
                    this.stripEnd = rows * this.bytesPerRow;
                    this.decoder = this.tiffImage.createDecoder(this.outputFormat, this.getHeader(), this.regionCopy);
                    this.decoder.reset(currentStripIndex);
                    // The converter is rebuilt with this strip's row count so its encoded size
                    // matches a shorter last strip.
                    if (isYCbCrUncompressed) {
                        this.codec = PredictorDecoderFactory.create(
                            this.tiffImage.getDataOffset(), this.tiffImage.getWidth(), rows, this.getPool());
                    }

                    this.needsReset = false;
                }

                bytesToDecode = isYCbCrUncompressed
                     ? (int) this.codec.getEncodedSize()
                     : MathUtils.boundedCount(this.stripEnd - this.decoder.getCurrentRow(), 
                                              this.stripBytes.length);
                ReadResult result = this.tiffImage.readBlock(this.stripBytes, bytesToDecode);
                if (isYCbCrUncompressed) {
                    if (result.isOk()) {
                        ByteAccessor encoded = this.codec.decode(this.stripBytes);
                        int[] interim = new int[] { cursor };
                        this.decoder.decodeRows(encoded, encoded.getLength(), remainingPixels, interim);
                        cursor = interim[0];
                        // The copy length is clamped to the decoded bytes after sourceOffset and
                        // to the room left in the output, and never drops below zero.
                        long length = Math.max(0L, Math.min(encoded.getSize() - sourceOffset, (long) pixels.length - offset));
                        ByteCachedBuffer.copy(encoded, sourceOffset, pixels, offset, length);
                        offset += (int) length;
                        sourceOffset = 0;
                    }
                } else {
                    int decodedLength = result.getCount();
                    if (decodedLength > 0) {
                        int[] interim = new int[] { cursor };
                        this.decoder.decodeRows(this.stripBytes, decodedLength, remainingPixels, interim);
                        cursor = interim[0];
                        // The copy is limited both by the space left in the output and by the
                        // buffer bytes after sourceOffset.
                        if (decodedLength > pixels.length - offset)
                            decodedLength = pixels.length - offset;
                        if (decodedLength > this.stripBytes.length - sourceOffset)
                            decodedLength = Math.max(0, this.stripBytes.length - sourceOffset);

                        System.arraycopy(this.stripBytes, sourceOffset, pixels, offset, decodedLength);
                        offset += decodedLength;
                        sourceOffset = 0;
                    }
                }

                // A failed YCbCr read copies nothing. In recovery mode firstRow jumps past the
                // failed strip; otherwise the strip position is reported in the exception.
                if (!result.isOk()) {
                    if (this.settings != null && this.settings.getDataRecoveryMode() != 0) {
                        this.firstRow = this.stripTable.nextStripAfter(lastEncodedRow);
                    }
                    else {
                        throw new DecodeException(StringHelper.concat(new String[] {
                                "The strip ", NumberHelper.toText(
                                this.stripTable.position()),
                                " has corrupt data and cannot be decoded. Error: ",
                                result.getError()
                        }));
                    }
                }
            }
        }
        return pixels;
    }

    @Override
    protected void releaseManagedResources() {
        // Returns the strip buffer allocation registered in decodeRegion before the base class
        // releases its own resources.
        this.getPool().release(this);
        super.releaseManagedResources();
    }
}
