/*
 * Sets the renderer's line width from a WidthRecord, passing the stored width through
 * GraphicsConverter.convertEnum first.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.converters.GraphicsConverter;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.model.WidthRecord;

public class FillHandler implements RecordHandler {
    @Override
    public void handle(Record record, EmfRecorder recorder, Metafile2 metafile) throws GraphicsException {
        WidthRecord widthRecord = (WidthRecord)record;
        // Only renderer state is touched here; no shape is drawn and no stored object is looked
        // up.
        recorder.getRenderer().setLineWidth(GraphicsConverter.convertEnum(widthRecord.getWidth()));
    }
}
