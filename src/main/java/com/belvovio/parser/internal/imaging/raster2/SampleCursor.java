/*
 * Reads and writes one byte per sample at a moving position that starts at zero. skipRow adds
 * rowBytes on top of the bytes the row already consumed; for example, 4 samples followed by
 * rowBytes 2 puts position at 6.
 */
package com.belvovio.parser.internal.imaging.raster2;

public class SampleCursor {

    protected int width;
    protected int rowBytes;
    protected byte[] data;
    protected int position;

    public SampleCursor(int width, int rowBytes, byte[] data) {
        this.width = width;
        this.rowBytes = rowBytes;
        this.data = data;
    }

    public void writeSample(byte value){
        this.data[this.position++] = value;
    }

    public byte readSample(){
        return this.data[this.position++];
    }

    public void skipRow() {
        this.position += rowBytes;
    }
}
