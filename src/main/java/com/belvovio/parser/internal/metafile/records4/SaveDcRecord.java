/*
 * Record with type code 33 and no fields of its own that, when executed, calls the renderer's
 * saveDc.
 */
package com.belvovio.parser.internal.metafile.records4;

import com.belvovio.parser.internal.c.a.b.internal.structs.EmptyRecord;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

public final class SaveDcRecord extends EmptyRecord {
    @Override
    public int getType() {
        return 33;
    }

    @Override
    protected void execute(MetafileRenderer renderer, Metafile2 metafile, int index)
            throws DataFormatException2 {

        // Nothing is read from the record; metafile and index are unused.
        renderer.saveDc();
    }
}
