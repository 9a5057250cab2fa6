package com.belvovio.parser.internal.mapi;

class EncodedString extends BinaryRecord {

    private String text;

    public EncodedString() {
    }

    public EncodedString(byte[] content, int[] index, int[] length) {
        super(content, index, length);
        int newIndex = index[0];
        int newLength = length[0];
        // step back over the record header, read the string, then restore the caller's position
        index[0] -= getHeaderSize();
        length[0] += getHeaderSize();
        text = ByteReader.readString(content, index);
        index[0] = newIndex;
        length[0] = newLength;
    }
}
