/*
 * Inflates one chunk from a BufferReader on each decode call, either as a zlib stream (two-byte
 * header, deflate data, big-endian Adler-32 trailer) or as raw deflate data. Every call wraps the
 * chunk in a new ImageStream and InflateStream, so no inflate state carries over between calls. A
 * read error from the BufferReader or a failed inflate comes back as an unsuccessful DecodeResult.
 * A bad zlib header, a bad checksum or a short header or trailer read throws.
 */
package com.belvovio.parser.internal.c.a.n.internal.compression;

import com.belvovio.parser.internal.c.a.n.internal.buffers.BufferReader;
import com.belvovio.parser.internal.c.a.n.internal.io.MemoryStream;
import com.belvovio.parser.internal.c.a.n.internal.raster.BufferKey;
import com.belvovio.parser.internal.c.a.n.internal.raster.DecodeResult;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageStream;
import com.belvovio.parser.internal.c.a.n.internal.runtime.ElementCaster;
import com.belvovio.parser.internal.c.a.n.system.exceptions.IO.EndOfStreamException;
import com.belvovio.parser.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.n.system.exceptions.NotSupportedException;

public class ZlibDecoder {

    /**
     * Indexed by the header's CINFO nibble, each entry being 256 shifted left by it; CINFO 7 gives
     * 32768.
     */
    private static final int[] WINDOW_SIZES = {
            256, 512, 1024, 2048, 4096, 8192, 16384, 32768
    };

    private final BufferReader input;
    private final boolean zlibWrapped;

    private ImageStream reader;
    private InflateStream inflater;
    private long checksum;
    private boolean hasDictionary;
    /**
     * Reused for the two header bytes and then for the four checksum bytes.
     */
    private byte[] header = new byte[4];

    private boolean dictionarySupported = true;


    public ZlibDecoder(BufferReader input, boolean zlibWrapped) {
        this.input = input;
        this.zlibWrapped = zlibWrapped;
    }

    public boolean hasDictionary() {
        return hasDictionary;
    }

    public boolean isDictionarySupported() {
        return dictionarySupported;
    }

    public void reset() {
    }

    /**
     * index is the start position and count the end position in buffer, so at most count - index
     * bytes are inflated; value reports how many were written.
     */
    public DecodeResult decode(byte[] buffer, int index, int count) {
        BufferKey key = input.read().copy();

        if (key.errorCode != 0) {
            DecodeResult result2 = new DecodeResult();
            result2.success = false;
            result2.errorMessage = key.errorMessage;

            return result2;
        }
        reader = new ImageStream(new MemoryStream(key.data, 0, key.length));

        inflater = new InflateStream(reader);
        inflater.initialize();

        if (zlibWrapped) {
            return decodeZlib(buffer, index, count);
        } else {
            return decodeRaw(buffer, index, count);
        }
    }


    private DecodeResult decodeZlib(byte[] buffer, int index, int count) {
        checksum = 1L;
        int numberOfReadBytes = reader.read(header, 0, 2);
        if (numberOfReadBytes != 2) {
            throw new EndOfStreamException("Can't read the header bytes.");
        }
        // The low nibble of the first byte is the compression method, the high nibble is CINFO,
        // and bit 5 of the second byte is the preset-dictionary flag.
        int temp = ElementCaster.toInt(header[0], 6);
        byte cm = ElementCaster.toByte(temp & 15, 9);
        byte cinfo = ElementCaster.toByte((temp & 240) >> 4, 9);
        int flg = ElementCaster.toInt(header[1], 6);
        byte fdict = ElementCaster.toByte((flg & 32) >> 5, 9);
        // The two header bytes read as a big-endian 16-bit number must be a multiple of 31; for
        // example, 0x78 0x9C gives 30876, which is 31 × 996.
        if (((temp << 8) | flg) % 31 != 0) {
            throw new InvalidOperationException("DeflateCompressorException: Check bits for CMF and FLG error");
        }

        hasDictionary = (ElementCaster.toInt(fdict, 6) > 0);
        if (hasDictionary && !dictionarySupported) {
            throw new NotSupportedException("Preset dictionary not supported.");
        }

        int numberOfAppendedBytes;
        DecodeResult result = new DecodeResult();
        switch (ElementCaster.toInt(cm, 6)) {
            // Method 8 is deflate, the only method this decoder inflates.
            case 8:
                if (ElementCaster.toInt(cinfo, 6) > 7) {
                    throw new InvalidOperationException("DeflateCompressorException: Window size value must be less than or equal to 7.");
                }
                int windowSize = WINDOW_SIZES[ElementCaster.toInt(cinfo, 6)];
                numberOfAppendedBytes = inflater.read(buffer, index, count - index);
                // The checksum covers only the bytes written at index and beyond during this call.
                if (inflater.isSuccessful()) {
                    checksum = Adler32.update(checksum, buffer, index, numberOfAppendedBytes);
                    // Adler-32 starts at 1.
                    result.value = numberOfAppendedBytes;
                } else {
                    result.success = false;
                    return result;
                }

                // The trailer follows directly after the deflate data inside the same chunk.
                numberOfReadBytes = reader.read(header, 0, 4);
                if (numberOfReadBytes != 4) {
                    throw new EndOfStreamException("Can't read the Adler-32 checksum bytes.");
                }

                // The trailer is big-endian, so header[0] must match the checksum's top byte; for
                // example, checksum 0x0A0B0C0D must arrive as 0A 0B 0C 0D.
                boolean checksumIsOk =
                        ElementCaster.toLong(ElementCaster.toLong(checksum, 10) & 0x00000000000000FFL, 10) == ElementCaster.toInt(header[3], 6) &&
                                ElementCaster.toLong(ElementCaster.toLong(ElementCaster.toLong(checksum, 10) >> 8, 10) & 0x00000000000000FFL, 10) == ElementCaster.toInt(header[2], 6) &&
                                ElementCaster.toLong(ElementCaster.toLong(ElementCaster.toLong(checksum, 10) >> 16, 10) & 0x00000000000000FFL, 10) == ElementCaster.toInt(header[1], 6) &&
                                ElementCaster.toLong(ElementCaster.toLong(ElementCaster.toLong(checksum, 10) >> 24, 10) & 0x00000000000000FFL, 10) == ElementCaster.toInt(header[0], 6);

                if (checksumIsOk) {
                    result.success = true;
                } else {
                    throw new InvalidOperationException("DeflateCompressorException: Incorrect checksum.");
                }
                break;
            // The zlib format reserves method 15.
            case 15:
                throw new NotSupportedException("CM (Compression method) = 15 is reserved.");
            default:
                throw new InvalidOperationException("DeflateCompressorException: Unknown compression method.");
        }

        return result;
    }

    /**
     * Raw data has no header or trailer, so no checksum is checked and the result is always marked
     * successful.
     */
    private DecodeResult decodeRaw(byte[] buffer, int index, int count) {
        DecodeResult result = new DecodeResult();
        result.value = inflater.read(buffer, index, count - index);
        result.success = true;
        return result;
    }

}
