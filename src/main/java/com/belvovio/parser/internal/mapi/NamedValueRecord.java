/*
 * Record that reads a 16-bit number followed by two strings from the bytes behind the base record,
 * then restores the caller's cursors.
 */
package com.belvovio.parser.internal.mapi;

class NamedValueRecord extends BinaryRecord {
    private int number;
    private String name;
    private String value;

    public NamedValueRecord() {
    }

    public NamedValueRecord(byte[] reader, int[] index, int[] maxIndex) {
        super(reader, index, maxIndex);

        final int iStartOffset = index[0];
        final int iEndOffset = maxIndex[0];
        index[0] -= super.getSize();
        maxIndex[0] += super.getSize();
        this.number = (int) (ByteReader.readUInt16(reader, index, maxIndex)) & 0xFFFF;
        // Value is read before name, so the first string in the bytes is the value.
        this.value = ByteReader.readString(reader, index);
        this.name = ByteReader.readString(reader, index);
        index[0] = iStartOffset;
        maxIndex[0] = iEndOffset;
    }
}
