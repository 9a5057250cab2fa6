/*
 * Calls save on the device and sets the source location of the object it returns to a SizeRecord's
 * width and height.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.model.SizeRecord;

public class SetStateTransformHandler implements RecordHandler {
    @Override
    public void handle(final Record record, final EmfRecorder emfRecorder, final Metafile2 metafile) throws GraphicsException {
        final SizeRecord sizeRecord = (SizeRecord) record;
        // setSourceLocation acts on the result of save, not on the device; SetFlagPairHandler
        // calls the three-argument form on the device directly.
        emfRecorder.getDevice().save().setSourceLocation(sizeRecord.getWidth(), sizeRecord.getHeight());
    }
}
