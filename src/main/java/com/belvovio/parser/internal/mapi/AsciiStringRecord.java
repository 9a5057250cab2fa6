/*
 * Record that decodes one string from the bytes handled by the base record constructor, leaving
 * the caller's cursors unchanged by that read.
 */
package com.belvovio.parser.internal.mapi;

class AsciiStringRecord extends BinaryRecord {
    private String text;

    public AsciiStringRecord() {
    }

    public AsciiStringRecord(byte[] reader, int[] index, int[] maxIndex) {
        super(reader, index, maxIndex);

        final int iStartOffset = index[0];
        final int iEndOffset = maxIndex[0];
        index[0] -= super.getSize();
        maxIndex[0] += super.getSize();
        this.text = ByteReader.readString(reader, index);
        // Restore both cursors so the caller continues from where the base constructor left them.
        index[0] = iStartOffset;
        maxIndex[0] = iEndOffset;
    }
}
