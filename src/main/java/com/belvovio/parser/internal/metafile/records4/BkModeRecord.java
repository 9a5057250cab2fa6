/*
 * Integer-valued record with type code 22 that, when executed, sets the renderer's background mode
 * to its value.
 */
package com.belvovio.parser.internal.metafile.records4;

import com.belvovio.parser.internal.c.a.b.internal.structs.IntRecord;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

public final class BkModeRecord extends IntRecord {

    public BkModeRecord() {
    }

    /**
     * Sets value directly, so the record can be built without parsing any bytes.
     */
    public BkModeRecord(int value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 22;
    }

    @Override
    protected void execute(MetafileRenderer renderer, Metafile2 metafile, int index)
            throws DataFormatException2 {

        renderer.setBkMode(this.value);
    }
}
