/*
 * Saves a snapshot on the recorder under an IndexRecord's code.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.model.IndexRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class SetIndexHandler implements RecordHandler {
    @Override
    public void handle(final Record record, final EmfRecorder emfRecorder, final Metafile2 metafile) throws GraphicsException {
        // The code is passed unmasked; SetFloatParamHandler calls restoreSnapshot on the same
        // recorder with a CountRecord's index, so the two handlers act on the recorder through
        // that paired pair of methods.
        emfRecorder.saveSnapshot(((IndexRecord) record).getCode());
    }
}
