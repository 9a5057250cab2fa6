/*
 * Reuses the bounds RectRecord loads and, when rendered, passes them unchanged to clipWithMode
 * with mode 4, whereas NormalizedRectRecord first normalizes them and uses mode 1.
 */
package com.belvovio.parser.internal.c.a.e.internal.records;

import com.belvovio.parser.internal.rendering.vector.emf.internal.records.RectRecord;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class PolygonRecord extends RectRecord {
    @Override
    public int getRecordType() {
        return 0x001D;
    }

    @Override
    protected void renderRecord(EmfRecorder recorder, Metafile2 meta, int pushGraphicsState) throws GraphicsException {
        recorder.clipWithMode(bounds, 4);
    }
}
