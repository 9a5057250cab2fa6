/*
 * Handles a record by casting it to PointRecord and then calling getFallbackFontName on the
 * recorder's device; the cast is the only use made of the record.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.model.PointRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class ClearStateHandler implements RecordHandler {
    @Override
    public void handle(final Record record, final EmfRecorder emfRecorder, final Metafile2 metafile) throws GraphicsException {
        // The cast throws ClassCastException if the dispatcher passes any other Record subtype.
        final PointRecord pointRecord = (PointRecord) record;
        emfRecorder.getDevice().getFallbackFontName();
    }
}
