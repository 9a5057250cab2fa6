/*
 * Base of the record types. Subclasses parse their bytes in load, and playback goes through
 * playOn. playOn casts the renderer to EmfRecorder, applies fill hints, and then calls
 * renderRecord.
 */
package com.belvovio.parser.internal.rendering.vector.emf.internal.records;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.metafile.MetafileRecord;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;

import java.io.IOException;

public abstract class Record implements MetafileRecord {
    public abstract void load(byte[] src, int offset, int length) throws GraphicsException, IOException;

    @Override
    public void playOn(GraphicsRenderer renderer, Metafile2 parent, int clipRegionNumber) throws GraphicsException {
        // A renderer that is not an EmfRecorder makes this cast throw ClassCastException.
        EmfRecorder emfRecorder = (EmfRecorder)renderer;
        emfRecorder.applyFillHints();
        renderRecord(emfRecorder, parent, clipRegionNumber);
    }

    /**
     * Does nothing by default, so subclasses that override only load play back as just the
     * fill-hint step.
     */
    protected void renderRecord(EmfRecorder renderer, Metafile2 parent, int clipNumber) throws GraphicsException {
    }
}
