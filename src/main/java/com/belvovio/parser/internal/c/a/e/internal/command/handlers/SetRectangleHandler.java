/*
 * Wraps a RangeRecord's first and last values in a new Point2 and adds it to the device.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.bitmap.Point2;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.model.RangeRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class SetRectangleHandler implements RecordHandler {
    @Override
    public void handle(final Record record, final EmfRecorder emfRecorder, final Metafile2 metafile) throws GraphicsException {
        final RangeRecord rangeRecord = (RangeRecord) record;
        // First becomes the Point2's first argument and last its second; a fresh Point2 is built
        // for each record, so two calls never hand the device the same instance.
        emfRecorder.getDevice().addObject(new Point2(rangeRecord.getFirst(), rangeRecord.getLast()));
    }
}
