/*
 * Reads a record of a bounding rectangle, an int flags value, two scale factors and one nested
 * ExtendedRecord, then passes them to the recorder's renderItem. Subclasses choose, through
 * isCompact, how the nested record is encoded.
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

public abstract class AbstractSingleItemRecord extends TableRecord {
    protected Rectangle bounds;
    protected int flags;
    protected float scaleX, scaleY;
    protected ExtendedRecord item;

    @Override
    public void read(byte[] data, int index, int size) throws ParseException2, IOException {
        bounds = ByteReader.readRectangle(data, index);
        index += 16;
        flags = ByteReader.readInt(data, index);
        index += 4;

        // Both scale factors are little-endian floats read from index onward.
        ByteBuffer buffer = ByteBuffer.wrap(data, index, 8).order(ByteOrder.LITTLE_ENDIAN);
        scaleX = buffer.getFloat();
        scaleY = buffer.getFloat();
        index += 8;

        item = new ExtendedRecord();
        // readRecord returns the bytes it consumed; the item is the last field, so index is not
        // used afterwards.
        index += item.readRecord(data, index, -8, isCompact());
    }

    /**
     * Passed to readRecord to pick the nested record's encoding.
     */
    protected abstract boolean isCompact();

    @Override
    protected void render(MetafileRecorder recorder, Metafile2 metafile, int flags) throws ParseException2 {
        // this.flags is the value read from the record, not the flags argument of render.
        recorder.renderItem(metafile, item, this.flags, scaleX, scaleY);
    }
}
