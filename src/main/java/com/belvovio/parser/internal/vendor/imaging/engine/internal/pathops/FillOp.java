/*
 * Record with type code 68 that, when executed, tells the renderer to fill the current path; the
 * metafile and size arguments are not read.
 */
package com.belvovio.parser.internal.vendor.imaging.engine.internal.pathops;

import com.belvovio.parser.internal.vendor.imaging.engine.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.structs.EmptyRecord;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;

public final class FillOp extends EmptyRecord {
    @Override
    public int getType() {
        return 68;
    }

    @Override
    public void execute(MetafileRenderer renderer, Metafile2 metafile, int size) throws DataFormatException2 {
        renderer.fillPath();
    }
}
