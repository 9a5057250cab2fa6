/*
 * Sets one pixel at the record's x and y through the renderer, with the value chosen from the
 * record's set flag.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.model.PointRecord2;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class FlagPairHandler implements RecordHandler {
    @Override
    public void handle(Record record, EmfRecorder recorder, Metafile2 metafile) throws GraphicsException {
        PointRecord2 pointRecord = (PointRecord2)record;
        // The boolean flag becomes 1 when set and 0 otherwise, so these are the only two values
        // this handler passes to setPixel.
        int i = pointRecord.isSet() ? 1 : 0;
        recorder.getRenderer().setPixel(pointRecord.getX(), pointRecord.getY(), i);
    }
}
