/*
 * Record with type code 59 that, when executed, makes the renderer begin a new path; the metafile
 * and size arguments are not read.
 */
package com.belvovio.parser.internal.vendor.imaging.engine.internal.pathops;

import com.belvovio.parser.internal.vendor.imaging.engine.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.structs.EmptyRecord;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;

public class BaseOp extends EmptyRecord {
    @Override
    public int getType() {
        return 59;
    }

    @Override
    public void execute(MetafileRenderer renderer, Metafile2 metafile, int size) throws DataFormatException2 {
        renderer.beginPath();
    }
}
