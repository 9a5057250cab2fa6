/*
 * Integer-valued record with type code 18 that passes its value to the renderer's setRop2 when
 * executed.
 */
package com.belvovio.parser.internal.metafile.records4;

import com.belvovio.parser.internal.c.a.b.internal.structs.IntRecord;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

public final class Rop2Record extends IntRecord {

    public Rop2Record() {
    }

    /**
     * Sets the value directly so the record can be built without parsing.
     */
    public Rop2Record(int value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 18;
    }

    @Override
    protected void execute(MetafileRenderer renderer, Metafile2 metafile, int index)
            throws DataFormatException2 {

        renderer.setRop2(this.value);
    }
}
