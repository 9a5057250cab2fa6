/*
 * Wraps a single text record: read builds a fresh one from the buffer, size and write pass
 * straight through to it, and play asks the graphics context to draw it against the parent
 * metafile.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.metafile;

import java.io.IOException;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.TextRecord;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.formats.common.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.imaging.formats.common.internal.records.MetafileRecord;

/**
 * Metafile record that reads, writes and draws a nested text record.
 */
public final class EmbeddedObjectRecord extends MetafileRecord {
    TextRecord embeddedRecord;

    /**
     * Initializes a new instance of the {@link EmbeddedObjectRecord} class.
     */
    public EmbeddedObjectRecord() {
    }

    @Override
    public void read(byte[] dataBuffer, int startPos, int recordSize) throws DataFormatException2, IOException {
        // The field is set before reading, so a read that throws still leaves the partly read
        // record in place.
        TextRecord embeddedRecord = new TextRecord();
        this.embeddedRecord = embeddedRecord;
        embeddedRecord.read(dataBuffer, startPos, recordSize);
    }

    @Override
    public int getType() {
        return 2610;
    }

    @Override
    public int getSize() {
        // Only read assigns embeddedRecord, so getSize, write and play need read to have run
        // first.
        return this.embeddedRecord.getSize();
    }

    @Override
    public int write(byte[] dataBuffer, int startPos) {
        return this.embeddedRecord.write(dataBuffer, startPos);
    }

    @Override
    public void play(GraphicsContext dc, Metafile2 parentMetafile, int recordSize) throws DataFormatException2 {
        dc.drawRecord(parentMetafile, this.embeddedRecord, 2, 0.0F, 0.0F);
        super.play(dc, parentMetafile, recordSize);
    }
}
