/*
 * Builds a transform object from a border record's shape value with
 * ObjectConverter.createTransform and adds it to the renderer through addResource. Nothing is
 * drawn and the surface is not touched.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.c.a.b.internal.headers.BorderRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.ObjectConverter;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.handlers.CommandHandler;

public class SetFontOperation implements CommandHandler {
    public void execute(SegmentHeader record, MetafileRenderer g, Metafile2 metafile) throws DataFormatException2 {
        // The cast requires a BorderRecord; any other header type throws ClassCastException before
        // anything is added.
        BorderRecord r = (BorderRecord) record;
        g.addResource(ObjectConverter.createTransform(r.getShape()));
    }
}
