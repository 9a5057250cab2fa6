package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.lib.imaging.engine.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;

import java.io.IOException;

/**
 * Eight-byte payload of four shorts stored as extentY, originY, extentX, originX. This is the
 * reverse of the constructor's argument order.
 */
abstract class RectRecordBase extends com.belvovio.parser.internal.codecs.imaging.drawing.internal.wmf.MetafileRecord {
    short originX;
    short extentX;
    short originY;
    short extentY;

    /**
     * Initializes a new instance of the <see cref="RectRecordBase" /> class.
     */
    protected RectRecordBase() {
    }

    /**
     * Argument order is originX, extentX, originY, extentY, which differs from the byte order in
     * the payload.
     */
    protected RectRecordBase(short originX, short extentX, short originY, short extentY) {
        this.originX = originX;
        this.extentX = extentX;
        this.originY = originY;
        this.extentY = extentY;
    }

    /**
     * Reads the payload data from the specified byte array.
     * @param sourceArray The byte array to read.
     * @param sourceIndex The byte array start index.
     * @param length The length of valid data.
     * @throws DataFormatException2 No valid data could be found.
     * @throws IOException Stream cannot be accessed.
     */
    @Override
    public void write(byte[] sourceArray, int sourceIndex, int length) throws DataFormatException2, IOException {
        // length is ignored. The read order must match writeRecord, or the fields come back
        // swapped.
        this.extentY = ByteConverter2.readShort(sourceArray, sourceIndex);
        sourceIndex += 2;
        this.originY = ByteConverter2.readShort(sourceArray, sourceIndex);
        sourceIndex += 2;
        this.extentX = ByteConverter2.readShort(sourceArray, sourceIndex);
        sourceIndex += 2;
        this.originX = ByteConverter2.readShort(sourceArray, sourceIndex);
        sourceIndex += 2;
    }

    /**
     * Gets the size of the payload.
     * @return The payload size, in bytes.
     */
    @Override
    public int getPayloadSize() {
        return 8;
    }

    /**
     * Writes the payload data into the specified byte array.
     * @param destinationBuffer The byte array to fill.
     * @param destinationIndex The byte array start index.
     * @return The current byte array position.
     */
    @Override
    public int writeRecord(byte[] destinationBuffer, int destinationIndex) {
        // Same field order as write. The index returned is 8 past the start, matching
        // getPayloadSize().
        ByteConverter2.writeShort(destinationBuffer, destinationIndex, this.extentY);
        destinationIndex += 2;
        ByteConverter2.writeShort(destinationBuffer, destinationIndex, this.originY);
        destinationIndex += 2;
        ByteConverter2.writeShort(destinationBuffer, destinationIndex, this.extentX);
        destinationIndex += 2;
        ByteConverter2.writeShort(destinationBuffer, destinationIndex, this.originX);
        destinationIndex += 2;
        return destinationIndex;
    }
}
