/*
 * Sets the device count from the low byte of a SizeRecord2's value.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.model.SizeRecord2;

public class SetCountHandler implements RecordHandler {
    @Override
    public void handle(final Record record, final EmfRecorder emfRecorder, final Metafile2 metafile) throws GraphicsException {
        // Only the low eight bits survive the mask, so a value of 300 reaches setCount as 44, and
        // the count stays within 0 to 255.
        emfRecorder.getDevice().setCount(((SizeRecord2) record).getValue() & 255);
    }
}
