/*
 * Decodes zlib-framed or raw deflate data into a caller's array. decompress copies the sampler's
 * current record and decodes only a record of length 0. The first offset bytes of that record's
 * data become a fresh input slice and Inflater. The headered path then checks the two-byte header,
 * inflates once and, if the stream finished, compares the four trailing checksum bytes. The
 * returned TaggedValue reports the byte count in count and completion in flag; close does nothing.
 */
package com.belvovio.parser.internal.c.a.e.internal.deflate;

import com.belvovio.parser.internal.c.a.e.internal.drawing.DataRecord;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.c.a.e.internal.drawing.TaggedValue;
import com.belvovio.parser.internal.c.a.e.internal.render.SamplerProvider;
import com.belvovio.parser.internal.ported.toolkit.imaging.system.exceptions.EndOfStreamException;
import com.belvovio.parser.internal.ported.toolkit.imaging.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.ported.toolkit.imaging.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.ported.toolkit.imaging.system.io.MemoryStream;

public class ZlibDecompressor {
    /**
     * Indexed by the header's info nibble, each entry is 256 shifted left by the index, so info 7
     * gives 32768.
     */
    private static final int[] windowSizes = {256, 512, 1024, 2048, 4096, 8192, 16384, 32768};
    private final SamplerProvider sampler;
    private final boolean hasHeader;
    private StreamSlice input;
    private long adler;
    private byte[] headerBuffer = new byte[4];
    private Inflater inflater;
    private boolean presetDictionary;
    private boolean allowPresetDictionary = true;

    public ZlibDecompressor(SamplerProvider sampler, boolean hasHeader) {
        this.sampler = sampler;
        this.hasHeader = hasHeader;
    }

    public void close() {}

    public TaggedValue decompress(byte[] buffer, int offset, int end)
    {
        DataRecord record = this.sampler.getRecord().copy();
        // Every decoding call starts over from the record: a new input slice and a new Inflater
        // are built each time.
        if (record.length == 0) {
            this.input = new StreamSlice(new MemoryStream(record.data, 0, record.offset));
            this.inflater = new Inflater(this.input);
            this.inflater.begin();
            return this.hasHeader ? decompressWithHeader(buffer, offset, end) : decompressRaw(buffer, offset, end);
        }
        // Any other record gives a failed result that carries the record's name as its label and
        // no count.
        TaggedValue result = new TaggedValue();
        result.flag = false;
        result.label = record.name;
        return result;
    }

    private TaggedValue decompressWithHeader(byte[] buffer, int offset, int end) {
        this.adler = 1L;
        if (this.input.read(this.headerBuffer, 0, 2) != 2) {
            throw new EndOfStreamException("Can't read the header bytes.");
        }
        int cmf = this.headerBuffer[0] & 0xFF;
        byte method = (byte)(cmf & 0xF);
        // method is the low nibble of CMF and info the high nibble; e.g. CMF 0x78 gives method 8
        // and info 7.
        byte info = (byte)((cmf & 0xF0) >> 4);
        int flg = this.headerBuffer[1] & 0xFF;
        // Bit 5 of FLG signals a preset dictionary.
        byte dictionaryFlag = (byte)((flg & 0x20) >> 5);
        // CMF and FLG together must be a multiple of 31
        if (((cmf << 8 | flg) % 31 != 0)) {
            // A pair such as CMF 0x78, FLG 0x9C passes (0x789C = 30876 = 31*996); any nonzero
            // remainder ends the decode here.
            throw new InvalidOperationException("DeflateCompressorException: Check bits for CMF and FLG error");
        }
        this.presetDictionary = ((dictionaryFlag & 0xFF) > 0);
        if ((this.presetDictionary) && (!this.allowPresetDictionary)) {
            throw new NotSupportedException("Preset dictionary not supported.");
        }
        TaggedValue result = new TaggedValue();
        switch (method & 0xFF)
        {
            // Method 8 is the only one decoded; 15 and every other value throw.
            case 8:
                if ((info & 0xFF) > 7) {
                    throw new InvalidOperationException("DeflateCompressorException: Window size value must be less than or equal to 7.");
                }
                int windowSize = windowSizes[(info & 0xFF)];

                int bytesRead = this.inflater.inflate(buffer, offset, end - offset);
                if (this.inflater.isFinished())
                {
                    // The checksum starts from 1 and covers only the bytes this single inflate
                    // call produced. It must then match the four bytes that follow the compressed
                    // data.
                    this.adler = Checksum.update(this.adler, buffer, offset, bytesRead);
                    result.count = bytesRead;
                    if (this.input.read(this.headerBuffer, 0, 4) != 4)
                        throw new EndOfStreamException("Can't read the Adler-32 checksum bytes.");
                    // the stored Adler-32 value is big-endian
                    boolean matches = ((this.adler & 0xFF) == (this.headerBuffer[3] & 0xFF)) && (((this.adler >> 8 & 0xFF) == (this.headerBuffer[2] & 0xFF))) && (((this.adler >> 16 & 0xFF) == (this.headerBuffer[1] & 0xFF))) && (((this.adler >> 24 & 0xFF) == (this.headerBuffer[0] & 0xFF)));
                    if (!matches) {
                        throw new InvalidOperationException("DeflateCompressorException: Incorrect checksum.");
                    }
                    result.flag = true;
                }
                else {
                    // An unfinished stream returns flag false with count left at its default, and
                    // no checksum is read.
                    result.flag = false;
                }
                break;
            case 15:
                throw new NotSupportedException("CM (Compression method) = 15 is reserved.");
            default:
                throw new InvalidOperationException("DeflateCompressorException: Unknown compression method.");
        }
        return result;
    }

    private TaggedValue decompressRaw(byte[] buffer, int offset, int end) {
        TaggedValue result = new TaggedValue();
        // Without a header nothing is validated: flag is true whether or not the inflater
        // finished.
        result.count = this.inflater.inflate(buffer, offset, end - offset);

        result.flag = true;
        return result;
    }
}
