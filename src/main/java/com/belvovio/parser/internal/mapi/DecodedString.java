/*
 * Decodes a record's text over a byte range that is widened to take in the record header, and
 * leaves the caller's offset and length as the base constructor set them.
 */
package com.belvovio.parser.internal.mapi;

class DecodedString extends BinaryRecord {
    // The decoded text.
    private String text;

    public DecodedString() {
    }

    public DecodedString(byte[] data, int[] offset, int[] length) {
        super(data, offset, length);
        int tempOfst = offset[0];
        int tempLen = length[0];
        // The shared single-entry arrays are moved back over the header, then restored after
        // decoding.
        offset[0] -= super.getHeaderLength();
        length[0] += super.getHeaderLength();
        text = ByteReader.Codec.decode(data, offset, length);
        offset[0] = tempOfst;
        length[0] = tempLen;
    }
}
