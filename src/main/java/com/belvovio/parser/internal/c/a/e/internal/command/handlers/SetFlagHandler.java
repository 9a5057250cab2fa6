/*
 * Forwards a FloatRecord's scale and enabled flag to the device's two-argument setLineWidth.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.model.FloatRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class SetFlagHandler implements RecordHandler {
    @Override
    public void handle(final Record record, final EmfRecorder emfRecorder, final Metafile2 metafile) throws GraphicsException {
        final FloatRecord floatRecord = (FloatRecord) record;
        // The boolean is sent as an int, 1 when enabled and 0 otherwise; SetSizeHandler uses the
        // one-argument setLineWidth instead.
        emfRecorder.getDevice().setLineWidth(floatRecord.getScale(), floatRecord.isEnabled() ? 1 : 0);
    }
}
