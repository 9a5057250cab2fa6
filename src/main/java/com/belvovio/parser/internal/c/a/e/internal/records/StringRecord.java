/*
 * Reads a count and an optional RegionShape from a record and, when rendered, passes both to the
 * recorder's combineClip.
 */
package com.belvovio.parser.internal.c.a.e.internal.records;

import java.io.IOException;

import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.fontdata.RegionShape;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class StringRecord extends Record {
    int count;
    RegionShape text;

    @Override
    public void load(byte[] bytes, int offset, int limit) throws GraphicsException, IOException {
        // The first 4 bytes after offset are skipped; count is read from the next four.
        offset += 4;
        count = BinaryReader.readInt(bytes, offset);
        offset += 4;

        // Shape data is read only if bytes remain before limit. Otherwise text is null, and
        // combineClip receives null.
        if (offset < limit) {
            text = new RegionShape();
            // readFrom returns the number of bytes it consumed, and that number advances offset.
            offset += text.readFrom(bytes, offset);
        } else {
            text = null;
        }
    }

    @Override
    public int getRecordType() {
        return 0x004B;
    }

    @Override
    protected void renderRecord(EmfRecorder recorder, Metafile2 meta, int pushGraphicsState) throws GraphicsException {
        recorder.combineClip(text, count);
    }
}
