package com.belvovio.parser.internal.mapi;

/**
 * Holds a single byte taken from a buffer.
 */
class ByteValue {
    private final byte value;

    /**
     * Creates an instance of the ByteValue class with the specified data and position.
     */
    public ByteValue(byte[] data, int pos) {
        this.value = data[0 + pos];
    }
}
