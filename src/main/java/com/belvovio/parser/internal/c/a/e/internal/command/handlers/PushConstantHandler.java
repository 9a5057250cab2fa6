/*
 * Converts the font value of a FontRecord with GraphicsConverter.convertMatrix and hands the
 * result to the recorder's replay method.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.converters.GraphicsConverter;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.codecs.imaging.metafile.internal.records.FontRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class PushConstantHandler implements RecordHandler {
    @Override
    public void handle(Record record, EmfRecorder recorder, Metafile2 metafile) throws GraphicsException {
        FontRecord fontRecord = (FontRecord)record;
        // The renderer is not called directly and no stored object slot is read; everything past
        // the conversion happens inside replay.
        recorder.replay(GraphicsConverter.convertMatrix(fontRecord.getFont()));
    }
}
