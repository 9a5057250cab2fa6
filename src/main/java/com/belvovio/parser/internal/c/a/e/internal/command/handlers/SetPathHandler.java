/*
 * Looks up an ItemList on the recorder by the record's low byte, turns it into a clip region and
 * clips the device with it.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.converters.BrushConverter2;
import com.belvovio.parser.internal.document.model.ItemList;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.model.ByteRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class SetPathHandler implements RecordHandler {
    @Override
    public void handle(final Record record, final EmfRecorder emfRecorder, final Metafile2 metafile) throws GraphicsException {
        // A result from isFlagSet that is not an ItemList fails the cast;
        // BrushConverter2.convertPathData unions the region of every item, and the value's low
        // byte becomes the clipWithMode mode, so 0x0103 gives 3.
        emfRecorder.getDevice().clipWithMode(BrushConverter2.convertPathData((ItemList) emfRecorder.isFlagSet(((ByteRecord) record).getLowByte() & 255)), ((ByteRecord) record).getValue() & 255);
    }
}
