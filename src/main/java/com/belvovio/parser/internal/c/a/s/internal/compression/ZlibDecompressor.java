/*
 * Decompresses one block of image data: it reads a RasterInfo from the source stream and either
 * returns early or inflates its bytes into a caller buffer. decompress wraps the first width bytes
 * of the raster data in a stream, initializes an Inflater over it, and disposes the stream
 * afterwards in every case. With hasZlibHeader set, the zlib header is checked, the data is
 * inflated, and the Adler-32 trailer is compared against the output; without it, the data is
 * inflated raw. The result comes back as a RenderState, whose index field holds the count of
 * decoded bytes and whose visible field shows success.
 */
package com.belvovio.parser.internal.c.a.s.internal.compression;

import com.belvovio.parser.internal.c.a.s.exceptions.EndOfStreamException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.checksums.Adler32Checksum;
import com.belvovio.parser.internal.c.a.s.internal.errors.CompressionDataException;
import com.belvovio.parser.internal.c.a.s.internal.imaging.CompressedSource;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.streams2.RasterInfo;
import com.belvovio.parser.internal.streams2.RenderState;
import com.belvovio.parser.internal.streams2.StreamContainer2;

/**
 * Provides support for the zlib Inflate algorithm, along with detailed error detection results.
 */
public class ZlibDecompressor {
    private final CompressedSource source;
    private StreamContainer2 inputStream;
    private byte[] headerBuf = new byte[4];

    private Inflater inflater;
    private long adler;
    private boolean presetDictionary;
    /**
     * Always true here, so a preset dictionary flag never causes the NotSupportedException.
     */
    private boolean dictionarySupported = true;
    private final boolean hasZlibHeader;

    /**
     * Initializes a new instance of the {@link ZlibDecompressor} class with the specified source and header setting.
     *
     * @param source The source of the compressed data.
     * @param hasZlibHeader Whether the data starts with a zlib header.
     */
    public ZlibDecompressor(CompressedSource source, boolean hasZlibHeader) {
        this.source = source;
        this.hasZlibHeader = hasZlibHeader;
    }

    /**
     * Decompresses the whole stream of the underlying source into the destination buffer.
     *
     * @return Returns the decompression state.
     */
    public RenderState decompress(byte[] destination, int offset, int count) {
        RasterInfo rasterInfo = source.getStream().readData();
        // A non-zero height stops the work with a non-visible state labelled with the raster
        // format, and nothing is inflated.
        if (rasterInfo.height != 0) {
            RenderState state = new RenderState();
            state.visible = false;
            state.label = rasterInfo.format;
            return state;
        }

        // Only the first width bytes of the raster data are used as input.
        inputStream = new StreamContainer2(new MemoryStream2(rasterInfo.data, 0, rasterInfo.width), true);
        try {
            inflater = new Inflater(inputStream);
            inflater.initialize();

            return hasZlibHeader ? readZlibStream(destination, offset, count) : readRawStream(destination, offset, count);
        } finally {
            if (inputStream != null) {
                inputStream.dispose();
            }
        }
    }

    private RenderState readZlibStream(byte[] destination, int offset, int count) {
        byte method;
        byte windowInfo;
        byte presetFlag;

        // Adler-32 starts at 1, as the zlib format requires.
        adler = 1L;

        if (inputStream.readInto(headerBuf, 0, 2) != 2) {
            throw new EndOfStreamException("Can't read the header bytes.");
        }

        // The low nibble of the first header byte is the compression method, and its high nibble
        // is the window size information; bit 5 of the second byte is the preset dictionary flag.
        method = (byte)(headerBuf[0] & (byte)0xf);
        windowInfo = (byte)((headerBuf[0] & 0xf0) >> 4);
        presetFlag = (byte)((headerBuf[1] & 0x20) >> 5);

        // The two header bytes, read as a big-endian 16-bit number, must be a multiple of 31; for
        // example, 0x78 0x9C gives 30876 = 31 * 996.
        if (((headerBuf[0] & 0xFF) << 8 | (headerBuf[1] & 0xFF)) % 31 != 0) {
            throw new CompressionDataException("Check bits for CMF and FLG error");
        }

        presetDictionary = presetFlag > 0x0;
        if (presetDictionary && !dictionarySupported) {
            throw new NotSupportedException("Preset dictionary not supported.");
        }

        RenderState result = new RenderState();
        switch (method) {
            case 8: {
                // Method 8 (deflate) allows window information only up to 7.
                if (windowInfo > 7) {
                    throw new CompressionDataException("Window size value must be less than or equal to 7.");
                }

                // The length passed is count - offset, so count acts as an end position in the
                // buffer; for example, offset 10 and count 100 allow 90 bytes.
                int decoded = inflater.inflate(destination, offset, count - offset);
                if (inflater.isFinished()) {
                    // Only this single inflate call's output goes into the checksum, so the whole
                    // stream must be decoded in this call.
                    adler = Adler32Checksum.update(adler, destination, offset, decoded);
                    result.index = decoded;

                    // The four trailer bytes follow the compressed data and hold the Adler-32
                    // value most significant byte first.
                    if (inputStream.readInto(headerBuf, 0, 4) != 4) {
                        throw new EndOfStreamException("Can't read the Adler-32 checksum bytes.");
                    }

                    // Compare checksums.
                    boolean equal = (adler & 0xFF) == (headerBuf[3] & 0xFF) &&
                                    ((adler & 0xFFFFFFFFL) >> 8 & 0xFF) == (headerBuf[2] & 0xFF) &&
                                    ((adler & 0xFFFFFFFFL) >> 16 & 0xFF) == (headerBuf[1] & 0xFF) &&
                                    ((adler & 0xFFFFFFFFL) >> 24 & 0xFF) == (headerBuf[0] & 0xFF);
                    if (!equal) {
                        throw new CompressionDataException("Incorrect checksum.");
                    }

                    result.visible = true;
                } else {
                    // An unfinished stream returns a non-visible state without checking the
                    // checksum, and index is left unset.
                    result.visible = false;
                }

                return result;
            }

            case 15:
                throw new NotSupportedException("CM (Compression method) = 15 is reserved.");
            default:
                throw new CompressionDataException("Unknown compression method.");
        }
    }

    private RenderState readRawStream(byte[] destination, int offset, int count) {
        RenderState result = new RenderState();
        // Raw data has no header or trailer to check, so the result is always visible and carries
        // the decoded count.
        result.index = inflater.inflate(destination, offset, count - offset);
        result.visible = true;

        return result;
    }
}
