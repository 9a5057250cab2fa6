package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;
import com.belvovio.parser.internal.codecs.imaging.drawing.internal.wmf.MetafileRecord;

import java.io.IOException;

/**
 * Stands alone rather than extending ShortRecordBase, but uses the same two-byte layout. With no
 * value constructor, value is 0 until write reads it.
 */
public final class ShortFieldRecord extends MetafileRecord {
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
     * Gets the type of the record.
     * @return The record type number.
     */
    @Override
    public int getType() {
        return 0x0127;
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
        // Advances by exactly getPayloadSize(), so the next record is written right after this
        // one.
        destinationIndex += 2;
        return destinationIndex;
    }

    /**
     * Processes input.
     * @param graphicsContext The render context.
     * @param metafile The metafile to play.
     * @param index The current playback position.
     */
    @Override
    public void play(GraphicsContext graphicsContext, Metafile2 metafile, int index) throws DataFormatException2 {
        // The read value is passed to restoreState before the base play runs.
        graphicsContext.restoreState(this.value);
        super.play(graphicsContext, metafile, index);
    }
}
