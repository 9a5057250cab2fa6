/*
 * Integer-valued record with type code 19 that passes its value to the renderer's
 * setStretchBltMode when executed.
 */
package com.belvovio.parser.internal.metafile.records4;

import com.belvovio.parser.internal.c.a.b.internal.structs.IntRecord;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

public final class StretchBltModeRecord extends IntRecord {

    public StretchBltModeRecord() {
    }

    public StretchBltModeRecord(int value) {
        // Sets the mode directly, so a record can be built without parsing.
        this.value = value;
    }

    @Override
    public int getType() {
        return 19;
    }

    @Override
    protected void execute(MetafileRenderer renderer, Metafile2 metafile, int index)
            throws DataFormatException2 {

        renderer.setStretchBltMode(this.value);
    }
}
