/*
 * Copies values from a WmfHeader into private fields at construction, each header getter feeding
 * one field.
 */
package com.belvovio.parser.internal.imaging7;

import com.belvovio.parser.internal.c.a.s.internal.wmf.WmfHeader;

public final class ImageHeader {
    private short colorDepth;
    private short planes;
    private short bitsPerPixel;
    private int dataOffset;
    private short compression;
    private int rowBytes;
    private short pixelFormat;

    public ImageHeader(WmfHeader wmfHeader) {
        this.colorDepth = wmfHeader.getType();
        this.bitsPerPixel = wmfHeader.getHeaderWords();
        this.dataOffset = wmfHeader.getFileSize();
        this.planes = wmfHeader.getSize();
        this.rowBytes = wmfHeader.getMaxRecordSize();
        this.compression = wmfHeader.getObjectCount();
        this.pixelFormat = wmfHeader.getChecksum();
    }
}
