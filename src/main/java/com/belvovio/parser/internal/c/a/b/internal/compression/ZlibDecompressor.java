/*
 * Decodes one compressed chunk per decompress call into the caller's array between indices i and
 * i2. It fetches the chunk from the source, returning a failed result with the chunk's error code
 * when its status is nonzero, and otherwise wraps the bytes in a fresh reader and WorkerRange
 * inflater. With a zlib header it validates the two header bytes, inflates, and checks the
 * trailing Adler-32 value read from the same reader; without one it inflates and reports success
 * directly.
 */
package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.EndOfStreamException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageSourceProvider;
import com.belvovio.parser.internal.embedded.imaging.library.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DataChunk;
import com.belvovio.parser.internal.embedded.imaging.library.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecodeResult;
import com.belvovio.parser.internal.embedded.imaging.library.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;

public class ZlibDecompressor {
    private static final int[] WINDOW_SIZES;
    private final ImageSourceProvider source;
    private final boolean hasZlibHeader;
    private OffsetStream reader;
    private long checksum;
    private byte[] headerBytes;
    private WorkerRange inflater;
    private boolean presetDictionary;
    private boolean dictionaryAllowed;

    public ZlibDecompressor(ImageSourceProvider source, boolean hasZlibHeader) {
        this.headerBytes = new byte[4];
        this.dictionaryAllowed = true;
        this.source = source;
        this.hasZlibHeader = hasZlibHeader;
    }

    public boolean hasPresetDictionary() {
        return this.presetDictionary;
    }

    public boolean isDictionaryAllowed() {
        return this.dictionaryAllowed;
    }

    public void release() {
    }

    public DecodeResult decompress(byte[] buffer, int i, int i2) {
        DataChunk chunk = this.source.getSource().readChunk();
        if (chunk.status != 0) {
            DecodeResult result = new DecodeResult();
            result.success = false;
            result.errorCode = chunk.errorCode;
            return result;
        }
        // Each call builds its own reader and inflater, so no decoding state carries over between
        // calls.
        this.reader = new OffsetStream(new ByteArrayStream(chunk.data, 0, chunk.length));
        this.inflater = new WorkerRange(this.reader);
        this.inflater.initialize();
        return this.hasZlibHeader ? this.decompressZlib(buffer, i, i2) : this.decompressRaw(buffer, i, i2);
    }

    private DecodeResult decompressZlib(byte[] buffer, int i, int i2) {
        this.checksum = 1;
        if (this.reader.read(this.headerBytes, 0, 2) != 2) {
            throw new EndOfStreamException2("Can't read the header bytes.");
        }
        // The low nibble of the first byte selects the branch in the switch below; the high nibble
        // is checked against the window table.
        byte level = (byte) (this.headerBytes[0] & 0xFF & 0xF);
        byte windowBits = (byte) ((this.headerBytes[0] & 0xFF & 0xF0) >> 4);
        byte dictionaryFlag = (byte) ((this.headerBytes[1] & 0xFF & 0x20) >> 5);
        // Header check: 0x78 0x9C gives 0x789C = 30876 = 31 × 996, so it passes; 0x78 also yields
        // method 8 and window nibble 7, and 0x9C has the dictionary bit 0x20 clear.
        if ((((this.headerBytes[0] & 0xFF) << 8 | this.headerBytes[1] & 0xFF) % 31) != 0) {
            throw new InvalidOperationException2("DeflateCompressorException: Check bits for CMF and FLG error");
        }
        this.presetDictionary = (dictionaryFlag & 0xFF) > 0;
        if (this.presetDictionary && !this.dictionaryAllowed) {
            throw new NotSupportedException2("Preset dictionary not supported.");
        }
        DecodeResult result = new DecodeResult();
        switch (level & 0xFF) {
            case 8: {
                // Values above 7 are rejected, which also keeps the index inside WINDOW_SIZES.
                if ((windowBits & 0xFF) > 7) {
                    throw new InvalidOperationException2("DeflateCompressorException: Window size value must be less than or equal to 7.");
                }
                int lengthOfWindow = ZlibDecompressor.WINDOW_SIZES[windowBits & 0xFF];
                int produced = this.inflater.inflate(buffer, i, i2 - i);
                // An unfinished inflate returns failure before the checksum, trailer or
                // bytesDecoded are touched.
                if (!this.inflater.isFinished()) {
                    result.success = false;
                    return result;
                }
                // The checksum starts at 1 and covers only bytes produced by this call.
                this.checksum = Adler32.update(this.checksum, buffer, i, produced);
                result.bytesDecoded = produced;
                if (this.reader.read(this.headerBytes, 0, 4) != 4) {
                    throw new EndOfStreamException2("Can't read the Adler-32 checksum bytes.");
                }
                // The trailer is big-endian: byte 0 must hold bits 24 to 31 of the checksum and
                // byte 3 bits 0 to 7.
                if (!((int) (this.checksum & 0xFF) == (this.headerBytes[3] & 0xFF) && (int) (this.checksum >> 8 & 0xFF) == (this.headerBytes[2] & 0xFF) && (int) (this.checksum >> 16 & 0xFF) == (this.headerBytes[1] & 0xFF) && (int) (this.checksum >> 24 & 0xFF) == (this.headerBytes[0] & 0xFF))) {
                    throw new InvalidOperationException2("DeflateCompressorException: Incorrect checksum.");
                }
                result.success = true;
                return result;
            }
            case 15: {
                throw new NotSupportedException2("CM (Compression method) = 15 is reserved.");
            }
            default: {
                throw new InvalidOperationException2("DeflateCompressorException: Unknown compression method.");
            }
        }
    }

    private DecodeResult decompressRaw(byte[] buffer, int i, int i2) {
        DecodeResult result = new DecodeResult();
        // Without a header nothing is validated, so success is reported for whatever the inflater
        // produces.
        result.bytesDecoded = this.inflater.inflate(buffer, i, i2 - i);
        result.success = true;
        return result;
    }

    static {
        // Window lengths indexed by the high header nibble, doubling from 256 at 0 to 32768 at 7.
        WINDOW_SIZES = new int[]{256, 512, 1024, 2048, 4096, 8192, 16384, 32768};
    }
}
