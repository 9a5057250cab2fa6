/*
 * Carries two 16-bit indexes in a 4-byte body, brush index first and object index second, for both
 * read and write. Playing fetches the region at the object index and fills it with the brush at
 * the brush index, keeping the previously selected brush around the fill.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.metafile;

import java.io.IOException;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.graphics.RectRegion;
import com.belvovio.parser.internal.imaging.formats.common.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.imaging.formats.common.internal.conversion.ByteConverter2;
import com.belvovio.parser.internal.imaging.formats.common.internal.records.MetafileRecord;

/**
 * Metafile record that fills a region with a brush
 */
public final class DrawImageRecord extends MetafileRecord {
    short objectIndex;
    short brushIndex;

    /**
     * Initializes a new instance of the {@link DrawImageRecord} class.
     */
    public DrawImageRecord() {
    }

    /**
     * The casts keep only the low 16 bits, so 70000 becomes 4464.
     */
    public DrawImageRecord(int objectIndex, int brushIndex) {
        this.objectIndex = (short) objectIndex;
        this.brushIndex = (short) brushIndex;
    }

    @Override
    public void read(byte[] dataBuffer, int startPos, int recordSize) throws DataFormatException2, IOException {
        this.brushIndex = ByteConverter2.readShort(dataBuffer, startPos);
        startPos += 2;
        this.objectIndex = ByteConverter2.readShort(dataBuffer, startPos);
        startPos += 2;
    }

    @Override
    public int getSize() {
        return 4;
    }

    @Override
    public int write(byte[] dataBuffer, int startPos) {
        ByteConverter2.writeShort(dataBuffer, startPos, this.brushIndex);
        startPos += 2;
        ByteConverter2.writeShort(dataBuffer, startPos, this.objectIndex);
        startPos += 2;
        // Returns the offset just past the 4 bytes written.
        return startPos;
    }

    @Override
    public int getType() {
        return 552;
    }

    @Override
    public void play(GraphicsContext dc, Metafile2 parentMetafile, int recordSize) throws DataFormatException2 {
        RectRegion rgn = dc.getRegion(this.objectIndex);
        // A missing region stops playback with a format error instead of filling nothing.
        if (rgn == null)
            throw new DataFormatException2("MetafileImage broken.");
        // Saving first and restoring after the fill limits the brush selection to this record.
        dc.saveBrush();
        dc.selectBrush(this.brushIndex);
        dc.fillShape(rgn);
        dc.restoreBrush(0xFFFFFFFF);
        super.play(dc, parentMetafile, recordSize);
    }
}
