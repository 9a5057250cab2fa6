/*
 * Holds a row, a column and a ByteBuffer2; the accessors only read and store fields.
 */
package com.belvovio.parser.internal.drawing.model;

public class Code128Decoder extends Element2 {
    //region Fields
    private int Row;
    private int Column;
    /**
     * getBuffer returns this same ByteBuffer2, so appends made through it change the buffer this
     * object holds.
     */
    private ByteBuffer2 Buffer;
    //endregion

    //region Properties
    public final int getRow() {
        return Row;
    }

    public final void setRow(int value) {
        Row = value;
    }

    public final int getColumn() {
        return Column;
    }

    public final void setColumn(int value) {
        Column = value;
    }

    public final ByteBuffer2 getBuffer() {
        return Buffer;
    }

    public final void setBuffer(ByteBuffer2 value) {
        Buffer = value;
    }
    //endregion
}
