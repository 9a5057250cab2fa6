/*
 * Uses the point that PointRecord loads and, when rendered, shifts the recorder's clip by its x
 * and y; the record type it reports is 0x001A.
 */
package com.belvovio.parser.internal.c.a.e.internal.records;

import com.belvovio.parser.internal.imaging.vector.emf.internal.base.PointRecord;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class OffsetClipRecord extends PointRecord {
    @Override
    public int getRecordType() {
        return 0x001A;
    }

    @Override
    protected void renderRecord(EmfRecorder recorder, Metafile2 meta, int pushGraphicsState) throws GraphicsException {
        recorder.translateClip(position.x, position.y);
    }
}
