/*
 * Carries one integer handle and, on render, asks the renderer to select the object stored under
 * it before the base render runs.
 */
package com.belvovio.parser.internal.imaging.vector.render.internal.objects;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.imaging.vector.render.internal.records.IntRecord;

/**
 * Represents a Clip record
 */
public final class ClipRecord extends IntRecord
{
    public ClipRecord() {
    }

    /**
     * The handle goes straight to IntRecord, whose value render later passes to selectObject.
     */
    public ClipRecord(int handle) {
        super(handle);
    }

    @Override public int getRecordType() {
        return 0x012d;
    }

    @Override public void render(GraphicsRenderer device, Metafile2 metafile, int paletteIndex)
            throws GraphicsException {
        device.selectObject(this.value);
        super.render(device, metafile, paletteIndex);
    }
}
