/*
 * Holds mutable metadata for one image frame: its index, offset and several sizes, start and end
 * positions, names, segments, an image header and flags for padding and byte order. The
 * package-private constructor sets only the byte order and the header, and every other field keeps
 * its Java default (zero, null or false) until a setter runs. Getters and setters store and return
 * references exactly as given, so the arrays and the header object are shared with the caller.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codestream;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageinfo.ImageHeaderInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.model.ImageSegment;

public class ImageFrameInfo {
    private int index;
    private long offset;
    private long size;
    private long rawSize;
    private long compressedSize;
    private String[] names;
    private long startPos;
    private long endPos;
    private ImageSegment[] segments;
    private ImageHeaderInfo header;
    private boolean hasPadding;
    private boolean littleEndian;

    /**
     * Only code in the codestream package can construct a frame. The header is stored without a
     * null check, and setHeader or setLittleEndian can replace either value later.
     */
    ImageFrameInfo(boolean littleEndian, ImageHeaderInfo header) {
        this.littleEndian = littleEndian;
        this.header = header;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public long getOffset() {
        return this.offset;
    }

    public void setOffset(long value) {
        this.offset = value;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long value) {
        this.size = value;
    }

    public long getRawSize() {
        return this.rawSize;
    }

    public void setRawSize(long value) {
        this.rawSize = value;
    }

    public long getCompressedSize() {
        return this.compressedSize;
    }

    public void setCompressedSize(long value) {
        this.compressedSize = value;
    }

    public String[] getNames() {
        return this.names;
    }

    /**
     * The array itself is stored, so changes the caller makes to it afterwards show through
     * getNames.
     */
    public void setNames(String[] value) {
        this.names = value;
    }

    public long getStartPos() {
        return this.startPos;
    }

    public void setStartPos(long value) {
        this.startPos = value;
    }

    public long getEndPos() {
        return this.endPos;
    }

    public void setEndPos(long value) {
        this.endPos = value;
    }

    public ImageSegment[] getSegments() {
        return this.segments;
    }

    /**
     * Stored by reference, like names, so the caller and this frame share one segment array.
     */
    public void setSegments(ImageSegment[] value) {
        this.segments = value;
    }

    public ImageHeaderInfo getHeader() {
        return this.header;
    }

    public void setHeader(ImageHeaderInfo value) {
        this.header = value;
    }

    public boolean getHasPadding() {
        return this.hasPadding;
    }

    public void setHasPadding(boolean value) {
        this.hasPadding = value;
    }

    public boolean getLittleEndian() {
        return this.littleEndian;
    }

    public void setLittleEndian(boolean value) {
        this.littleEndian = value;
    }
}
