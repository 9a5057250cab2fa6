/*
 * Carries one integer handle and, on render, has the renderer clear the object stored under it,
 * then runs the base render.
 */
package com.belvovio.parser.internal.imaging.vector.render.internal.objects;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.imaging.vector.render.internal.records.IntRecord;

/**
 * Represents a Delete Object metafile record
 */
public final class DeleteObjectRecord extends IntRecord {
    @Override public int getRecordType() {
        return 0x01F0;
    }

    public DeleteObjectRecord() {
    }

    /**
     * Stores the handle through IntRecord; render reads it back as value and passes it to
     * clearObject.
     */
    public DeleteObjectRecord(int handle) {
        super(handle);
    }

    @Override public void render(GraphicsRenderer device, Metafile2 metafile, int paletteIndex)
            throws GraphicsException {
        device.clearObject(this.value);
        super.render(device, metafile, paletteIndex);
    }
}
