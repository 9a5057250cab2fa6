/*
 * Sets the device's coordinate mode from a MaskRecord's mask.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.model.MaskRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class SetFlagValueHandler implements RecordHandler {
    @Override
    public void handle(final Record record, final EmfRecorder emfRecorder, final Metafile2 metafile) throws GraphicsException {
        // Unlike the sibling handlers, the mask is passed without & 255, so its full range,
        // including bits above the low byte and negative values, reaches setCoordinateMode.
        emfRecorder.getDevice().setCoordinateMode(((MaskRecord) record).getMask());
    }
}
