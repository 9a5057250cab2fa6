/*
 * Integer-valued record with type code 17 that sets the renderer's map mode to its value when
 * executed.
 */
package com.belvovio.parser.internal.metafile.records4;

import com.belvovio.parser.internal.c.a.b.internal.structs.IntRecord;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

public final class MapModeRecord extends IntRecord {
    @Override
    public int getType() {
        return 17;
    }

    @Override
    protected void execute(MetafileRenderer renderer, Metafile2 metafile, int index)
            throws DataFormatException2 {

        // No constructor here takes the mode, so value is whatever the inherited IntRecord field
        // holds.
        renderer.setMapMode(this.value);
    }
}
