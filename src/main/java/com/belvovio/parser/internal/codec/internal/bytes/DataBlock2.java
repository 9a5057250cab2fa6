/*
 * Plain mutable holder for an int index and size, a long offset and length, and a byte array. Each
 * is read and written through its own getter and setter with no checks, and setData keeps the
 * given array reference rather than a copy.
 */
package com.belvovio.parser.internal.codec.internal.bytes;

public class DataBlock2 {
    private int index;
    private int size;
    private long offset;
    private byte[] data;
    private long length;

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long value) {
        offset = value;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long value) {
        length = value;
    }
}
