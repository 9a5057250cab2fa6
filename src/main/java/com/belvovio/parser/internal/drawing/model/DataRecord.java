/*
 * Anchor subclass holding a byte array, a ByteBuffer2 and a Bars handler, stored exactly as
 * passed.
 */
package com.belvovio.parser.internal.drawing.model;

public final class DataRecord extends Anchor {
    private ByteBuffer2 info;
    private Bars handler;
    private byte[] data;

    public final Bars getHandler() {
        return handler;
    }

    public final void setHandler(Bars value) {
        handler = value;
    }

    public final byte[] getData() {
        return data;
    }

    /**
     * Keeps the caller's array itself, so later changes to it show through getData.
     */
    public final void setData(byte[] value) {
        data = value;
    }

    public final ByteBuffer2 getInfo() {
        return info;
    }

    public final void setInfo(ByteBuffer2 value) {
        info = value;
    }

}
