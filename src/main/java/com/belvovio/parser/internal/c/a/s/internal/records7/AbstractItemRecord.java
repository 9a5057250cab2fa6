/*
 * Reads a record holding a bounding rectangle, a point count, two scale factors and a list of
 * nested ExtendedRecord items, then hands them all to the recorder's renderItems in one call.
 * Subclasses only choose, through isCompact, which item encoding each nested record is read with.
 * The fixed header is 32 bytes: 16 for bounds, 4 for the count, 8 for the two floats and 4 for the
 * item count.
 */
package com.belvovio.parser.internal.c.a.s.internal.records7;

import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.brush.ExtendedRecord;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.records.TableRecord;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

import java.awt.Rectangle;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class AbstractItemRecord extends TableRecord {
    Rectangle bounds;
    int pointCount;
    float scaleX, scaleY;
    ExtendedRecord[] items;

    @Override
    public void read(byte[] data, int index, int size) throws ParseException2, IOException {
        bounds = ByteReader.readRectangle(data, index);
        index += 16;
        pointCount = ByteReader.readInt(data, index);
        index += 4;

        // The two scale factors are read as little-endian floats straight from the array; wrap
        // sets the buffer position to index, so the first getFloat reads at index.
        ByteBuffer buffer = ByteBuffer.wrap(data, index, 8).order(ByteOrder.LITTLE_ENDIAN);
        scaleX = buffer.getFloat();
        scaleY = buffer.getFloat();
        index += 8;

        int itemCount = ByteReader.readInt(data, index);
        index += 4;
        // Each item needs at least one byte of the body after the 32-byte header, so a record of
        // size 40 allows at most 8 items; negative counts are rejected before the array is sized.
        if (itemCount < 0 || itemCount > size - 32)
            throw new IOException("Error reading items");
        items = new ExtendedRecord[itemCount];
        for (int i = 0; i < itemCount; ++i) {
            items[i] = new ExtendedRecord();
            // readRecord returns the number of bytes it consumed, which moves index onto the next
            // item so items must be read in order.
            index += items[i].readRecord(data, index, -8, isCompact());
        }
    }

    /**
     * Passed to every nested readRecord call to pick how each item is encoded.
     */
    protected abstract boolean isCompact();

    @Override
    protected void render(MetafileRecorder recorder, Metafile2 metafile, int flags) throws ParseException2 {
        recorder.renderItems(metafile, items, pointCount, scaleX, scaleY);
    }
}
