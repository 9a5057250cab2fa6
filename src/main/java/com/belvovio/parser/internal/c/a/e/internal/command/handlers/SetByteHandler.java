/*
 * Passes the low byte of a PropertyRecord's value to the device's isFlagSet.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.model.PropertyRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class SetByteHandler implements RecordHandler {
    @Override
    public void handle(final Record record, final EmfRecorder emfRecorder, final Metafile2 metafile) throws GraphicsException {
        // The & 255 brings a negative byte or a wider integer into 0 to 255: -1 becomes 255 and
        // 0x102 becomes 2.
        emfRecorder.getDevice().isFlagSet(((PropertyRecord) record).getValue() & 255);
    }
}
