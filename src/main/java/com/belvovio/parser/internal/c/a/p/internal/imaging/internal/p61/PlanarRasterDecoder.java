/*
 * Decodes TIFF raster data for a requested rectangle when the image is stored either interleaved
 * or as one plane per sample. The constructor builds a strip table over the stream. For
 * uncompressed YCbCr data it also builds a sample converter. decodeInto hands the rectangle to a
 * RegionDecodeTask, passing this object as the RasterSource. readPixels picks the chunky or
 * separate-planes reader from the planar configuration and post-processes the result. Both readers
 * seek the shared strip table, call tiffImage.setup and readBlock, and replace the decoder field
 * with a fresh row decoder on every call.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p61;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rowdecoding.RowDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strips.StripTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterdecoding.BaseRasterDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regiondecoding.PixelConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regiondecoding.RasterSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regiondecoding.RegionDecodeTask;
import com.belvovio.parser.internal.imaging.internal.tiff.AbstractTiffImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ycbcr.PredictorDecoderFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ycbcr.SampleConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bytewrappers.ByteArrayWrapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ReadResult;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.imageerrors.DecodeException;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;

// Decoder used for separate plain/planar image.
public class PlanarRasterDecoder extends BaseRasterDecoder implements RasterSource {
    private final AbstractTiffImage tiffImage;
    /**
     * Built from the image's strip offsets and byte counts. Each read seeks it to a starting strip
     * before handing it to tiffImage.setup, so the seek must come first.
     */
    private final StripTable rowBuffer;
    /**
     * Fixed at construction; when true, read sizes come from ycbcrConverter and read bytes pass
     * through it before row decoding.
     */
    private final boolean isYCbCrUncompressed;
    /**
     * Non-null only when isYCbCrUncompressed is true; otherwise it is never dereferenced.
     */
    private final SampleConverter ycbcrConverter;
    /**
     * Replaced on each readPixels call and reset to row 0, so no decoding position carries over
     * between calls.
     */
    private RowDecoder decoder;

    /**
     * Initializes a new instance of the class.
     *
     * @param tiffImage The TIFF image.
     * @param bytes The raw stream data to read from.
     * @param settings The raw data settings.
     * @param sink The sink receiving decoded rows.
     */
    public PlanarRasterDecoder(AbstractTiffImage tiffImage, BinaryReader bytes, RawDataSettings2 settings,
                               ByteRowSink sink) {
        super(bytes, settings,sink, tiffImage);
        this.tiffImage = tiffImage;

        int rowsPerStrip = tiffImage.getRowsPerStrip();
        rowBuffer = new StripTable(
            bytes, tiffImage.getDataOffset(), tiffImage.getHeight(), tiffImage.getStripOffsets(),
            tiffImage.getStripByteCounts(), rowsPerStrip);

        // YCbCr photometric (6) that is neither JPEG (7) nor old-style JPEG (6) compressed
        isYCbCrUncompressed = this.getHeader().photometric == 6 &&
                this.tiffImage.getCompression() != 7 &&
                this.tiffImage.getCompression() != 6;
        if (isYCbCrUncompressed) {
            ycbcrConverter = PredictorDecoderFactory.create(
                this.tiffImage.getDataOffset(), this.tiffImage.getPlaneWidth(), this.tiffImage.getPlaneHeight(), this.getPool());
        } else {
            ycbcrConverter = null;
        }
    }

    @Override
    public void decodeInto(Rectangle2 rect) {
        // When no output format is set, the task falls back to dataSource as the pixel format.
        new RegionDecodeTask(
                tiffImage.getWidth(),
                tiffImage.getPlaneWidth(),
                tiffImage.getPlaneHeight(),
                rowSink,
                outputFormat != null
                    ? outputFormat
                    : dataSource,
                settings).run(rect.Clone(), this);
    }

    @Override
    public final byte[] readPixels(int offset, int stripIndex, int stripLength, Rectangle2 m) {
        // A planarConfig of 1 is the TIFF chunky (interleaved) layout; any other value takes the
        // separate-planes path, and postProcess is applied to either result.
        return postProcess(this.getHeader().planarConfig == 1
               ? readChunky(offset, stripIndex, stripLength, m)
               : readSeparatePlanes(offset, stripIndex, stripLength, m), m);
    }

    @Override
    protected byte[] decodeRegion(Rectangle2 Rectangle2) {
        // Regions are decoded through decodeInto and readPixels instead, so this entry point only
        // throws.
        throw new NotSupportedException();
    }

    /**
     * Data is saved in interleaved way but planar samples - sub-components are placed as separate planes.
     */
    private byte[] readChunky(int offset, int stripIndex, int stripLength, Rectangle2 m) {
        // pixelsToRead is the region area, for example a 10x4 region gives 40.
        int pixelsToRead = m.getWidth() * m.getHeight();
        int p = 0;

        // Sized for a whole plane times the sample count, with samplesPerPixel read as an unsigned
        // 16-bit value; an 8x8 plane with 3 samples gives 192 bytes.
        byte[] compressedBuffer = (byte[]) ArrayFactory.get(2).newArray(byte.class, tiffImage.getPlaneWidth() * tiffImage.getPlaneHeight() * (this.getHeader().samplesPerPixel & 0xFFFF));

        rowBuffer.seek(offset);

        tiffImage.setup(rowBuffer);
        // YCbCr data is read only up to the converter's encoded size; other data may fill the
        // whole buffer.
        int readLimit = this.isYCbCrUncompressed ? (int)ycbcrConverter.getEncodedSize() : compressedBuffer.length;
        ReadResult result = tiffImage.readBlock(compressedBuffer, readLimit);
        if (!result.isOk()) {
            throw new DecodeException(result.getError());
        }

        // The decoder and PixelConverter then work on either the converted accessor or the raw
        // bytes wrapped as an accessor.
        ByteAccessor sourceData = this.isYCbCrUncompressed ? ycbcrConverter.decode(compressedBuffer) : new ByteArrayWrapper(compressedBuffer);

        this.decoder = tiffImage.createDecoder(outputFormat, getHeader(), m);
        decoder.reset(0);
        this.decoder.decodeRows(sourceData, sourceData.getLength(), pixelsToRead, new int[] { p });

        return PixelConverter.convert(sourceData, m, dataSource, tiffImage);
    }

    /**
     * Data is saved in planar way and planar samples are also placed in planes.
     * Each plane is read separately and the planes are then interleaved into one pixel buffer.
     * For uncompressed YCbCr data the Cb and Cr planes are passed through the YCbCr decoder.
     */
    private byte[] readSeparatePlanes(int offset, int stripIndex, int stripLength, Rectangle2 m) {
        int pixelsToRead = m.getWidth() * m.getHeight();
        int p = 0;
        int pixels = tiffImage.getPlaneWidth() * tiffImage.getPlaneHeight();
        int componentCount = this.getHeader().samplesPerPixel & 0xFFFF;
        // Rejecting zero here keeps the stripsPerPart division below from dividing by zero.
        if (componentCount == 0) {
            throw new DecodeException("The image has no samples per pixel and cannot be decoded.");
        }
        byte[][] planes = new byte[componentCount][];
        PredictorDecoderFactory yCbCrDecoder =
                this.isYCbCrUncompressed ? new PredictorDecoderFactory(tiffImage.getDataOffset(),
                        tiffImage.getPlaneWidth(),
                        tiffImage.getPlaneHeight()
                ) : null;
        // Strips are grouped by component plane
        int stripsPerPart = tiffImage.getStripOffsets().length / componentCount;
        for (int i = 0; i < componentCount; i++) {
            rowBuffer.seek(i * stripsPerPart + offset);

            tiffImage.setup(rowBuffer);

            int size = pixels;
            // Components 1 and 2 (Cb and Cr for YCbCr) use the decoder's plane size when
            // uncompressed YCbCr; every other component reads a full plane of pixels bytes.
            if (i == 1 || i == 2)
                size = this.isYCbCrUncompressed ? yCbCrDecoder.getPlaneSize() : pixels;
            byte[] buffer = (byte[]) ArrayFactory.get(0).newArray(byte.class, size);
            ReadResult result = tiffImage.readBlock(buffer, size);
            if (!result.isOk())
                throw new DecodeException(result.getError());

            if (i == 1 || i == 2) {
                planes[i] = this.isYCbCrUncompressed ? yCbCrDecoder.encode(buffer) : buffer;
            } else
                planes[i] = buffer;
        }

        // The interleave loop below reads pixels bytes from every plane, so a missing or short
        // plane is rejected here rather than failing mid-copy.
        for (int j = 0; j < componentCount; j++) {
            if (planes[j] == null || planes[j].length < pixels) {
                throw new DecodeException("The image plane data is incomplete and cannot be decoded.");
            }
        }

        // The size is multiplied as a long. Interleaving puts sample j of pixel i at
        // i*componentCount+j; with 3 components, pixel 5 fills indices 15 to 17.
        byte[] rawSourcePixels = (byte[]) ArrayFactory.get(2).newArray(byte.class, (long)pixels * componentCount);
        for (int i = 0; i < pixels; i++)
            for (int j = 0; j < componentCount; j++)
                rawSourcePixels[i * componentCount + j] = planes[j][i];

        // As in the chunky path, a fresh decoder is reset to row 0 because the whole plane set was
        // read from its first strip.
        this.decoder = tiffImage.createDecoder(outputFormat, getHeader(), m);
        decoder.reset(0);
        this.decoder.decodeRows(rawSourcePixels, rawSourcePixels.length, pixelsToRead, new int[] { p });

        return PixelConverter.convert(rawSourcePixels, m, dataSource, tiffImage);
    }
}
