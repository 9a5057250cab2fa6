/*
 * Integer-valued record with type code 20 that sets the renderer's polygon fill mode to its value
 * when executed.
 */
package com.belvovio.parser.internal.metafile.records4;

import com.belvovio.parser.internal.c.a.b.internal.structs.IntRecord;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

public final class PolyFillModeRecord extends IntRecord {

    public PolyFillModeRecord() {
    }

    /**
     * Sets the fill mode directly, so a record can be created without parsing bytes.
     */
    public PolyFillModeRecord(int value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 20;
    }

    @Override
    protected void execute(MetafileRenderer renderer, Metafile2 metafile, int index)
            throws DataFormatException2 {

        renderer.setPolyFillMode(this.value);
    }
}
