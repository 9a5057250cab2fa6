/*
 * Moves the device's source location to a PointPairRecord's x and y and passes its enabled flag as
 * a number.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.model.PointPairRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class SetFlagPairHandler implements RecordHandler {
    @Override
    public void handle(final Record record, final EmfRecorder emfRecorder, final Metafile2 metafile) throws GraphicsException {
        final PointPairRecord pointPairRecord = (PointPairRecord) record;
        // Enabled maps to 1 and disabled to 0; SetStateTransformHandler instead calls a
        // two-argument setSourceLocation on the object returned by save.
        emfRecorder.getDevice().setSourceLocation(pointPairRecord.getX(), pointPairRecord.getY(), pointPairRecord.isEnabled() ? 1 : 0);
    }
}
