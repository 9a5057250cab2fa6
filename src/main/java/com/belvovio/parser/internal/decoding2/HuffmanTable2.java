/*
 * Holds a table of CodeEntry records along with its marker kind, version, and first and last
 * values, and reads or writes the table as a marker segment. readTable and writeTable use the same
 * field order after the length field. A table written by writeTable can therefore be read back by
 * readTable, once the two marker bytes before the length have been consumed. The fields size,
 * maxCode and minCode are plain fields that neither the read nor the write code touches.
 */
package com.belvovio.parser.internal.decoding2;

public class HuffmanTable2
{
    public HuffmanTable2(byte type, CodeEntry[] entries)
    {
        setKind(type);
        setEntries(entries);
    }

    /**
     * Defaults to 8 for tables built directly through the constructor; readTable overwrites it
     * with the byte read from the stream.
     */
    private byte version = 8;
    public byte getVersion()
    {
        return version;
    }

    public void setVersion(byte value)
    {
        version = value;
    }

    private CodeEntry[] entries;

    public CodeEntry[] getEntries()
    {
        return entries;
    }

    private void setEntries(CodeEntry[] value)
    {
        entries = value;
    }

    private byte kind;

    public byte getKind()
    {
        return (byte)kind;
    }

    public void setKind(byte value)
    {
        kind = value;
    }

    private int size;

    public int getSize()
    {
        return size;
    }

    public void setSize(int value)
    {
        size = value;
    }

    public boolean isCompressed()
    {
        // kind is a signed byte, so these four values are 194, 198, 202 and 206 when read as
        // unsigned, and any other kind gives false.
        return kind == -62 || kind == -58 || kind == -54 || kind == -50;
    }

    private int maxCode;

    public int getMaxCode()
    {
        return maxCode;
    }

    public void setMaxCode(int value)
    {
        maxCode = value;
    }

    private int minCode;

    public int getMinCode()
    {
        return minCode;
    }

    public void setMinCode(int value)
    {
        minCode = value;
    }

    private int first;

    public int getFirst()
    {
        return first;
    }

    public void setFirst(int value)
    {
        first = value;
    }

    private int last;

    public int getLast()
    {
        return last;
    }

    public void setLast(int value)
    {
        last = value;
    }

    public static HuffmanTable2 readTable(JpegStream2 streamer, byte expectedType)
    {
        // the segment length is skipped
        streamer.skip(2);
        int[] versionOut = {0};
        streamer.readByte(versionOut);
        int version = versionOut[0];
        int[] lastOut = {0};
        streamer.readUInt16(lastOut);
        int last = lastOut[0];
        int[] firstOut = {0};
        streamer.readUInt16(firstOut);
        int first = firstOut[0];
        int[] countOut = {0};
        streamer.readByte(countOut);
        // The entry count takes one byte, and each entry takes exactly three bytes: type, mode and
        // flag.
        int n = countOut[0];
        CodeEntry[] v = new CodeEntry[n];
        for (int i = 0; i < n; i++)
        {
            CodeEntry code = new CodeEntry();
            int[] typeOut = {0};
            streamer.readByte(typeOut);
            int type = typeOut[0];
            int[] modeOut = {0};
            streamer.readByte(modeOut);
            int mode = modeOut[0];
            int[] flagOut = {0};
            streamer.readByte(flagOut);
            int flag = flagOut[0];
            code.setType((byte)type);
            // The mode byte goes into packed unchanged, so both of its nibbles come straight from
            // the stream rather than through setPacked and setMaskedNibble.
            code.packed = (byte)mode;
            code.setFlagByte((byte)flag);
            v[i] = code;
        }

        // The kind comes from expectedType rather than from the stream, because reading starts
        // after the marker bytes.
        HuffmanTable2 table = new HuffmanTable2(expectedType, v);
        table.setVersion((byte)version);
        // Masking with 65535 keeps the low 16 bits of each value.
        table.setFirst(first & 65535);
        table.setLast(last & 65535);
        table.setEntries(v);
        return table;
    }

    static void writeTable(MarkerWriter streamer, HuffmanTable2 table)
    {
        streamer.writeByte((byte)255);
        streamer.writeByte(table.getKind());
        // The length counts itself and every field after the kind: 2 for the length, 1 for the
        // version, 2 for last, 2 for first and 1 for the count make 8, plus 3 per entry, so two
        // entries give 14.
        streamer.writeUInt16(table.getEntries().length * 3 + 8 & 65535);
        streamer.writeByte(table.version);
        streamer.writeUInt16(table.getLast());
        streamer.writeUInt16(table.getFirst());
        // The count is written as a single byte, so a table must hold at most 255 entries to
        // round-trip.
        streamer.writeByte((byte)table.getEntries().length);
        for (CodeEntry code : table.getEntries())
        {
            streamer.writeByte(code.getType());
            streamer.writeByte(code.packed);
            streamer.writeByte(code.getFlagByte());
        }

    }
}
