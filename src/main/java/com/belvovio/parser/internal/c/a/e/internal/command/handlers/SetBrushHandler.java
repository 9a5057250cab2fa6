/*
 * Builds a clip from a ChildRecord: its child is turned into points by PointArrayConverter and
 * handed, with a combine mode, to the device's clipWithMode.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.geometry.PointArrayConverter;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.model.ChildRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class SetBrushHandler implements RecordHandler {
    @Override
    public void handle(final Record record, final EmfRecorder emfRecorder, final Metafile2 metafile) throws GraphicsException {
        // The mode is the low byte of the value, so 0x0104 arrives as 4; a record that is not a
        // ChildRecord fails at the first cast.
        emfRecorder.getDevice().clipWithMode(PointArrayConverter.convert(((ChildRecord) record).getChild()), ((ChildRecord) record).getValue() & 255);
    }
}
