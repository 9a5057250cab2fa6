/*
 * On render, fetches the renderer's pattern at the integer value held by IntRecord and adds it
 * back as a new object, then runs the base render.
 */
package com.belvovio.parser.internal.imaging.vector.render.internal.objects;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.imaging.vector.render.internal.records.IntRecord;

/**
 * Represents a Object Lookup metafile record
 */
public final class ObjectLookupRecord extends IntRecord
{
    @Override public int getRecordType() {
        return 0x012c;
    }

    @Override public void render(GraphicsRenderer device, Metafile2 metafile, int paletteIndex)
            throws GraphicsException {
        // The lookup happens at render time, so it sees whatever patterns the renderer holds at
        // that moment.
        device.addObject(device.getPatternAt(this.value));
        super.render(device, metafile, paletteIndex);
    }
}
