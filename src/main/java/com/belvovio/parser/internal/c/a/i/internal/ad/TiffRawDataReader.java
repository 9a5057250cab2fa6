/*
 * Reads one TIFF tile or strip at a time and turns its decoded bytes into raw pixel bytes for a
 * requested region. process hands a RasterProcessor this object as its RasterHandler, and
 * readPixels is the handler entry point. readPixels picks readChunky for interleaved samples or
 * readPlanar for samples stored as separate planes. Both first point the shared stripDecoder at
 * the right segment and install it as the frame's data source, then read, optionally convert
 * subsampled data, feed a pixel writer and pass the bytes to RasterConverter. The stripDecoder and
 * scanlineReader fields are reused across calls, so calls on one instance must not overlap.
 */
package com.belvovio.parser.internal.c.a.i.internal.ad;

import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.RawDataSettings;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.core.media.imaging.coreexceptions.imageformats.TiffImageException;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.parser.internal.core.media.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.media.imaging.internal.common.DecodeResult;
import com.belvovio.parser.internal.core.media.imaging.internal.decoding.AccumulatingPixelWriter;
import com.belvovio.parser.internal.core.media.imaging.internal.datasource.NullHandler;
import com.belvovio.parser.internal.core.media.imaging.internal.frames.TiffFrame;
import com.belvovio.parser.internal.core.media.imaging.internal.raster.RasterConverter;
import com.belvovio.parser.internal.core.media.imaging.internal.raster.RasterHandler;
import com.belvovio.parser.internal.core.media.imaging.internal.raster.RasterProcessor;
import com.belvovio.parser.internal.core.media.imaging.internal.conversion.ConverterFactory;
import com.belvovio.parser.internal.core.media.imaging.internal.conversion.PixelConverter;
import com.belvovio.parser.internal.core.media.imaging.internal.arraybuffers.ByteArrayBuffer;
import com.belvovio.parser.internal.c.a.i.internal.memory.ArrayAllocator;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.core.media.imaging.internal.readers.RawDataReader;

/**
 * Reads raw pixel data from TIFF image frames.
 */
public class TiffRawDataReader extends RawDataReader implements RasterHandler {
    private final TiffFrame source;
    /**
     * Segment data source over the frame's tile offsets and byte counts; setSegmentIndex picks
     * which segment the next readData call decodes.
     */
    private final NullHandler stripDecoder;
    /**
     * Fixed at construction and used by both read paths to decide whether decoded data must go
     * through the converter before pixel writing.
     */
    private final boolean needsConversion;
    private final PixelConverter converter;

    /**
     * Replaced on every readChunky or readPlanar call; it only carries the writer for the most
     * recent tile.
     */
    private AccumulatingPixelWriter scanlineReader;

    /**
     * Creates new raw data reader for specified TIFF frame.
     *
     * @param source
     *              The source frame to read data from.
     * @param stream
     *              The stream to read compressed data from.
     * @param settings
     *              The settings used control data reading.
     * @param partialLoader
     *              The data loader.
     */
    public TiffRawDataReader(TiffFrame source, TiffStreamReader stream, RawDataSettings settings,
            IPartialRawDataLoader partialLoader) {
        super(stream, settings, partialLoader, source);
        this.source = source;

        // Rows per strip become the segment height of the decoder, so strips and tiles share one
        // segment model.
        final int scanLines = source.getRowsPerStrip();
        this.stripDecoder = new NullHandler(stream, source.getTiffOptions(), source.getImageHeight(),
                source.getTileOffsets(), source.getTileByteCounts(), scanLines);
        // Same photometric and compression test that TiffStripReader uses to choose its upsampling
        // path; the two compression values are excluded from conversion here.
        this.needsConversion = getOptions().photometric == 6 && this.source.getCompression() != 7
                && this.source.getCompression() != 6;
        if (this.needsConversion) {
            // The converter is sized to one tile, so readChunky can ask it for the source byte
            // count of a full tile.
            this.converter = ConverterFactory.create(this.source.getTiffOptions(), this.source.getTileWidth(),
                    this.source.getTileHeight(), getContext());
        } else {
            this.converter = null;
        }
    }

    @Override
    public void process(Rectangle region) {
        // The text layout settings win over rawDataSettings when present; the processor calls back
        // into this object for each tile it needs.
        new RasterProcessor(this.source.getImageWidth(), this.source.getTileWidth(), this.source.getTileHeight(),
                rawDataLoader, this.textLayout != null ? this.textLayout : rawDataSettings, processorOptions)
                .process(region.Clone(), this);
    }

    /**
     * Reads specified tile from the frame using its underlying data source.
     *
     * @param tileIndex
     *              The index of the tile in the TIFF image.
     * @param tileWidth
     *              The tile width.
     * @param tileHeight
     *              The tile height.
     * @param region
     *              The target region to copy data to.
     */
    @Override
    public final byte[] readPixels(int tileIndex, int tileWidth, int tileHeight, Rectangle region) {
        // A planarConfiguration of 1 selects the interleaved path; any other value is read as
        // separate planes.
        final byte[] decoded = getOptions().planarConfiguration == 1
                ? this.readChunky(tileIndex, tileWidth, tileHeight, region)
                : this.readPlanar(tileIndex, tileWidth, tileHeight, region);
        return this.convertPixels(decoded, region);
    }

    @Override
    protected byte[] readUnsupported(Rectangle region) {
        throw new NotSupportedException();
    }

    private byte[] readChunky(int tileIndex, int tileWidth, int tileHeight, Rectangle region) {
        final int pixels = region.getWidth() * region.getHeight();
        int position = 0;
        // Buffer holds one full tile of unpacked pixels even when the region is smaller, because
        // the decoder always produces whole segments.
        final int size = this.source.getTileHeight() * this.source.getTileWidth() * this.source.getBytesPerPixel();
        byte[] buffer = (byte[]) ArrayAllocator.getInstance(2).allocate(byte.class, size);
        // The segment must be selected and the decoder installed before readData, or the frame
        // would read from whatever source was set last.
        this.stripDecoder.setSegmentIndex(tileIndex);
        this.source.setDataSource(this.stripDecoder);

        final DecodeResult result;
        // With conversion, only the converter's source size is read into the buffer, as the
        // subsampled data is smaller than the expanded tile.
        final int dataSize = this.needsConversion
                ? ((int) this.converter.getSourceSize())
                : buffer.length;

        result = this.source.readData(buffer, dataSize);
        if (!result.isSuccess()) {
            throw new TiffImageException(result.getMessage());
        }
        // The converter expands the subsampled bytes; otherwise the raw buffer is wrapped as is.
        final BufferCollection data = this.needsConversion ? this.converter.convert(buffer) :
                new ByteArrayBuffer(buffer);
        this.scanlineReader = this.source.createPixelWriter(this.textLayout, this.getOptions(), region);
        // The writer starts at position zero for each tile, and ref carries the running pixel
        // position through write.
        this.scanlineReader.setPosition(0);
        final int[] ref = new int[]{position};
        this.scanlineReader.write(data, data.getLength(), pixels, ref);

        return RasterConverter.convert(data, region, this.rawDataSettings, this.source);
    }

    private byte[] readPlanar(int tileIndex, int tileWidth, int tileHeight, Rectangle region) {
        final int pixels = region.getWidth() * region.getHeight();
        int position = 0;
        final int pixelStride = this.source.getTileHeight() * this.source.getTileWidth();
        // Samples per pixel is read as an unsigned 16-bit value; zero is rejected because it
        // divides the offset count below.
        final int samples = this.getOptions().samplesPerPixel & 0xffff;
        if (samples == 0) {
            throw new TiffImageException("Invalid number of samples per pixel.");
        }
        byte[][] bands = new byte[samples][];

        ConverterFactory converterFactory = null;
        if (this.needsConversion) {
            converterFactory = new ConverterFactory(this.source.getTiffOptions(),
                    this.source.getTileWidth(), this.source.getTileHeight());
        }

        // Offsets are grouped plane by plane, so plane i of a tile sits at i * stride + tileIndex.
        // With 12 offsets and 3 samples, stride is 4 and plane 2 of tile 1 is segment 9.
        final int stride = this.source.getTileOffsets().length / samples;
        for (int i = 0; i < samples; i++) {
            this.stripDecoder.setSegmentIndex(i * stride + tileIndex);
            this.source.setDataSource(this.stripDecoder);

            // Only planes 1 and 2 may be stored at reduced size; plane 0 and any further planes
            // are always read at the full pixel count.
            int dataSize = pixelStride;
            if (i == 1 || i == 2) {
                dataSize = this.needsConversion ? converterFactory.getPlaneSize() : pixelStride;
            }

            final byte[] buffer = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, dataSize);
            final DecodeResult result = this.source.readData(buffer, dataSize);
            if (!result.isSuccess()) {
                throw new TiffImageException(result.getMessage());
            }

            if (i == 1 || i == 2) {
                // Reduced planes are upsampled back to full size so the interleave loop can index
                // every band with the same pixel index.
                bands[i] = this.needsConversion ? converterFactory.upsample(buffer) : buffer;
            }
            else {
                bands[i] = buffer;
            }
        }

        // The interleave expects every band to hold at least pixelStride bytes. With 3 samples,
        // pixel 2 sample 1 lands at index 2 * 3 + 1 = 7.
        byte[] buffer = (byte[]) ArrayAllocator.getInstance(2).allocate(byte.class, (long) pixelStride * samples);
        for (int px = 0; px < pixelStride; px++) {
            for (int s = 0; s < samples; s++) {
                buffer[px * samples + s] = bands[s][px];
            }
        }

        // A new writer is built for this region, as in readChunky, before the interleaved buffer
        // is written.
        this.scanlineReader = this.source.createPixelWriter(this.textLayout, this.getOptions(), region);
        this.scanlineReader.setPosition(0);
        final int[] ref = new int[]{position};
        this.scanlineReader.write(buffer, buffer.length, pixels, ref);

        return RasterConverter.convert(buffer, region, this.rawDataSettings, this.source);
    }
}
