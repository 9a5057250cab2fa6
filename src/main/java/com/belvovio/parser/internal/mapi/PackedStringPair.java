package com.belvovio.parser.internal.mapi;

class PackedStringPair extends BinaryRecord
{
    private String firstString;
    private String secondString;

    public PackedStringPair()
    {
        super();
    }

    public PackedStringPair(byte[] data, int[] startIndex, int[] dataLength)
    {
        super(data, startIndex, dataLength);

        // Step back over the base record's data, read both strings, then restore the caller's offsets.
        int sIndex = startIndex[0];
        int length = dataLength[0];
        startIndex[0] -= super.getDataLength();
        dataLength[0] += super.getDataLength();
        this.firstString = ByteReader.readString(data, startIndex);
        this.secondString = ByteReader.readString(data, startIndex);
        startIndex[0] = sIndex;
        dataLength[0] = length;
    }

}
