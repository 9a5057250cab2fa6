/*
 * Fixed-size byte accumulator: append copies each chunk after the last one and reports whether the
 * array is now exactly full.
 */
package com.belvovio.parser.internal.drawing.model;

public final class ByteBuffer2 {

    //region Fields
    private final byte[] Data;
    /**
     * Bytes filled so far; it only grows and never passes Data.length.
     */
    private int Position;
    //endregion

    //region Constructor
    public ByteBuffer2(int size) {
        Data = new byte[size];
        Position = 0;
    }
    //endregion
    //region Properties
    public final byte[] getData() {
        return Data;
    }
    //endregion

    //region Methods
    public final boolean append(byte[] buffer) {
        // Example: with size 8, appending 5 bytes returns false and then appending 3 returns true;
        // a third append throws here, as does any append to a zero-size buffer.
        if (Position >= Data.length) {
            throw new com.belvovio.parser.internal.c.a.b.internal.unsupported.UnsupportedMetafileException("Buffer is filled yet.");
        }

        if (Position + buffer.length > Data.length) {
            throw new com.belvovio.parser.internal.c.a.b.internal.unsupported.UnsupportedMetafileException("Too much data.");
        }

        com.belvovio.parser.internal.barcode.core.BlockCopy.copyBlock(buffer, 0, Data, Position, buffer.length);
        Position += buffer.length;

        return Position == Data.length;
    }
    //endregion
}
