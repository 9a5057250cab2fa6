/*
 * Pairs a segment's byte array with a length that is stored separately from the array's own size.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

public class JpegRawSegment {
    private int length;

    public int getLength() { return length; }

    public void setLength(int length) { this.length = length; }

    private byte[] data;

    public byte[] getData() { return data; }

    public void setData(byte[] data) { this.data = data; }
}
