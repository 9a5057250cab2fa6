/*
 * Passes one less than the low byte of an OffsetRecord's value to the device's applyFont.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.model.OffsetRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class DecrementIndexHandler implements RecordHandler {
    @Override
    public void handle(final Record record, final EmfRecorder emfRecorder, final Metafile2 metafile) throws GraphicsException {
        // The mask keeps the low eight bits, 0 to 255, before one is subtracted: a value of 0x1FF
        // gives 255 and then 254, and a low byte of 0 gives -1.
        emfRecorder.getDevice().applyFont((((OffsetRecord) record).getValue() & 255) - 1);
    }
}
