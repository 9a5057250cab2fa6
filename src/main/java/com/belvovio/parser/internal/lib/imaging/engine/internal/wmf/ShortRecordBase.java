package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.lib.imaging.engine.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;

import java.io.IOException;

/**
 * Base for records with a single short payload. Subclasses add only a type number, optional
 * constructors and play.
 */
abstract class ShortRecordBase extends com.belvovio.parser.internal.codecs.imaging.drawing.internal.wmf.MetafileRecord {
    short value;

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
        // length is ignored; two bytes are always read at sourceIndex.
        this.value = ByteConverter2.readShort(sourceArray, sourceIndex);
    }

    /**
     * Gets the size of the payload.
     * @return The payload size, in bytes.
     */
    @Override
    public int getPayloadSize() {
        return 2;
    }

    /**
     * Writes the payload data into the specified byte array.
     * @param destinationBuffer The byte array to fill.
     * @param destinationIndex The byte array start index.
     * @return The current byte array position.
     */
    @Override
    public int writeRecord(byte[] destinationBuffer, int destinationIndex) {
        ByteConverter2.writeShort(destinationBuffer, destinationIndex, this.value);
        // Must stay equal to getPayloadSize().
        destinationIndex += 2;
        return destinationIndex;
    }
}
