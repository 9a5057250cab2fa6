/*
 * Inflates one compressed stream into a caller's buffer and reports the outcome in a
 * RenderOptions. decompress reads a ColorDescriptor from the source. A nonzero height returns a
 * disabled result labelled with its name and nothing is inflated; otherwise the first width bytes
 * of its data feed an Inflater. With hasZlibHeader the input is handled as zlib (header, deflate
 * body, Adler-32 trailer); without it, only the body is inflated. The stream is closed once
 * decoding returns or throws.
 */
package com.belvovio.parser.internal.compression;

import com.belvovio.parser.internal.lib.core.base.internal.checksum.Adler32;
import com.belvovio.parser.internal.c.a.b.internal.fff.EncodeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.EndOfStreamException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.ColorDescriptor;
import com.belvovio.parser.internal.imaging.RenderOptions;
import com.belvovio.parser.internal.callbacks.SourceProvider;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;

public class ZlibDecompressor {
    private final SourceProvider dataSource;
    private final boolean hasZlibHeader;
    private BaseStream inflateStream;
    private long checksum;
    /**
     * Reused first for the 2-byte header and then for the 4-byte checksum trailer.
     */
    private byte[] headerBuffer = new byte[4];
    private Inflater inflater;
    private boolean presetDictionary;
    private boolean dictionaryAllowed = true;
    
    public ZlibDecompressor(SourceProvider dataSource, boolean hasZlibHeader) {
        this.dataSource = dataSource;
        this.hasZlibHeader = hasZlibHeader;
    }
    
    public final boolean isPresetDictionary() {
        return presetDictionary;
    }
    
    public final boolean isDictionaryAllowed() {
        return dictionaryAllowed;
    }
    
    /**
     * The inflate calls pass length - offset as the count, so length acts as an end position:
     * offset 10 with length 100 allows up to 90 output bytes.
     */
    public final RenderOptions decompress(byte[] data, int offset, int length) {
        ColorDescriptor streamParameters = dataSource.getSource().read();
        if (streamParameters.height != 0) {
            RenderOptions renderResult = new RenderOptions();
            renderResult.enabled = false;
            renderResult.label = streamParameters.name;
            return renderResult;
        }

        inflateStream = new BaseStream(new ByteArrayStream(streamParameters.data, 0, streamParameters.width), true);
        try {
            inflater = new Inflater(inflateStream);
            inflater.initialize();

            return hasZlibHeader ? decodeWithHeader(data, offset, length) : decodeRaw(data, offset, length);
        } finally {
            if (inflateStream != null) {
                inflateStream.close();
            }
        }
    }

    private RenderOptions decodeWithHeader(byte[] data, int offset, int length) {
        checksum = 1;

        int totalBytesRead = inflateStream.read(headerBuffer, 0, 2);
        if (totalBytesRead != 2) {
            throw new EndOfStreamException2("Can't read the header bytes.");
        };

        // The first byte carries the method in its low nibble and the window info in its high
        // nibble; bit 5 of the second byte is the preset-dictionary flag.
        int byte0 = headerBuffer[0] & 0xFF;
        byte cm = (byte)(byte0 & 0xF);
        byte cinfo = (byte)((byte0 & 0xF0) >> 4);
        int byte1 = headerBuffer[1] & 0xFF;
        byte fdict = (byte)((byte1 & 0x20) >> 5);
        // Both bytes read as a big-endian 16-bit value must be a multiple of 31; 0x78 0x9C gives
        // 30876, which is 31 * 996.
        int cmf = byte0 << 8 | byte1;
        if (cmf % 31 != 0) {
            throw new EncodeException("Check bits for CMF and FLG error");
        };

        presetDictionary = (fdict & 0xFF) > 0;
        if (presetDictionary && !dictionaryAllowed) {
            throw new NotSupportedException2("Preset dictionary not supported.");
        }

        RenderOptions renderResult = new RenderOptions();
        switch (cm & 0xFF) {
            case 8:
                // Window info above 7 would mean a deflate window larger than 32 KB.
                if ((cinfo & 0xFF) > 7) {
                    throw new EncodeException("Window size value must be less than or equal to 7.");
                };

                totalBytesRead = inflater.inflate(data, offset, length - offset);
                // The checksum and trailer are checked only once the inflater has finished;
                // otherwise enabled is false and index stays unset.
                if (inflater.isFinished()) {
                    checksum = Adler32.update(checksum, data, offset, totalBytesRead);
                    renderResult.index = totalBytesRead;
                    totalBytesRead = inflateStream.read(headerBuffer, 0, 4);
                    if (totalBytesRead != 4) {
                        throw new EndOfStreamException2("Can't read the Adler-32 checksum bytes.");
                    };

                    // The trailer is big-endian: headerBuffer[0] must equal checksum bits 24-31
                    // and headerBuffer[3] bits 0-7.
                    boolean isEqual = (checksum & 0xFFFFFFFFL & 0xFF & 0xFFFFFFFFL) == (headerBuffer[3] & 0xFF)
                            && ((checksum & 0xFFFFFFFFL) >> 8 & 0xFF & 0xFFFFFFFFL) == (headerBuffer[2] & 0xFF)
                            && ((checksum & 0xFFFFFFFFL) >> 16 & 0xFF & 0xFFFFFFFFL) == (headerBuffer[1] & 0xFF)
                            && ((checksum & 0xFFFFFFFFL) >> 24 & 0xFF & 0xFFFFFFFFL) == (headerBuffer[0] & 0xFF);
                    if (!isEqual) {
                        throw new EncodeException("Incorrect checksum.");
                    };
                    renderResult.enabled = true;
                } else {
                    renderResult.enabled = false;
                }

                return renderResult;

            case 15:
                throw new NotSupportedException2("CM (Compression method) = 15 is reserved.");
        }
        throw new EncodeException("Unknown compression method.");
    }

    /**
     * No header or trailer is read, and the result is enabled whatever state the inflater is in;
     * index is the value that inflate returns.
     */
    private RenderOptions decodeRaw(byte[] data, int offset, int length) {
        RenderOptions result = new RenderOptions();
        result.index = inflater.inflate(data, offset, length - offset);
        result.enabled = true;

        return result;
    }
}
