package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.shaded.office.presentation.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shaded.office.presentation.internal.streams.StreamWriter2;

/**
 * Atom holding one unsigned 32-bit shape id as its only content.
 */
public class ShapeIdRecord extends AtomRecord {
    private long recordValue;

    ShapeIdRecord() {
        this.getHeader().setType(4091);
    }

    /**
     * Read record structure from data stream.
     *
     * @param dataStream Data stream that contains the record body.
     */
    @Override
    protected void readContent(StreamReader2 dataStream) {
        // Stored as long so the unsigned 32-bit value stays non-negative.
        this.recordValue = dataStream.readUInt32();
    }

    /**
     * Writes the record contents to the data stream.
     *
     * @param writer Stream writer.
     */
    @Override
    public void writeContent(StreamWriter2 writer) {
        // Only the low 32 bits are written, matching the 4 bytes reported by getContentSize.
        writer.writeUInt32(this.recordValue & 0xFFFFFFFFL);
    }

    /**
     * Returns the size of the PPT record content.
     *
     * @return The size of the PPT record content.
     */
    @Override
    public int getContentSize() {
        return 4;
    }

    /**
     * Sets the shape id.
     *
     * @param value A <see cref="long"/> value.
     */
    public final void setRecordValue(long value) {
        recordValue = value;
    }
}
