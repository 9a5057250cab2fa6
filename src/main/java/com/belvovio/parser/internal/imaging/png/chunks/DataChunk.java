/*
 * Carries one block of image data as an IDAT chunk: encodeData puts the type word ahead of the
 * bytes given to setData, and PngChunk.writeTo adds the length and CRC around the result.
 */
package com.belvovio.parser.internal.imaging.png.chunks;

import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteWriter;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;

/**
 * Png IDAT chunk.
 */
public class DataChunk extends PngChunk {
    /**
     * Data.
     */
    private byte[] data;
    private int offset;
    private long position;
    private AbstractStream stream;

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public AbstractStream getStream() {
        return stream;
    }

    public void setStream(AbstractStream stream) {
        this.stream = stream;
    }

    /**
     * Encode srcData from class properties.
     * 
     * @return Encoded srcData.
     */
    @Override
    protected byte[] encodeData() {
        // The type word is written into its own four-byte array so that it can be streamed ahead
        // of the payload.
        byte[] chunkType = new byte[4];
        ByteWriter.writeUInt32(PngChunkTypes.IDAT, chunkType, 0);
        ByteArrayStream stream = new ByteArrayStream();
        stream.write(chunkType, 0, chunkType.length);
        // setData must have been called first, because a null array throws NullPointerException
        // here. A 100-byte payload yields a 104-byte result, which writeTo reports as length 100.
        stream.write(this.data, 0, this.data.length);
        return stream.toArray();
    }
}
