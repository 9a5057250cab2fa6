/*
 * Plain mutable record for one block of a stream: its position, length, capacity, header, payload
 * and trailer bytes, checksum, crc, block length and the ByteCachedBuffer it came from. There is
 * no constructor, so every field starts at zero or null and gets a value only through its setter.
 * Nothing here ties the fields to each other, so length, capacity and the byte arrays stay
 * consistent only if callers keep them so.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codestream;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteCachedBuffer;

/**
 * Package-private, so only classes in the codestream package can create or use blocks.
 */
class StreamBlock {
    private long position;
    private long length;
    private long capacity;
    private byte[] header;
    private byte[] payload;
    private long checksum;
    private ByteCachedBuffer source;
    private long blockLength;
    private byte[] trailer;
    private long crc;

    public long getPosition() {
        return this.position;
    }

    public void setPosition(long value) {
        this.position = value;
    }

    public long getLength() {
        return this.length;
    }

    public void setLength(long value) {
        this.length = value;
    }

    public long getCapacity() {
        return this.capacity;
    }

    public void setCapacity(long value) {
        this.capacity = value;
    }

    public byte[] getHeader() {
        return this.header;
    }

    public void setHeader(byte[] value) {
        this.header = value;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public void setPayload(byte[] value) {
        this.payload = value;
    }

    public long getChecksum() {
        return this.checksum;
    }

    public void setChecksum(long value) {
        this.checksum = value;
    }

    /**
     * Final, so a subclass cannot change how the source buffer is read back.
     */
    public final ByteCachedBuffer getSource() {
        return this.source;
    }

    public void setSource(ByteCachedBuffer value) {
        this.source = value;
    }

    public long getBlockLength() {
        return this.blockLength;
    }

    public void setBlockLength(long value) {
        this.blockLength = value;
    }

    public byte[] getTrailer() {
        return this.trailer;
    }

    public void setTrailer(byte[] value) {
        this.trailer = value;
    }

    public long getCrc() {
        return this.crc;
    }

    public void setCrc(long value) {
        this.crc = value;
    }
}
