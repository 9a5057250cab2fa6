package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.lib.imaging.engine.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;

import java.awt.Color;
import java.io.IOException;

/**
 * Fixed four-byte payload holding a single color.
 */
public abstract class ColorRecordBase extends com.belvovio.parser.internal.codecs.imaging.drawing.internal.wmf.MetafileRecord {
    Color color;

    /**
     * Initializes a new instance of the <see cref="ColorRecordBase" /> class.
     */
    protected ColorRecordBase() {
    }

    public ColorRecordBase(java.awt.Color color) {
        this.color = color;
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
        // length is ignored. The color is always read at sourceIndex, with a fixed size of 4.
        this.color = ByteConverter2.readColor(sourceArray, sourceIndex);
    }

    /**
     * Gets the size of the payload.
     * @return The payload size, in bytes.
     */
    @Override
    public int getPayloadSize() {
        return 4;
    }

    /**
     * Writes the payload data into the specified byte array.
     * @param destinationBuffer The byte array to fill.
     * @param destinationIndex The byte array start index.
     * @return The current byte array position.
     */
    @Override
    public int writeRecord(byte[] destinationBuffer, int destinationIndex) {
        ByteConverter2.writeColor(destinationBuffer, destinationIndex, this.color);
        // Advances by exactly getPayloadSize(). If one of the two changes, both must change.
        destinationIndex += 4;
        return destinationIndex;
    }
}
