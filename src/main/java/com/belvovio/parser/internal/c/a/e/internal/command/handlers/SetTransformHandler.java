/*
 * Applies a font on the recorder by an IndexRecord2's index.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.model.IndexRecord2;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class SetTransformHandler implements RecordHandler {
    @Override
    public void handle(final Record record, final EmfRecorder emfRecorder, final Metafile2 metafile) throws GraphicsException {
        // The index goes to the recorder's applyFont unmasked and unchanged, while
        // DecrementIndexHandler calls the device's applyFont with its low byte minus one.
        emfRecorder.applyFont(((IndexRecord2) record).getIndex());
    }
}
