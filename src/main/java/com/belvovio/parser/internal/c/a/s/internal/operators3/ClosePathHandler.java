/*
 * Ends the current layer on the recorder's graphics context each time a record reaches this
 * handler.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.records4.ClosePathRecord;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class ClosePathHandler implements OperatorHandler {
    @Override
    public void apply(RecordReader reader, MetafileRecorder recorder, Metafile2 metafile) throws ParseException2 {
        // The cast throws ClassCastException if the reader is not a ClosePathRecord. No field of
        // the record is read afterwards, so the context call never depends on the record's
        // contents.
        ClosePathRecord spec = (ClosePathRecord) reader;
        recorder.getGraphicsContext().endLayer();
    }
}
