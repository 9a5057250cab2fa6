/*
 * Models one font entry, built either from a FontTableRecord or by reading a binary stream, and
 * written back in the field order read expects: size byte, flags, 16-bit length, version, alt-name
 * marker byte, Panose header, data block, then the name and an optional alternate name as
 * zero-terminated 16-bit strings. The data block also serves as a bit set of character ranges,
 * filled by setUnicodeRangeBits through addUnicodeRanges. write takes the size byte from
 * computeSize and overwrites the first eight data bytes before emitting them. Data must therefore
 * be set, and at least eight bytes long, before write is called.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.BitUtils;
import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.encoding.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.font.tables.FontTableRecord;

public class FontRecord extends Operand {

    /**
     * Leaves data null and both names empty, so a caller must supply data, for example through
     * addUnicodeRanges or setData, before write.
     */
    public FontRecord() {
    }

    /**
     * Flag container read and written right after the size byte; the FontTableRecord constructor
     * enables it and sets its kind and mode.
     */
    private RecordFlags flags = new RecordFlags();
    public RecordFlags getFlags() {
        return flags;
    }

    /**
     * Stored with writeUInt16 and read back with readUInt16; createDefault sets 400, and the
     * FontTableRecord constructor copies the font revision into it.
     */
    private int length;
    public int getLength() {
        return length;
    }
    public void setLength(int value) {
        length = value;
    }

    private byte version = 1;
    public byte getVersion() {
        return version;
    }
    public void setVersion(byte value) {
        version = value;
    }

    /**
     * Filled in place by readFrom rather than replaced, which is why there is no setter.
     */
    private Panose header = Panose.createDefault();
    public Panose getHeader() {
        return header;
    }

    /**
     * Null until set; read fills it with exactly 24 bytes, addUnicodeRanges allocates 24 zero
     * bytes, and the FontTableRecord constructor stores the serialized metrics and range values.
     */
    private byte[] data = null;
    public byte[] getData() {
        return data;
    }
    public void setData(byte[] value) {
        data = value;
    }

    /**
     * Both names default to the empty string; computeSize calls length() on each, so neither may
     * be null there.
     */
    private String name = "";
    public String getName() {
        return name;
    }
    public void setName(String value) {
        name = value;
    }

    private String altName = "";
    public String getAltName() {
        return altName;
    }
    public void setAltName(String value) {
        altName = value;
    }

    /**
     * Maps the head bytes to a kind code: if byte 3 equals 9 the result is 3 and no other byte is
     * checked; otherwise resolveKind2 decides. headBytes needs at least four entries.
     */
    private int resolveKind(byte[] headBytes)
    {
        int kind = 0;
        switch (headBytes[3])
        {
            case 9: kind = 3;
                return kind;
            default:
                return resolveKind2(headBytes);
        }
    }

    /**
     * Chooses by byte 0: 4 gives 5, 3 gives 4, 2 hands off to resolveKind3, and any other value
     * gives 0.
     */
    private int resolveKind2(byte[] headBytes)
    {
        switch (headBytes[0])
        {
            case 4: return 5;
            case 3: return 4;
            case 2: return resolveKind3(headBytes);
            default: return 0;
        }
    }

    /**
     * Chooses by byte 1: 11, 12 or 13 give 2; 2 through 5 leave the switch and give 1; any other
     * value gives 0. Example: head bytes {2, 4, x, 7} reach here and return 1, while {2, 12, x, 7}
     * return 2.
     */
    private int resolveKind3(byte[] headBytes)
    {
        switch (headBytes[1])
        {
            case 12: return 2;
            case 11: return 2;
            case 13: return 2;
            case 2: break;
            // Cases 3 and 4 fall through to case 5's break, so 2, 3, 4 and 5 all reach the final
            // return of 1.
            case 3: ;
            case 4: ;
            case 5: break;
            default: return 0;
        }

        return 1;
    }


    /**
     * Builds a record from a parsed font table entry; altName is never assigned here and stays
     * empty.
     */
    public FontRecord(FontTableRecord fontTableRecord){

        // The Panose header is parsed from headBytes, the same bytes resolveKind inspects further
        // down; the reader is disposed even if parsing throws.
        BinaryReader reader = new BinaryReader(new MemoryStream2(fontTableRecord.headBytes));
        try
        {
            header.readFrom(reader);
        }
        finally
        {
            if (reader != null) {
                reader.dispose();
            }
        }

        // The mask keeps the low 32 bits of fontRevision before the int cast; write later emits
        // the length through writeUInt16.
        int baseFontRevisionBytes = (int) (fontTableRecord.fontRevision & 0xFFFFFFFFl);
        length = baseFontRevisionBytes;

        MemoryStream2 memoryStream = new MemoryStream2();

        try
        {
            BinaryWriter fontMetricsWriter = new BinaryWriter(memoryStream);
            try
            {
                // Metrics and then range values go back to back through writeLong, and the buffer
                // becomes data; its length depends on both array sizes, while read always takes
                // exactly 24 bytes back.
                for(long fontMetricsByte : fontTableRecord.metrics)
                    fontMetricsWriter.writeLong(fontMetricsByte);

                for(long rangeByte : fontTableRecord.rangeValues)
                    fontMetricsWriter.writeLong(rangeByte);

                // toArray is taken inside the try, before the finally blocks dispose the writer
                // and then the stream.
                data = memoryStream.toArray();
            }
            finally
            {
                if (fontMetricsWriter != null) {
                    fontMetricsWriter.dispose();
                }
            }
        }
        finally
        {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }

        version = fontTableRecord.unitFlag;

        byte[] fontNameBytes = fontTableRecord.nameData4;
        // The name is decoded with the same Unicode encoding that write uses to encode it.
        name = (EncodingHelper.getUnicode()).getString(fontNameBytes);


        // Marks the record enabled, derives its kind from headBytes and fixes the mode at 2.
        flags.setEnabled(true);
        flags.setKind(resolveKind(fontTableRecord.headBytes));
        flags.setMode(2);

    }

    // Record size: fixed part plus both names as UTF-16 with terminator.
    public short computeSize() {
        // Example: the name "Arial" with no alt name gives 39 + 5*2 + 2 = 51; adding the alt name
        // "Ar" adds 2*2 + 2, for 57. An empty alt name adds nothing, which matches write skipping
        // it.
        return (short)(39 + getName().length() * 2 + 2
                + (getAltName().length() == 0 ? 0 : getAltName().length() * 2 + 2));
    }

    /**
     * Same as the default constructor plus a length of 400; data is still null, so it must be set
     * before writing.
     */
    public static FontRecord createDefault() {
        FontRecord rec = new FontRecord();
        rec.setLength(400);
        return rec;
    }

    @Override
    protected void read(BinaryReader reader) {
        // size byte, not needed when reading
        reader.readByte();
        // The field order must match write exactly, because each readFrom and read call consumes
        // its own bytes from the current position.
        getFlags().readFrom(reader);
        setLength(BitUtils.readUInt16(reader));
        setVersion(reader.readByte());
        // Only whether this byte is zero matters here: non-zero means a second zero-terminated
        // string follows the name.
        short altNameLength = BitUtils.readByte(reader);
        getHeader().readFrom(reader);
        // A fixed 24-byte block, the same length addUnicodeRanges allocates.
        setData(reader.readBytes(24));
        setName(readNullTerminatedString(reader));
        if (altNameLength != 0) {
            setAltName(readNullTerminatedString(reader));
        }
    }

    /**
     * Reads 16-bit units and appends each one as a char until a zero unit, which is consumed but
     * not kept; a zero first unit yields an empty string. There is no length cap, so the loop ends
     * only on a zero unit.
     */
    private static String readNullTerminatedString(BinaryReader reader) {
        String result = "";
        while (true) {
            char c = (char)BitUtils.readUInt16(reader);
            if (c != '\0') {
                result = StringHelper.append(result, c);
            } else {
                break;
            }
        }
        return result;
    }

    @Override
    protected void write(BinaryWriter writer) {

        // The size comes from computeSize, so it reflects the current names and not any size byte
        // read earlier.
        int size = computeSize();
        BitUtils.writeByte(writer, (short) size);
        getFlags().writeTo(writer);
        BitUtils.writeUInt16(writer, getLength());
        writer.writeByte(getVersion());
        // Writes 0 when the alt name is null or empty, otherwise the name's length plus one; read
        // only tests this byte against zero to decide whether to read an alt name.
        BitUtils.writeByte(writer, (short)(StringHelper.isNullOrEmpty(getAltName()) ? 0 : getName().length() + 1));
        getHeader().writeTo(writer);
        // the first eight bytes of the data are always written as 1
        for (int i = 0; i < 8; i++) {
            // Writes into the data array itself, so an array passed to setData is changed too;
            // data must be non-null and hold at least eight bytes, or this line throws.
            getData()[i] = 1;
        }
        writer.writeBytes(getData());
        // Appending '\0' before encoding produces the two-byte terminator that computeSize counts
        // and readNullTerminatedString stops on.
        byte[] lalala = EncodingHelper.getUnicode().getBytes(StringHelper.concat(new Object[]{getName(), Character.valueOf('\0')}));
        writer.writeBytes(lalala);
        // The alt name is written only when non-empty, matching the zero marker byte written
        // above.
        if (!StringHelper.isNullOrEmpty(getAltName())) {
            byte[] hahaha = EncodingHelper.getUnicode().getBytes(StringHelper.concat(new Object[]{getAltName(), Character.valueOf('\0')}));
            writer.writeBytes(hahaha);
        }
    }

    /**
     * Allocates a 24-byte zero block on first use, then ORs in range bits, so repeated calls
     * accumulate bits and never clear any.
     */
    public void addUnicodeRanges(String str)
    {
        if (getData() == null)
        {
            setData(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        }
        setUnicodeRangeBits(str, getData());
    }

    // Sets the Unicode range bits for every UTF-16 code unit of the string.
    public static void setUnicodeRangeBits(String str, byte[] data)
    {
        // Indexes up to data[15] are written, so data needs at least 16 bytes; each two-byte pair
        // of the encoded string is then checked against the ranges below.
        byte[] bytes = (EncodingHelper.getUnicode()).getBytes(str);
        for (int i = 0; i < bytes.length; i += 2)
        {
            // The pair is combined low byte first into ch, a value from 0 to 65535. Example: 'A'
            // (65) sets data[0] 0x01, U+00E9 (233) sets data[0] 0x02, and U+0410 (1040) sets
            // data[1] 0x02.
            int ch = ((bytes[i + 1] & 255) << 8) | (bytes[i] & 255);
            if (ch >= 0 && ch <= 127) data[0] |= 0x1;
            if (ch >= 128 && ch <= 255) data[0] |= (byte)0x2;
            if (ch >= 256 && ch <= 383) data[0] |= (byte)0x4;
            if (ch >= 384 && ch <= 591) data[0] |= (byte)0x8;
            // The tests are independent ifs, not else-ifs, so several ranges can share one bit:
            // 592–687, 7424–7551 and 7552–7615 all set data[0] 0x10.
            if (ch >= 592 && ch <= 687) data[0] |= (byte)0x10;
            if (ch >= 7424 && ch <= 7551) data[0] |= (byte)0x10;
            if (ch >= 7552 && ch <= 7615) data[0] |= (byte)0x10;
            if (ch >= 688 && ch <= 767) data[0] |= (byte)0x20;
            if (ch >= 42752 && ch <= 42783) data[0] |= (byte)0x20;
            if (ch >= 768 && ch <= 879) data[0] |= (byte)0x40;
            if (ch >= 7616 && ch <= 7679) data[0] |= (byte)0x40;
            if (ch >= 880 && ch <= 1023) data[0] |= (byte)0x80;
            // Bits run in byte order, with data[0] 0x01 the first bit and data[1] 0x01 the ninth;
            // the order follows the bit layout, not code points, so 11392–11519 takes data[1] 0x01
            // ahead of 1024–1279 at 0x02.
            if (ch >= 11392 && ch <= 11519) data[1] |= (byte)0x01;
            if (ch >= 1024 && ch <= 1279) data[1] |= (byte)0x02;
            if (ch >= 1280 && ch <= 1327) data[1] |= (byte)0x02;
            if (ch >= 11744 && ch <= 11775) data[1] |= (byte)0x02;
            if (ch >= 42560 && ch <= 42655) data[1] |= (byte)0x02;
            if (ch >= 1328 && ch <= 1423) data[1] |= (byte)0x04;
            if (ch >= 1424 && ch <= 1535) data[1] |= (byte)0x08;
            if (ch >= 42240 && ch <= 42559) data[1] |= (byte)0x10;
            if (ch >= 1536 && ch <= 1791) data[1] |= (byte)0x20;
            if (ch >= 1872 && ch <= 1919) data[1] |= (byte)0x20;
            if (ch >= 1984 && ch <= 2047) data[1] |= (byte)0x40;
            if (ch >= 2304 && ch <= 2431) data[1] |= (byte)0x80;
            if (ch >= 2432 && ch <= 2559) data[2] |= (byte)0x01;
            if (ch >= 2560 && ch <= 2687) data[2] |= (byte)0x02;
            if (ch >= 2688 && ch <= 2815) data[2] |= (byte)0x04;
            if (ch >= 2816 && ch <= 2943) data[2] |= (byte)0x08;
            if (ch >= 2944 && ch <= 3071) data[2] |= (byte)0x10;
            if (ch >= 3072 && ch <= 3199) data[2] |= (byte)0x20;
            if (ch >= 3200 && ch <= 3327) data[2] |= (byte)0x40;
            if (ch >= 3328 && ch <= 3455) data[2] |= (byte)0x80;
            if (ch >= 3584 && ch <= 3711) data[3] |= (byte)0x01;
            if (ch >= 3712 && ch <= 3839) data[3] |= (byte)0x02;
            if (ch >= 4256 && ch <= 4351) data[3] |= (byte)0x04;
            if (ch >= 11520 && ch <= 11567) data[3] |= (byte)0x04;
            if (ch >= 6912 && ch <= 7039) data[3] |= (byte)0x08;
            if (ch >= 4352 && ch <= 4607) data[3] |= (byte)0x10;
            if (ch >= 7680 && ch <= 7935) data[3] |= (byte)0x20;
            if (ch >= 11360 && ch <= 11391) data[3] |= (byte)0x20;
            if (ch >= 42784 && ch <= 43007) data[3] |= (byte)0x20;
            if (ch >= 7936 && ch <= 8191) data[3] |= (byte)0x40;
            if (ch >= 8192 && ch <= 8303) data[3] |= (byte)0x80;
            if (ch >= 11776 && ch <= 11903) data[3] |= (byte)0x80;
            if (ch >= 8304 && ch <= 8351) data[4] |= (byte)0x01;
            if (ch >= 8352 && ch <= 8399) data[4] |= (byte)0x02;
            if (ch >= 8400 && ch <= 8447) data[4] |= (byte)0x04;
            if (ch >= 8448 && ch <= 8527) data[4] |= (byte)0x08;
            if (ch >= 8528 && ch <= 8591) data[4] |= (byte)0x10;
            if (ch >= 8592 && ch <= 8703) data[4] |= (byte)0x20;
            if (ch >= 10224 && ch <= 10239) data[4] |= (byte)0x20;
            if (ch >= 10496 && ch <= 10623) data[4] |= (byte)0x20;
            if (ch >= 11008 && ch <= 11263) data[4] |= (byte)0x20;
            if (ch >= 8704 && ch <= 8959) data[4] |= (byte)0x40;
            if (ch >= 10176 && ch <= 10223) data[4] |= (byte)0x40;
            if (ch >= 10624 && ch <= 10751) data[4] |= (byte)0x40;
            if (ch >= 10752 && ch <= 11007) data[4] |= (byte)0x40;
            if (ch >= 8960 && ch <= 9215) data[4] |= (byte)0x80;
            if (ch >= 9216 && ch <= 9279) data[5] |= (byte)0x01;
            if (ch >= 9280 && ch <= 9311) data[5] |= (byte)0x02;
            if (ch >= 9312 && ch <= 9471) data[5] |= (byte)0x04;
            if (ch >= 9472 && ch <= 9599) data[5] |= (byte)0x08;
            if (ch >= 9600 && ch <= 9631) data[5] |= (byte)0x10;
            if (ch >= 9632 && ch <= 9727) data[5] |= (byte)0x20;
            if (ch >= 9728 && ch <= 9983) data[5] |= (byte)0x40;
            if (ch >= 9984 && ch <= 10175) data[5] |= (byte)0x80;
            if (ch >= 12288 && ch <= 12351) data[6] |= (byte)0x01;
            if (ch >= 12352 && ch <= 12447) data[6] |= (byte)0x02;
            if (ch >= 12448 && ch <= 12543) data[6] |= (byte)0x04;
            if (ch >= 12784 && ch <= 12799) data[6] |= (byte)0x04;
            if (ch >= 12544 && ch <= 12591) data[6] |= (byte)0x08;
            if (ch >= 12704 && ch <= 12735) data[6] |= (byte)0x08;
            if (ch >= 12592 && ch <= 12687) data[6] |= (byte)0x10;
            if (ch >= 43072 && ch <= 43135) data[6] |= (byte)0x20;
            if (ch >= 12800 && ch <= 13055) data[6] |= (byte)0x40;
            if (ch >= 13056 && ch <= 13311) data[6] |= (byte)0x80;
            if (ch >= 44032 && ch <= 55215) data[7] |= (byte)0x01;
            // These are the UTF-16 surrogate code units; because ch is a single code unit, a
            // character above U+FFFF sets this bit through its surrogate pair.
            if (ch >= 55296 && ch <= 57343) data[7] |= (byte)0x02;
            if (ch >= 67840 && ch <= 67871) data[7] |= (byte)0x04;
            if (ch >= 11904 && ch <= 12031) data[7] |= (byte)0x08;
            if (ch >= 12032 && ch <= 12255) data[7] |= (byte)0x08;
            if (ch >= 12272 && ch <= 12287) data[7] |= (byte)0x08;
            if (ch >= 12688 && ch <= 12703) data[7] |= (byte)0x08;
            if (ch >= 13312 && ch <= 19903) data[7] |= (byte)0x08;
            if (ch >= 19968 && ch <= 40959) data[7] |= (byte)0x08;
            if (ch >= 131072 && ch <= 173791) data[7] |= (byte)0x08;
            if (ch >= 57344 && ch <= 63743) data[7] |= (byte)0x10;
            if (ch >= 12736 && ch <= 12783) data[7] |= (byte)0x20;
            if (ch >= 63744 && ch <= 64255) data[7] |= (byte)0x20;
            if (ch >= 194560 && ch <= 195103) data[7] |= (byte)0x20;
            if (ch >= 64256 && ch <= 64335) data[7] |= (byte)0x40;
            if (ch >= 64336 && ch <= 65023) data[7] |= (byte)0x40;
            if (ch >= 65056 && ch <= 65071) data[8] |= (byte)0x01;
            if (ch >= 65040 && ch <= 65055) data[8] |= (byte)0x02;
            if (ch >= 65072 && ch <= 65103) data[8] |= (byte)0x02;
            if (ch >= 65104 && ch <= 65135) data[8] |= (byte)0x04;
            if (ch >= 65136 && ch <= 65279) data[8] |= (byte)0x08;
            if (ch >= 65280 && ch <= 65519) data[8] |= (byte)0x10;
            if (ch >= 65520 && ch <= 65535) data[8] |= (byte)0x20;
            if (ch >= 3840 && ch <= 4095) data[8] |= (byte)0x40;
            if (ch >= 1792 && ch <= 1871) data[8] |= (byte)0x80;
            if (ch >= 1920 && ch <= 1983) data[9] |= (byte)0x01;
            if (ch >= 3456 && ch <= 3583) data[9] |= (byte)0x02;
            if (ch >= 4096 && ch <= 4255) data[9] |= (byte)0x04;
            if (ch >= 4608 && ch <= 4991) data[9] |= (byte)0x08;
            if (ch >= 4992 && ch <= 5023) data[9] |= (byte)0x08;
            if (ch >= 11648 && ch <= 11743) data[9] |= (byte)0x08;
            if (ch >= 5024 && ch <= 5119) data[9] |= (byte)0x10;
            if (ch >= 5120 && ch <= 5759) data[9] |= (byte)0x20;
            if (ch >= 5760 && ch <= 5791) data[9] |= (byte)0x40;
            if (ch >= 5792 && ch <= 5887) data[9] |= (byte)0x80;
            if (ch >= 6016 && ch <= 6143) data[10] |= (byte)0x01;
            if (ch >= 6624 && ch <= 6655) data[10] |= (byte)0x01;
            if (ch >= 6144 && ch <= 6319) data[10] |= (byte)0x02;
            if (ch >= 10240 && ch <= 10495) data[10] |= (byte)0x04;
            if (ch >= 40960 && ch <= 42127) data[10] |= (byte)0x08;
            if (ch >= 42128 && ch <= 42191) data[10] |= (byte)0x08;
            if (ch >= 5888 && ch <= 5919) data[10] |= (byte)0x10;
            if (ch >= 5920 && ch <= 5951) data[10] |= (byte)0x10;
            if (ch >= 5952 && ch <= 5983) data[10] |= (byte)0x10;
            if (ch >= 5984 && ch <= 6015) data[10] |= (byte)0x10;
            if (ch >= 66304 && ch <= 66351) data[10] |= (byte)0x20;
            if (ch >= 66352 && ch <= 66383) data[10] |= (byte)0x40;
            if (ch >= 66560 && ch <= 66639) data[10] |= (byte)0x80;
            if (ch >= 118784 && ch <= 119039) data[11] |= (byte)0x01;
            if (ch >= 119040 && ch <= 119295) data[11] |= (byte)0x01;
            if (ch >= 119296 && ch <= 119375) data[11] |= (byte)0x01;
            if (ch >= 119808 && ch <= 120831) data[11] |= (byte)0x02;
            if (ch >= 1044480 && ch <= 1048573) data[11] |= (byte)0x04;
            if (ch >= 1048576 && ch <= 1114109) data[11] |= (byte)0x04;
            if (ch >= 65024 && ch <= 65039) data[11] |= (byte)0x08;
            if (ch >= 917760 && ch <= 917999) data[11] |= (byte)0x08;
            if (ch >= 917504 && ch <= 917631) data[11] |= (byte)0x10;
            if (ch >= 6400 && ch <= 6479) data[11] |= (byte)0x20;
            if (ch >= 6480 && ch <= 6527) data[11] |= (byte)0x40;
            if (ch >= 6528 && ch <= 6623) data[11] |= (byte)0x80;
            if (ch >= 6656 && ch <= 6687) data[12] |= (byte)0x01;
            if (ch >= 11264 && ch <= 11359) data[12] |= (byte)0x02;
            if (ch >= 11568 && ch <= 11647) data[12] |= (byte)0x04;
            if (ch >= 19904 && ch <= 19967) data[12] |= (byte)0x08;
            if (ch >= 43008 && ch <= 43055) data[12] |= (byte)0x10;
            if (ch >= 65536 && ch <= 65663) data[12] |= (byte)0x20;
            if (ch >= 65664 && ch <= 65791) data[12] |= (byte)0x20;
            if (ch >= 65792 && ch <= 65855) data[12] |= (byte)0x20;
            if (ch >= 65856 && ch <= 65935) data[12] |= (byte)0x40;
            if (ch >= 66432 && ch <= 66463) data[12] |= (byte)0x80;
            if (ch >= 66464 && ch <= 66527) data[13] |= (byte)0x01;
            if (ch >= 66640 && ch <= 66687) data[13] |= (byte)0x02;
            if (ch >= 66688 && ch <= 66735) data[13] |= (byte)0x04;
            if (ch >= 67584 && ch <= 67647) data[13] |= (byte)0x08;
            if (ch >= 68096 && ch <= 68191) data[13] |= (byte)0x10;
            if (ch >= 119552 && ch <= 119647) data[13] |= (byte)0x20;
            if (ch >= 73728 && ch <= 74751) data[13] |= (byte)0x40;
            if (ch >= 74752 && ch <= 74879) data[13] |= (byte)0x40;
            if (ch >= 119648 && ch <= 119679) data[13] |= (byte)0x80;
            if (ch >= 7040 && ch <= 7103) data[14] |= (byte)0x01;
            if (ch >= 7168 && ch <= 7247) data[14] |= (byte)0x02;
            if (ch >= 7248 && ch <= 7295) data[14] |= (byte)0x04;
            if (ch >= 43136 && ch <= 43231) data[14] |= (byte)0x08;
            if (ch >= 43264 && ch <= 43311) data[14] |= (byte)0x10;
            if (ch >= 43312 && ch <= 43359) data[14] |= (byte)0x20;
            if (ch >= 43520 && ch <= 43615) data[14] |= (byte)0x40;
            if (ch >= 65936 && ch <= 65999) data[14] |= (byte)0x80;
            if (ch >= 66000 && ch <= 66047) data[15] |= (byte)0x01;
            if (ch >= 66176 && ch <= 66207) data[15] |= (byte)0x02;
            if (ch >= 66208 && ch <= 66271) data[15] |= (byte)0x02;
            if (ch >= 67872 && ch <= 67903) data[15] |= (byte)0x02;
            if (ch >= 126976 && ch <= 127023) data[15] |= (byte)0x04;
            if (ch >= 127024 && ch <= 127135) data[15] |= (byte)0x04;
        }
    }
}
