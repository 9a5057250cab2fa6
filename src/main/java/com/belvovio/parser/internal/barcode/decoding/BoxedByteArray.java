/*
 * Exposes a boxed Byte array through ByteSource, reading elements by index and reporting its
 * length.
 */
package com.belvovio.parser.internal.barcode.decoding;

public class BoxedByteArray implements ByteSource {

    private Byte[] data;

    public BoxedByteArray(Byte[] data) {
        this.data = data;
    }

    @Override
    public byte byteAt(int index) {
        return data[index];
    }

    @Override
    public int size() {
        return data.length;
    }
}
