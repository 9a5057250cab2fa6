/*
 * Passes a GradientRecord's colors to the recorder's putObject, keyed by the record's low byte.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.model.GradientRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class SetPaletteEntryHandler implements RecordHandler {
    @Override
    public void handle(final Record record, final EmfRecorder emfRecorder, final Metafile2 metafile) throws GraphicsException {
        final GradientRecord gradientRecord = (GradientRecord) record;
        // The 0xFF mask keeps the key in 0 to 255, the same range of low-byte keys that
        // SetFontFamilyHandler and SetPathHandler give to isFlagSet.
        emfRecorder.putObject(0xFF & gradientRecord.getLowByte(), gradientRecord.getColors());
    }
}
