/*
 * Uses the value that ValueRecord loads and, when rendered, hands it to the recorder's applyClip;
 * it adds no parsing of its own, only type 0x0043.
 */
package com.belvovio.parser.internal.c.a.e.internal.records;

import com.belvovio.parser.internal.rendering.vector.emf.internal.records.ValueRecord;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class SelectObjectRecord extends ValueRecord {
    @Override
    public int getRecordType() {
        return 0x0043;
    }

    @Override
    protected void renderRecord(EmfRecorder recorder, Metafile2 meta, int pushGraphicsState) throws GraphicsException {
        recorder.applyClip(value);
    }
}
