/*
 * Sets the device's size and line width from a ScaleRecord's value and ratio.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.model.ScaleRecord;

public class SetSizeHandler implements RecordHandler {
    @Override
    public void handle(final Record record, final EmfRecorder emfRecorder, final Metafile2 metafile) throws GraphicsException {
        // Both fields are read before any device call; the size is set first, then the
        // one-argument setLineWidth takes the ratio, unlike SetFlagHandler, which passes a flag as
        // well.
        final ScaleRecord scaleRecord = (ScaleRecord) record;
        final int value = scaleRecord.getValue();
        final float ratio = scaleRecord.getRatio();
        emfRecorder.getDevice().setSize(value);
        emfRecorder.getDevice().setLineWidth(ratio);
    }
}
